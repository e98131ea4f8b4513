/*
 * Calls CalendarDates.showWeek(3), wrapped so it can be posted as a Runnable.
 */
package com.pelnobex.campusm.fragment;

public class GoToDateRunnable implements Runnable
{
  final CalendarDates calendarDates;

  public GoToDateRunnable(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    calendarDates.showWeek(3);
  }
}
