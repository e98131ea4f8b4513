/*
 * Runs CalendarDates.loadCalendar(0), wrapped so it can be posted as a Runnable.
 */
package com.pelnobex.campusm.fragment;

public class LoadCalendarTask implements Runnable
{
  final CalendarDates calendarDates;

  public LoadCalendarTask(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    calendarDates.loadCalendar(0);
  }
}
