/*
 * Moves the shared week of CalendarDates forward: the old end becomes the new start, getEndSunday
 * gives the new end, and showWeek(2) redraws.
 */
package com.pelnobex.campusm.fragment;

public class NextWeekRunnable implements Runnable
{
  final CalendarDates calendarDates;

  public NextWeekRunnable(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    calendarDates.startDate = calendarDates.endDate;
    calendarDates.endDate = calendarDates.getEndSunday(calendarDates.startDate);
    calendarDates.showWeek(2);
  }
}
