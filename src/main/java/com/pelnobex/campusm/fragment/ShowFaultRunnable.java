/*
 * Fixes its message when it is built and shows it as a long toast on the calendar's activity when
 * run.
 */
package com.pelnobex.campusm.fragment;

import android.widget.Toast;

import java.util.HashMap;

/**
 * Shows the user a fault string, on the UI thread; the other messages of a load show the same way.
 */
public class ShowFaultRunnable implements Runnable
{
  final CalendarDates calendarDates;
  final String message;

  public ShowFaultRunnable(CalendarDates calendarDates, HashMap<String, Object> item)
  {
    // The public constructor reads the item's faultstring entry; subclasses pass ready text
    // through the package-private constructor.
    this(calendarDates, (String) item.get("faultstring"));
  }

  ShowFaultRunnable(CalendarDates calendarDates, String message)
  {
    this.calendarDates = calendarDates;
    this.message = message;
  }

  public void run()
  {
    Toast.makeText(calendarDates.getActivity(), message, Toast.LENGTH_LONG).show();
  }
}
