/*
 * Sends a tap on the previous-week control to CalendarDates.moveToPreWeek; the tapped view itself
 * is not used.
 */
package com.pelnobex.campusm.fragment;

import android.view.View;

public class PreviousWeekClickListener implements View.OnClickListener
{
  final CalendarDates calendarDates;

  public PreviousWeekClickListener(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void onClick(View v)
  {
    calendarDates.moveToPreWeek();
  }
}
