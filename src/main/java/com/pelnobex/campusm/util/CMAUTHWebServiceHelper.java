/*
 * Loads a calendar week with the stored basic-auth credentials, sends it to the service's own URL,
 * and hands the result, null on failure, to the callback.
 */
package com.pelnobex.campusm.util;

import android.app.Activity;

import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.connection.ServiceConnect;
import com.pelnobex.campusm.fragment.CMAUTHCalendarCallback;

public class CMAUTHWebServiceHelper
{
  final CMAUTHCalendarCallback callback;
  final cmApp app;

  public CMAUTHWebServiceHelper(CMAUTHCalendarCallback callback, Activity activity)
  {
    this.callback = callback;
    this.app = (cmApp) activity.getApplication();
  }

  public void callCMAUTHRetrieveCalendar(String serviceCalType, String calType, String start, String end, int statusCode)
  {
    ServiceConnect conn = SSOWebServiceHelper.signedIn(app, serviceCalType);
    conn.url = serviceUrl(app, serviceCalType);
    // statusCode is not used here; it only rides along to the callback.
    callback.calendarRetrieved(SSOWebServiceHelper.retrieveCalendar(conn, calType, start, end), statusCode);
  }

  /**
   * Shared with OAuthWebServiceHelper: a missing or empty serviceURL falls back to baseURL plus
   * /retrieveCalendar.
   */
  static String serviceUrl(cmApp app, String serviceCalType)
  {
    String url = app.getDetailsForService(serviceCalType).get("serviceURL");
    return url != null && !url.equals("") ? url : app.defaults.getProperty("baseURL") + "/retrieveCalendar";
  }
}
