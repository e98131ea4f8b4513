/*
 * Turns a check-in alarm set by cmApp into a notification that opens the event's detail.
 */
package com.pelnobex.campusm.attendanceV2.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.calendar.CalendarItem;
import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.fragment.CalendarDetail;

public class CheckInReminderReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // -1 when the extra is missing; if no stored event comes back for the id, no notification is
    // shown.
    int id = intent.getIntExtra(CalendarDetail.ARG_CALENDAR_ID, -1);
    CalendarItem item = ((cmApp) context.getApplicationContext()).dh.getCalendarItem(id);
    if (item == null)
    {
      return;
    }
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Creating a channel whose id already exists adds no second channel, so this can run on every
    // alarm.
    manager.createNotificationChannel(new NotificationChannel("checkin", context.getString(R.string.lp_check_in), NotificationManager.IMPORTANCE_DEFAULT));
    // FragmentHolder finds ARG_CALENDAR_ID among its extras and shows CalendarDetail for this id.
    Intent open = new Intent(context, FragmentHolder.class).putExtra(CalendarDetail.ARG_CALENDAR_ID, id);
    // The notification id is the event id, so a repeat for the same event replaces the earlier
    // one. The request code id gives each event its own PendingIntent, and FLAG_UPDATE_CURRENT
    // keeps its extra current.
    manager.notify(id, new Notification.Builder(context, "checkin")
        .setSmallIcon(android.R.drawable.ic_popup_reminder)
        .setContentTitle(context.getString(R.string.lp_check_in))
        .setContentText(item.getDesc1())
        .setAutoCancel(true)
        .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
        .build());
  }
}
