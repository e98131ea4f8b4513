/*
 * Shows a loaded week on the UI: it sets the title to the week's date range, then hands the items
 * and status code to loadViewForDate.
 */
package com.pelnobex.campusm.fragment;

import com.pelnobex.campusm.calendar.CalendarItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PostItemsRunnable implements Runnable
{
  final CalendarDates calendarDates;
  final long ts;
  final ArrayList<CalendarItem> items;
  final int sc;

  public PostItemsRunnable(CalendarDates calendarDates, long ts, ArrayList<CalendarItem> items, int sc)
  {
    this.calendarDates = calendarDates;
    this.ts = ts;
    this.items = items;
    this.sc = sc;
  }

  public void run()
  {
    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    // One millisecond is taken off endDate, so an endDate at midnight shows as the last day before
    // it.
    calendarDates.titleView.setText(format.format(calendarDates.startDate) + " - " + format.format(new Date(calendarDates.endDate.getTime() - 1)));
    calendarDates.loadViewForDate(items, sc);
  }
}
