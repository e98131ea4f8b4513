/*
 * Makes the loadingBar of CalendarDates visible; the week list counts as ready only once the bar
 * is GONE again.
 */
package com.pelnobex.campusm.fragment;

import android.view.View;

public class ShowProgressRunnable implements Runnable
{
  final CalendarDates calendarDates;

  public ShowProgressRunnable(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    calendarDates.loadingBar.setVisibility(View.VISIBLE);
  }
}
