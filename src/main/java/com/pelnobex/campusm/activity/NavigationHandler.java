/*
 * Lets fragments ask their host to show a place on a map.
 */
package com.pelnobex.campusm.activity;

public interface NavigationHandler
{
  void showLocation(String locCode, String title, String times);
}
