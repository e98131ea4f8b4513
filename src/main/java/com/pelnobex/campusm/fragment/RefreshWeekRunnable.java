/*
 * Reloads the current week without moving it, by calling loadCalendar with status code 3.
 */
package com.pelnobex.campusm.fragment;

public class RefreshWeekRunnable implements Runnable
{
  final CalendarDates calendarDates;

  public RefreshWeekRunnable(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    calendarDates.loadCalendar(3);
  }
}
