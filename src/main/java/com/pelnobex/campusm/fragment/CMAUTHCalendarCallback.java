/*
 * Adds only a stored serviceId to SSOCalendarCallback for the given CalendarDates.
 */
package com.pelnobex.campusm.fragment;

public class CMAUTHCalendarCallback extends SSOCalendarCallback
{
  final String serviceId;

  public CMAUTHCalendarCallback(CalendarDates calendarDates, String serviceId)
  {
    super(calendarDates);
    this.serviceId = serviceId;
  }
}
