/*
 * Receives OAuthHelper's results: first the authorisation code, then whether exchanging it for
 * tokens succeeded.
 */
package com.pelnobex.campusm.util;

public interface OAuthHelper$OAuthLoginListener
{
  void authComplete(String oAuthCode, String serviceId);

  void oAuthTokenComplete(String serviceId);

  void oAuthTokenFailed(String serviceId);
}
