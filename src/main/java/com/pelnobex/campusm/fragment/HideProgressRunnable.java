/*
 * Hides the loading bar with GONE, so it takes no layout space; it touches a view, so run on the
 * UI thread.
 */
package com.pelnobex.campusm.fragment;

import android.view.View;

public class HideProgressRunnable implements Runnable
{
  final CalendarDates calendarDates;

  public HideProgressRunnable(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    calendarDates.loadingBar.setVisibility(View.GONE);
  }
}
