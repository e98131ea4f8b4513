/*
 * Reads the activity's resource configuration once and reports size class and orientation from
 * that snapshot.
 */
package com.pelnobex.campusm.object;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenInformation
{
  final Configuration config;

  public ScreenInformation(Activity activity)
  {
    config = activity.getResources().getConfiguration();
  }

  public int getScreenSize()
  {
    // Counts steps above normal: small, normal or undefined give 0, large gives 1 and xlarge gives
    // 2.
    return Math.max(0, (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) - Configuration.SCREENLAYOUT_SIZE_NORMAL);
  }

  public int getScreenOrientation()
  {
    return config.orientation;
  }
}
