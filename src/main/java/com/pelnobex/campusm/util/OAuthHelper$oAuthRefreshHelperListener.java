/*
 * Receives OAuthHelper's refresh result; okToReauth arrives as 1 or 0.
 */
package com.pelnobex.campusm.util;

public interface OAuthHelper$oAuthRefreshHelperListener
{
  void refreshComplete(String serviceId);

  void refreshFailed(String serviceId, int okToReauth);
}
