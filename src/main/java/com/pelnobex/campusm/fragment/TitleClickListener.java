/*
 * A tap on the week title shows the dialog that CalendarDates.onCreateDialog returns for id 0.
 */
package com.pelnobex.campusm.fragment;

import android.view.View;

public class TitleClickListener implements View.OnClickListener
{
  final CalendarDates calendarDates;

  public TitleClickListener(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void onClick(View v)
  {
    calendarDates.onCreateDialog(0).show();
  }
}
