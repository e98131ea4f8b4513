/*
 * Converts between Calendar objects and the service's timestamps with offsets, and keeps each
 * Calendar in the zone its text names.
 */
package com.pelnobex.campusm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamps as the calendar service writes them: 2026-12-14T09:00:00+01:00.
 */
public class DateHelper
{
  static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

  public static String getTimeStamp(Calendar cal)
  {
    // Locale.US keeps the digits Western; the zone comes from cal, so the printed offset is cal's
    // own.
    SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
    format.setTimeZone(cal.getTimeZone());
    return format.format(cal.getTime());
  }

  public static Calendar getCalFromStringIncludeTimeZone(String timestamp) throws ParseException
  {
    // The offset starts at index 19, right after the seconds: a text ending in +01:00 gives the
    // zone GMT+01:00, and one ending in Z gives GMT.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT" + (timestamp.endsWith("Z") ? "" : timestamp.substring(19))));
    cal.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(timestamp));
    return cal;
  }
}
