/*
 * Application object holding the program's shared state: settings from a raw resource, a per-week
 * event cache kept across runs in a private file, a database helper, and credentials and tokens in
 * private shared preferences. The week cache is saved by saveCalItemsState and read back in
 * onCreate in the same order. updateCalCheckInReminder stores each week's check-in events through
 * dh and sets one alarm per future event, which CheckInReminderReceiver turns into a notification.
 */
package com.pelnobex.campusm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.attendanceV2.notifications.CheckInReminderReceiver;
import com.pelnobex.campusm.calendar.CalendarItem;
import com.pelnobex.campusm.fragment.CalendarDetail;
import com.pelnobex.campusm.util.DataHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/** Settings (res/raw/defaults), cached weeks, credentials, tokens and check-in reminders. */
public class cmApp extends Application
{
  public static final String INSIGHT_HIT_PAGE = "page";

  public Properties defaults;
  public long startupTime;
  /**
   * Cached events per week key, with the matching last-update time kept per key below. Both start
   * empty and stay so when the saved file cannot be read.
   */
  public HashMap<String, ArrayList<CalendarItem>> calendarItems = new HashMap<String, ArrayList<CalendarItem>>();
  public HashMap<String, Long> calendarItemsLUD = new HashMap<String, Long>();
  public DataHelper dh;
  public String profileId;
  public boolean ATM2_ENABLED;

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Seconds since the epoch, not milliseconds.
    startupTime = System.currentTimeMillis() / 1000;
    defaults = new Properties();
    try
    {
      // Settings and cache share one try, so a failed settings load also skips the cache. On first
      // run the missing file lands here, and the empty maps from the field initialisers remain.
      InputStream raw = getResources().openRawResource(R.raw.defaults);
      defaults.load(raw);
      raw.close();
      // Read in the order saveCalItemsState writes; if the second read fails, the first map has
      // already been replaced.
      ObjectInputStream in = new ObjectInputStream(openFileInput("calendarItems"));
      calendarItems = (HashMap<String, ArrayList<CalendarItem>>) in.readObject();
      calendarItemsLUD = (HashMap<String, Long>) in.readObject();
      in.close();
    }
    catch (Exception e)
    {
      Dbg.d("cmApp", "no saved calendar weeks: " + e);
    }
    // After a failed load these read an empty Properties: profileId becomes null and ATM2_ENABLED
    // false, since only the exact value "Y" turns it on.
    profileId = defaults.getProperty("profileId");
    ATM2_ENABLED = "Y".equals(defaults.getProperty("ATM2"));
    dh = new DataHelper(this);
  }

  /**
   * Synchronized on the app so two saves never write the file at once. A failed write only prints
   * the stack trace.
   */
  public synchronized void saveCalItemsState()
  {
    try
    {
      ObjectOutputStream out = new ObjectOutputStream(openFileOutput("calendarItems", MODE_PRIVATE));
      out.writeObject(calendarItems);
      out.writeObject(calendarItemsLUD);
      out.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public String getDateFormat(String key, Date date, Context context)
  {
    // The pattern is the setting named by key; a null date gives an empty string.
    return date == null ? "" : new SimpleDateFormat(defaults.getProperty(key), Locale.getDefault()).format(date);
  }

  /** STAND-IN for the Insight analytics service, which is not rebuilt: each hit is only logged. */
  public void addHitToInsight(String type, String text)
  {
    Dbg.d("Insight", type + ": " + text);
  }

  /**
   * Collects every setting whose name starts with calType and a dot, keyed by the rest: with
   * calType "tt", "tt.url" comes back under "url", while "ttx.url" does not match.
   */
  public HashMap<String, String> getDetailsForService(String calType)
  {
    HashMap<String, String> details = new HashMap<String, String>();
    for (String name : defaults.stringPropertyNames())
    {
      if (name.startsWith(calType + "."))
      {
        details.put(name.substring(calType.length() + 1), defaults.getProperty(name));
      }
    }
    return details;
  }

  /**
   * Finds a setting ending in ".userid" whose value equals serviceId and returns that prefix's
   * details; "tt.userid=42" with serviceId "42" gives getDetailsForService("tt").
   * stringPropertyNames is a set, so when several prefixes share the id, which one wins is not
   * fixed. With none, the map is empty.
   */
  public HashMap<String, String> getDetailsForServiceId(String serviceId)
  {
    for (String name : defaults.stringPropertyNames())
    {
      if (name.endsWith(".userid") && defaults.getProperty(name).equals(serviceId))
      {
        return getDetailsForService(name.substring(0, name.length() - ".userid".length()));
      }
    }
    return new HashMap<String, String>();
  }

  public HashMap<String, String> getCredentialsForService(String calType, Activity activity)
  {
    SharedPreferences prefs = getSharedPreferences("credentials", MODE_PRIVATE);
    // Null means no username has been saved for calType; a saved username with no password gives
    // an empty password.
    if (!prefs.contains(calType + ".username"))
    {
      return null;
    }
    HashMap<String, String> creds = new HashMap<String, String>();
    creds.put("username", prefs.getString(calType + ".username", ""));
    creds.put("password", prefs.getString(calType + ".password", ""));
    return creds;
  }

  public void createPasswordPromptForCalendarView(String calType, Activity activity, Runnable callback)
  {
    // The dialog is built on the UI thread, so this can be called from a worker thread.
    activity.runOnUiThread(new cmApp$PasswordPrompt(this, calType, activity, callback));
  }

  /** A service's "accessToken" or "refreshToken" as {"token" -> token}, or null. */
  public HashMap<String, Object> getToken(String serviceId, String type, String scope)
  {
    // Tokens are keyed serviceId.type.scope, the same key setToken writes, e.g.
    // "svc.accessToken.read".
    String token = getSharedPreferences("tokens", MODE_PRIVATE).getString(serviceId + "." + type + "." + scope, null);
    if (token == null)
    {
      return null;
    }
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("token", token);
    return map;
  }

  public void setToken(String serviceId, String type, String scope, String token)
  {
    // commit() writes before returning, so a getToken right after sees the new value.
    getSharedPreferences("tokens", MODE_PRIVATE).edit().putString(serviceId + "." + type + "." + scope, token).commit();
  }

  /** Keeps the week's check-in events (an eventRef, not excluded) in dh, with an alarm at each future start. */
  public void updateCalCheckInReminder(String key, String calType, ArrayList<CalendarItem> items) throws IOException
  {
    AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
    SQLiteDatabase db = dh.getWritableDatabase();
    // Alarms of the week's stored rows are cancelled before the rows are deleted, because
    // checkInIntent rebuilds the matching PendingIntent only from the row id; deleting first would
    // lose the ids and leave old alarms to fire.
    Cursor c = db.rawQuery("SELECT _id FROM items WHERE week = ?", new String[] { key });
    while (c.moveToNext())
    {
      alarms.cancel(checkInIntent(c.getInt(0)));
    }
    c.close();
    db.delete("items", "week = ?", new String[] { key });
    for (CalendarItem item : items)
    {
      // Events with an empty eventRef, or any attendanceExclude text, are neither stored nor given
      // an alarm.
      if (item.getEventRef().length() > 0 && item.getAttendanceExclude().length() == 0)
      {
        int id = dh.storeCalendarItem(key, item);
        // Past starts are still stored but get no alarm.
        if (item.getStart().getTime() > System.currentTimeMillis())
        {
          alarms.set(AlarmManager.RTC_WAKEUP, item.getStart().getTime(), checkInIntent(id));
        }
      }
    }
  }

  /**
   * The request code is the row id, so each event has its own PendingIntent. Calling again with
   * the same id gives the equal PendingIntent that cancel needs, and FLAG_UPDATE_CURRENT refreshes
   * its extra.
   */
  PendingIntent checkInIntent(int id)
  {
    Intent intent = new Intent(this, CheckInReminderReceiver.class).putExtra(CalendarDetail.ARG_CALENDAR_ID, id);
    return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }
}
