/*
 * Gets OAuth tokens over blocking HTTP calls and reports through two listeners, which must be set
 * before any call. doReauthentication tries a refresh grant and, if allowed, fetches an
 * authorisation code from the authorize endpoint for loginListener; doUdateTokenWithCode exchanges
 * such a code. Both grants go through requestTokens, which stores the new access and refresh
 * tokens in cmApp under the service's oAuthScope.
 */
package com.pelnobex.campusm.util;

import android.app.Activity;
import android.net.Uri;

import com.pelnobex.campusm.Dbg;
import com.pelnobex.campusm.cmApp;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/**
 * OAuth sign-in at baseURL + "/oauth", on the calling worker thread; the tokens are kept in cmApp.
 */
public class OAuthHelper
{
  public OAuthHelper$OAuthLoginListener loginListener;
  public OAuthHelper$oAuthRefreshHelperListener refreshListener;

  /** Refreshes the access token; without a refresh token, or when that fails and okToReauth, authorises anew. */
  public void doReauthentication(String serviceId, boolean okToReauth, Activity activity)
  {
    cmApp app = (cmApp) activity.getApplication();
    HashMap<String, String> details = app.getDetailsForServiceId(serviceId);
    HashMap<String, Object> refreshToken = app.getToken(serviceId, "refreshToken", details.get("oAuthScope"));
    // Without a stored refresh token neither refresh callback fires, and control goes straight to
    // authorisation.
    if (refreshToken != null)
    {
      if (requestTokens(app, serviceId, "grant_type=refresh_token&refresh_token=" + refreshToken.get("token")))
      {
        refreshListener.refreshComplete(serviceId);
        return;
      }
      // A failed refresh is reported and then, when okToReauth is set, falls through to
      // authorisation below.
      refreshListener.refreshFailed(serviceId, okToReauth ? 1 : 0);
    }
    if (okToReauth)
    {
      try
      {
        HttpURLConnection conn = (HttpURLConnection) new URL(app.defaults.getProperty("baseURL") + "/oauth/authorize?response_type=code&client_id=" + serviceId
            + "&scope=" + details.get("oAuthScope") + "&redirect_uri=" + Uri.encode(details.get("oAuthCallbackType"))).openConnection();
        // Redirects are not followed, so the redirect's Location header, which carries the code
        // query parameter, can still be read.
        conn.setInstanceFollowRedirects(false);
        loginListener.authComplete(Uri.parse(conn.getHeaderField("Location")).getQueryParameter("code"), serviceId);
      }
      catch (IOException e)
      {
        // Only IO failures are caught; in that case nothing reaches loginListener.
        Dbg.d("OAUTH", "Couldn't authorise: " + e);
      }
    }
  }

  public void doUdateTokenWithCode(Activity activity, String code, String serviceId, String callbackType)
  {
    // Success and failure both go to loginListener, so one listener sees the whole exchange from
    // code to tokens.
    if (requestTokens((cmApp) activity.getApplication(), serviceId, "grant_type=authorization_code&code=" + code + "&redirect_uri=" + Uri.encode(callbackType)))
    {
      loginListener.oAuthTokenComplete(serviceId);
    }
    else
    {
      loginListener.oAuthTokenFailed(serviceId);
    }
  }

  static boolean requestTokens(cmApp app, String serviceId, String grant)
  {
    try
    {
      HttpURLConnection conn = (HttpURLConnection) new URL(app.defaults.getProperty("baseURL") + "/oauth/token").openConnection();
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      OutputStream out = conn.getOutputStream();
      // client_id is appended after the grant, for example
      // grant_type=authorization_code&code=X&redirect_uri=...&client_id=svc.
      out.write((grant + "&client_id=" + serviceId).getBytes("UTF-8"));
      out.close();
      // The \A delimiter makes next() return the whole response body as one string.
      JSONObject tokens = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
      String scope = app.getDetailsForServiceId(serviceId).get("oAuthScope");
      app.setToken(serviceId, "accessToken", scope, tokens.getString("access_token"));
      app.setToken(serviceId, "refreshToken", scope, tokens.getString("refresh_token"));
      return true;
    }
    catch (Exception e)
    {
      // Any failure gives false: a connection error, an error status when the body is read, or a
      // missing JSON field.
      Dbg.d("OAUTH", "No tokens: " + e);
      return false;
    }
  }
}
