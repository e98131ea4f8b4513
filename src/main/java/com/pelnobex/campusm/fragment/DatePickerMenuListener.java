/*
 * Opens CalendarDates' date picker when its menu item is tapped.
 */
package com.pelnobex.campusm.fragment;

import android.view.MenuItem;

/**
 * The Go to date menu item; it consumes the click, so that onOptionsItemSelected opens no second picker.
 */
public class DatePickerMenuListener implements MenuItem.OnMenuItemClickListener
{
  final CalendarDates calendarDates;

  public DatePickerMenuListener(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public boolean onMenuItemClick(MenuItem item)
  {
    calendarDates.showDatePicker();
    return true;
  }
}
