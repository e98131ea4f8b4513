/*
 * Builds and sends calendar requests: signedIn prepares a ServiceConnect with the stored
 * credentials, and retrieveCalendar attaches the XML request and calls the service. The CMAUTH and
 * OAuth helpers reuse these two static steps with their own URL or token.
 */
package com.pelnobex.campusm.util;

import android.app.Activity;

import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.connection.ServiceConnect;
import com.pelnobex.campusm.fragment.SSOCalendarCallback;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import java.util.HashMap;

/** Loads a week from the calendar's ssoHost with its stored credentials. */
public class SSOWebServiceHelper
{
  final SSOCalendarCallback callback;
  final cmApp app;

  public SSOWebServiceHelper(SSOCalendarCallback callback, Activity activity)
  {
    this.callback = callback;
    this.app = (cmApp) activity.getApplication();
  }

  public void callSSORetrieveCalendar(String serviceCalType, String calType, String start, String end, int statusCode)
  {
    ServiceConnect conn = signedIn(app, serviceCalType);
    // ssoHost has no fallback, unlike the serviceURL used by CMAUTHWebServiceHelper.
    conn.url = app.getDetailsForService(serviceCalType).get("ssoHost");
    callback.calendarRetrieved(retrieveCalendar(conn, calType, start, end), statusCode);
  }

  static ServiceConnect signedIn(cmApp app, String serviceCalType)
  {
    ServiceConnect conn = new ServiceConnect();
    conn.app = app;
    HashMap<String, String> creds = app.getCredentialsForService(serviceCalType, null);
    // Without stored credentials the connection goes out with no basic auth.
    if (creds != null)
    {
      conn.basicAuthUser = creds.get("username");
      conn.basicAuthPassword = creds.get("password");
    }
    return conn;
  }

  static HashMap<String, Object> retrieveCalendar(ServiceConnect conn, String calType, String start, String end)
  {
    Document payload = DocumentHelper.createDocument();
    // The three children take this element's namespace through createdom4jElementWithContent, so
    // the whole request sits in one namespace.
    Element request = payload.addElement(new QName("retrieveCalendar", new Namespace("", "http://calendar.example/ns")));
    NetworkHelper.createdom4jElementWithContent(request, "calType", calType);
    NetworkHelper.createdom4jElementWithContent(request, "start", start);
    NetworkHelper.createdom4jElementWithContent(request, "end", end);
    conn.dom4jpayload = payload;
    try
    {
      // Any exception is printed and turned into null, so callbacks must treat null as a failed
      // load.
      return conn.callService();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
}
