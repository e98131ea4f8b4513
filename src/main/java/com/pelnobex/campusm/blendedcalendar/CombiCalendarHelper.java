/*
 * Time-zone helpers for millisecond timestamps.
 */
package com.pelnobex.campusm.blendedcalendar;

import com.pelnobex.campusm.util.DateHelper;

import java.text.ParseException;
import java.util.TimeZone;

public class CombiCalendarHelper
{
  /**
   * The local wall-clock time of the timestamp, counted as if it were GMT.
   */
  public static long convertLocalTimestampToGMT(long timestamp)
  {
    // getOffset includes daylight saving at that instant: in a zone at +01:00, 12:00 UTC comes
    // back as 13:00.
    return timestamp + TimeZone.getDefault().getOffset(timestamp);
  }

  public static int getOffsetFromString(String timestamp) throws ParseException
  {
    // getRawOffset leaves daylight saving out.
    return DateHelper.getCalFromStringIncludeTimeZone(timestamp).getTimeZone().getRawOffset();
  }
}
