/*
 * Receives a week's load result, which is null when the load failed, and passes it with its status
 * code to showCalendarResult; subclasses can intercept it first.
 */
package com.pelnobex.campusm.fragment;

import java.util.HashMap;

public class SSOCalendarCallback
{
  final CalendarDates calendarDates;

  public SSOCalendarCallback(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void calendarRetrieved(HashMap<String, Object> result, int statusCode)
  {
    calendarDates.showCalendarResult(result, statusCode);
  }
}
