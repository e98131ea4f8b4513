/*
 * Sits between the OAuth calendar load and CalendarDates and catches a rejected token before any
 * result is shown.
 */
package com.pelnobex.campusm.fragment;

import java.util.HashMap;

/**
 * The OAuth helper's answer: "Not authorised" forgets the access token and loads again, which signs in anew;
 * any other answer is handled as SSOCalendarCallback does.
 */
public class OAuthCalendarCallback extends SSOCalendarCallback
{
  final String serviceId;

  public OAuthCalendarCallback(CalendarDates calendarDates, String serviceId)
  {
    super(calendarDates);
    this.serviceId = serviceId;
  }

  @Override
  public void calendarRetrieved(HashMap<String, Object> result, int statusCode)
  {
    // A null result, or one without returnStatus, skips the check and goes straight to the
    // parent's handling.
    HashMap<String, String> status = result == null ? null : (HashMap<String, String>) result.get("returnStatus");
    if (status != null && "Not authorised".equals(status.get("desc")))
    {
      // Passing a null token clears the stored access token for the service's scope, so the reload
      // cannot reuse it.
      calendarDates.app.setToken(serviceId, "accessToken", calendarDates.app.getDetailsForServiceId(serviceId).get("oAuthScope"), null);
      // statusCode passes to the reload unchanged.
      calendarDates.loadCalendar(statusCode);
      return;
    }
    super.calendarRetrieved(result, statusCode);
  }
}
