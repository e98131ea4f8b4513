/*
 * Adds no behaviour, only a separate type built from the same CalendarDates.
 */
package com.pelnobex.campusm.fragment;

/**
 * The Go to date picker's listener: goes to the week of the picked date, as DatePickerListener does.
 */
public class GoToDateListener extends DatePickerListener
{
  public GoToDateListener(CalendarDates calendarDates)
  {
    super(calendarDates);
  }
}
