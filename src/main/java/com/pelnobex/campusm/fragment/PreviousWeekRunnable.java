/*
 * Moves the shared week of CalendarDates back seven days and redraws it with showWeek(1).
 */
package com.pelnobex.campusm.fragment;

import java.util.Calendar;

public class PreviousWeekRunnable implements Runnable
{
  final CalendarDates calendarDates;

  public PreviousWeekRunnable(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(calendarDates.startDate);
    cal.add(Calendar.DATE, -7);
    // endDate must take the old startDate before startDate is replaced, or both would hold the new
    // date.
    calendarDates.endDate = calendarDates.startDate;
    calendarDates.startDate = cal.getTime();
    calendarDates.showWeek(1);
  }
}
