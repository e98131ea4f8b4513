/*
 * Sets a week's check-in reminders through cmApp and makes sure the hourly history job is
 * scheduled.
 */
package com.pelnobex.campusm.attendanceV2.notifications;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.pelnobex.campusm.attendanceV2.jobServices.CheckinEventsHistoryJobService;
import com.pelnobex.campusm.calendar.CalendarItem;
import com.pelnobex.campusm.cmApp;

import java.io.IOException;
import java.util.ArrayList;

/** The week's check-in reminders, and the job that moves ended check-in events into the history. */
public class AttendanceNotificationManagerV2
{
  final cmApp app;

  public AttendanceNotificationManagerV2(cmApp app)
  {
    this.app = app;
  }

  public void setATM2NotificationReminders(String key, ArrayList<CalendarItem> items) throws IOException
  {
    // If this throws, the job below is not scheduled.
    app.updateCalCheckInReminder(key, null, items);
    // The job id is the hash of the fixed JOB_TAG string, so scheduling again for every week
    // replaces the one job instead of adding more. The job starts CheckinEventsHistoryJobService
    // about once an hour.
    JobInfo job = new JobInfo.Builder(CheckinEventsHistoryJobService.JOB_TAG.hashCode(), new ComponentName(app, CheckinEventsHistoryJobService.class))
        .setPeriodic(AlarmManager.INTERVAL_HOUR).build();
    ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
  }
}
