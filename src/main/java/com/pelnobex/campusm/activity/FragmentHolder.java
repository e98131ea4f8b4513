/*
 * Single activity that hosts either the week list or one event's detail in one container, and owns
 * the pull-to-refresh layout around it. A fragment registers one scrollable view with a refresh
 * listener. The layout asks canChildScrollUp whether that view is at its top, and onRefresh
 * forwards the pull to the listener, which later calls setPullToRefreshComplete to stop the
 * spinner. showFragment swaps fragments and can keep the old one on the back stack, while
 * showLocation hands a place to a map app through a geo intent.
 */
package com.pelnobex.campusm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelnobex.campusm.Dbg;
import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.fragment.CalendarDates;
import com.pelnobex.campusm.fragment.CalendarDetail;

/**
 * The start: the week of the intent's ROOTDATA_KEY, else of the settings' startCalendar, or the event of ARG_CALENDAR_ID.
 */
public class FragmentHolder extends AppCompatActivity implements NavigationHandler, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback
{
  SwipeRefreshLayout refresher;
  View refreshableView;
  SwipeRefreshLayout.OnRefreshListener refreshListener;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_holder);
    refresher = (SwipeRefreshLayout) findViewById(R.id.refresher);
    refresher.setOnRefreshListener(this);
    refresher.setOnChildScrollUpCallback(this);
    // Only on a fresh start: after recreation the fragment manager restores the shown fragment
    // itself, and adding another would put a second one in the container.
    if (savedInstanceState == null)
    {
      Bundle args = new Bundle();
      if (getIntent().getExtras() != null)
      {
        // Extras are copied so the fragment gets every launch argument, such as the event id that
        // CheckInReminderReceiver puts in.
        args.putAll(getIntent().getExtras());
      }
      // ARG_CALENDAR_ID wins, so with both keys present the detail is shown.
      Fragment fragment = args.containsKey(CalendarDetail.ARG_CALENDAR_ID) ? new CalendarDetail() : new CalendarDates();
      if (!args.containsKey(CalendarDetail.ARG_CALENDAR_ID) && !args.containsKey(CalendarDates.ROOTDATA_KEY))
      {
        // A setting of "a,b" becomes {"a", "b"}, with no commas kept.
        args.putStringArray(CalendarDates.ROOTDATA_KEY, ((cmApp) getApplication()).defaults.getProperty("startCalendar").split(","));
      }
      fragment.setArguments(args);
      showFragment(fragment, false);
    }
  }

  public void showFragment(Fragment fragment, boolean addToBackStack)
  {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment);
    if (addToBackStack)
    {
      // Null name; Back then pops to the fragment that was replaced.
      ft.addToBackStack(null);
    }
    ft.commit();
  }

  public void addRefreshableViewToRefresher(View view, SwipeRefreshLayout.OnRefreshListener listener)
  {
    // Only one view is tracked, so registering replaces the previous one.
    refreshableView = view;
    refreshListener = listener;
  }

  public void removeRefreshableViewFromRefresher(View view)
  {
    // Clears only if the same view is still registered, so a fragment leaving after another has
    // registered does not unhook the newer one.
    if (refreshableView == view)
    {
      refreshableView = null;
      refreshListener = null;
    }
  }

  public void setPullToRefreshComplete()
  {
    refresher.setRefreshing(false);
  }

  @Override
  public void onRefresh()
  {
    if (refreshListener != null)
    {
      refreshListener.onRefresh();
    }
    else
    {
      // With nothing registered the spinner is stopped at once rather than left spinning.
      setPullToRefreshComplete();
    }
  }

  @Override
  public boolean canChildScrollUp(SwipeRefreshLayout parent, View child)
  {
    // True tells the layout the child can still scroll, which blocks the pull. With no view
    // registered, pulling never starts a refresh; with one, it starts only when the view is at its
    // top.
    return refreshableView == null || refreshableView.canScrollVertically(-1);
  }

  @Override
  public void showLocation(String locCode, String title, String times)
  {
    try
    {
      // Coordinates 0,0 with a q query ask the map app to search for the text; e.g. locCode "G11",
      // title "Lab", times "10:00" query "G11 (Lab 10:00)", percent-encoded.
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(locCode + " (" + title + " " + times + ")"))));
    }
    catch (ActivityNotFoundException e)
    {
      // With no app to handle geo URIs, the tap is only logged.
      Dbg.d("FragmentHolder", "no map app: " + e);
    }
  }
}
