/*
 * Sends debug messages to the Android log under a tag.
 */
package com.pelnobex.campusm;

import android.util.Log;

public class Dbg
{
  public static void d(String tag, String msg)
  {
    Log.d(tag, msg);
  }
}
