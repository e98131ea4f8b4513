/*
 * Checks the check-in side of a week load against the calendar stub: a later week schedules
 * reminder alarms whose notifications open the event, and the history job clears ended events out
 * of items.
 */
package com.pelnobex.campusm.attendanceV2.jobServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.attendanceV2.notifications.CheckInReminderReceiver;
import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.fragment.CalendarTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class AttendanceTest extends CalendarTestBase
{
  @Test
  public void aFutureWeekSetsAnAlarmPerCheckInEventWhoseNotificationOpensTheEvent()
  {
    ListView list = openSignedIn();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    // Alarms from the current week are counted first, so only the next week's additions are
    // compared.
    int thisWeek = alarms.getScheduledAlarms().size();
    holder.findViewById(R.id.next).performClick();
    waitFor(list);
    List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
    // Two more alarms means the next week added one alarm for each of its two check-in events.
    assertEquals(thisWeek + 2, scheduled.size());
    // Robolectric never fires alarms, so the last alarm's saved intent is handed to the receiver
    // directly.
    new CheckInReminderReceiver().onReceive(app, shadowOf(scheduled.get(scheduled.size() - 1).operation).getSavedIntent());
    Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    assertEquals("Databases", notification.extras.getString(Notification.EXTRA_TEXT));
    // Starting FragmentHolder with the notification's content intent shows where a tap on the
    // notification leads.
    FragmentHolder opened = Robolectric.buildActivity(FragmentHolder.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
    assertEquals("Databases", ((TextView) opened.findViewById(R.id.tvHeading)).getText().toString());
  }

  @Test
  public void theScheduledJobMovesTheEndedCheckInEventsIntoTheHistory() throws Exception
  {
    ListView list = openSignedIn();
    // pre, next, next visits the previous week, this week again and then the next week, so events
    // from several weeks get stored.
    for (int button : new int[] { R.id.pre, R.id.next, R.id.next })
    {
      holder.findViewById(button).performClick();
      list = (ListView) waitFor(list);
    }
    JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    // The job is scheduled with the hash of JOB_TAG as its id.
    assertEquals(CheckinEventsHistoryJobService.JOB_TAG.hashCode(), jobs.getAllPendingJobs().get(0).getId());
    CheckinEventsHistoryJobService service = Robolectric.setupService(CheckinEventsHistoryJobService.class);
    // get() waits for historyTask, and the main looper is idled before checking that the job
    // finished.
    assertTrue(service.onStartJob(null));
    service.historyTask.get();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(service).getIsJobFinished());
    SQLiteDatabase db = app.dh.getReadableDatabase();
    long kept = DatabaseUtils.queryNumEntries(db, "items");
    // No row whose end time has passed may remain in items.
    assertEquals(0, DatabaseUtils.queryNumEntries(db, "items", "ends < ?", new String[] { "" + System.currentTimeMillis() }));
    // How many of the six stored events have ended depends on when the test runs, hence the range.
    assertTrue(kept >= 2 && kept <= 4);
    assertEquals(6, kept + DatabaseUtils.queryNumEntries(db, "history"));
  }
}
