/*
 * Ends a load on the UI thread: clears the loading state, then stops the host's pull-to-refresh
 * spinner; the host must be a FragmentHolder.
 */
package com.pelnobex.campusm.fragment;

import com.pelnobex.campusm.activity.FragmentHolder;

public class LoadFinishedRunnable implements Runnable
{
  final CalendarDates calendarDates;

  public LoadFinishedRunnable(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    calendarDates.setLoading(false);
    ((FragmentHolder) calendarDates.getActivity()).setPullToRefreshComplete();
  }
}
