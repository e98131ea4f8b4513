/*
 * Sends a tap on the next-week control to CalendarDates.moveToNextWeek and ignores which view was
 * tapped.
 */
package com.pelnobex.campusm.fragment;

import android.view.View;

public class NextWeekClickListener implements View.OnClickListener
{
  final CalendarDates calendarDates;

  public NextWeekClickListener(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void onClick(View v)
  {
    calendarDates.moveToNextWeek();
  }
}
