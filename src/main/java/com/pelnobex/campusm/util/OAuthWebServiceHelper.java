/*
 * Builds the connection itself, with a bearer token and no credentials, and reuses
 * SSOWebServiceHelper's request and CMAUTHWebServiceHelper's choice of URL.
 */
package com.pelnobex.campusm.util;

import android.app.Activity;

import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.connection.ServiceConnect;
import com.pelnobex.campusm.fragment.OAuthCalendarCallback;

/**
 * Loads a calendar week as CMAUTHWebServiceHelper does, with an OAuth access token instead of credentials.
 */
public class OAuthWebServiceHelper
{
  OAuthCalendarCallback callback;
  cmApp app;
  /**
   * Set only by the second constructor; otherwise it stays zero.
   */
  int statusCode;

  public OAuthWebServiceHelper(OAuthCalendarCallback callback, Activity activity)
  {
    this.callback = callback;
    this.app = (cmApp) activity.getApplication();
  }

  /**
   * This constructor leaves callback null, so its instance serves statusCodeFromCalendar but not
   * callOAuthRetrieveCalendar.
   */
  public OAuthWebServiceHelper(Activity activity, int statusCode)
  {
    this.app = (cmApp) activity.getApplication();
    this.statusCode = statusCode;
  }

  public int statusCodeFromCalendar()
  {
    return statusCode;
  }

  public void callOAuthRetrieveCalendar(String serviceCalType, String calType, String start, String end, int statusCode, String token)
  {
    ServiceConnect conn = new ServiceConnect();
    conn.app = app;
    conn.url = CMAUTHWebServiceHelper.serviceUrl(app, serviceCalType);
    conn.bearerToken = token;
    // The callback gets the statusCode parameter, not the field set by the second constructor.
    callback.calendarRetrieved(SSOWebServiceHelper.retrieveCalendar(conn, calType, start, end), statusCode);
  }
}
