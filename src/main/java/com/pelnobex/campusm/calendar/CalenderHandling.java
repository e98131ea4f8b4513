/*
 * Builds an ACTION_INSERT intent that asks a calendar app to add the event, filled with desc1 as
 * title, start and end in milliseconds, locAdd1 as location and desc2 as description. The caller
 * starts it, and the user confirms in that app.
 */
package com.pelnobex.campusm.calendar;

import android.content.Intent;
import android.provider.CalendarContract;

public class CalenderHandling
{
  public static Intent addToCal(CalendarItem item)
  {
    return new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.Events.TITLE, item.getDesc1())
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, item.getStart().getTime())
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, item.getEnd().getTime())
        .putExtra(CalendarContract.Events.EVENT_LOCATION, item.getLocAdd1())
        .putExtra(CalendarContract.Events.DESCRIPTION, item.getDesc2());
  }
}
