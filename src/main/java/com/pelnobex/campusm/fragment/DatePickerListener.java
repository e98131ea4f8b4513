/*
 * Moves CalendarDates to the Monday-to-Sunday week of a picked date.
 */
package com.pelnobex.campusm.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener
{
  final CalendarDates calendarDates;

  public DatePickerListener(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
  {
    Calendar cal = Calendar.getInstance();
    // month is zero-based, as DatePicker reports it; the time of day stays the current one.
    cal.set(year, month, dayOfMonth);
    calendarDates.startDate = calendarDates.getStartMonday(cal.getTime());
    // endDate comes from the new startDate, so it must be set after it, and both before goToDate.
    calendarDates.endDate = calendarDates.getEndSunday(calendarDates.startDate);
    calendarDates.goToDate();
  }
}
