/*
 * Forwards a swipe-to-refresh gesture to CalendarDates.refreshCurrentWeek, in the shape
 * FragmentHolder.onRefresh calls on a registered listener.
 */
package com.pelnobex.campusm.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

public class CalendarRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
  final CalendarDates calendarDates;

  public CalendarRefreshListener(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void onRefresh()
  {
    calendarDates.refreshCurrentWeek();
  }
}
