/*
 * Drives the week fragment once signed in: the layout of a week, stepping to the next and previous
 * week, jumping to a date from the options menu or the title, pull to refresh, an event's detail
 * full screen on a phone or in a side pane on a large screen, and an offline restart. Copies of
 * app.calendarItemsLUD taken before and after a step tell whether a week came from memory or from
 * a new call to the service.
 */
package com.pelnobex.campusm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.pelnobex.campusm.aston.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class WeekTest extends CalendarTestBase
{
  @Test
  public void startShowsTheWeekAfterThePasswordPrompt()
  {
    ArrayList<String> rows = rows(openSignedIn());
    assertEquals("My Timetable", holder.getSupportActionBar().getTitle());
    // The title spans Monday to Sunday in the form "03 Aug 2026 - 09 Aug 2026", as the later test
    // checks exactly.
    assertTrue(week.titleView.getText().toString().matches("\\d\\d \\w+ \\d{4} - \\d\\d \\w+ \\d{4}"));
    // Every day gets a header row, empty days included; an event row starts with its time range
    // and then its description lines, so startsWith leaves room for further lines.
    String[] expected = { "Monday", "09:00 - 10:00\nSoftware Engineering\nLecture\nMB550", "11:00 - 13:00\nDatabases", "Tuesday",
        "Wednesday", "14:00 - 15:00\nPersonal Tutorial", "Thursday", "Friday", "Saturday", "Sunday" };
    assertEquals(expected.length, rows.size());
    for (int i = 0; i < expected.length; i++)
    {
      assertTrue(rows.get(i), rows.get(i).startsWith(expected[i]));
    }
  }

  @Test
  public void nextShowsTheNextWeekAndPrevComesBackFromTheCache()
  {
    ListView list = openSignedIn();
    String thisWeek = week.titleView.getText().toString();
    holder.findViewById(R.id.next).performClick();
    list = (ListView) waitFor(list);
    assertNotEquals(thisWeek, week.titleView.getText().toString());
    assertEquals(10, list.getCount());
    // The map is copied after next has loaded; if it is unchanged after pre, the earlier week was
    // shown without a new fetch.
    HashMap<String, Long> stored = new HashMap<String, Long>(app.calendarItemsLUD);
    holder.findViewById(R.id.pre).performClick();
    waitFor(list);
    assertEquals(thisWeek, week.titleView.getText().toString());
    assertEquals(stored, app.calendarItemsLUD);
  }

  @Test
  public void goToDateByTheMenuAndByTheTitle()
  {
    ListView list = openSignedIn();
    Menu menu = new PopupMenu(holder, list).getMenu();
    week.onCreateOptionsMenu(menu, holder.getMenuInflater());
    menu.performIdentifierAction(R.id.action_date, 0);
    // 5 Aug 2026 is a Wednesday, so the week shown runs from Monday 3 Aug to Sunday 9 Aug.
    week.datePicker.updateDate(2026, Calendar.AUGUST, 5);
    week.datePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    list = (ListView) waitFor(list);
    assertEquals("03 Aug 2026 - 09 Aug 2026", week.titleView.getText().toString());
    // 7 rows are only the day headers: that week has no events.
    assertEquals(7, list.getCount());

    week.titleView.performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // 10 Feb 2027 is also a Wednesday, giving Monday 8 to Sunday 14 Feb; its 10 rows hold three
    // events again.
    picker.updateDate(2027, Calendar.FEBRUARY, 10);
    picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    list = (ListView) waitFor(list);
    assertEquals("08 Feb 2027 - 14 Feb 2027", week.titleView.getText().toString());
    assertEquals(10, list.getCount());
  }

  @Test
  public void aPullAsksTheServiceAgain()
  {
    ListView list = openSignedIn();
    HashMap<String, Long> stored = new HashMap<String, Long>(app.calendarItemsLUD);
    // Five milliseconds pass before the pull, so a new Long time stamp cannot equal the stored
    // one.
    LockSupport.parkNanos(5000000);
    holder.onRefresh();
    waitFor(list);
    assertNotEquals(stored, app.calendarItemsLUD);
  }

  @Test
  public void anEventOpensItsDetailFullScreenOnAPhoneAndBackReturns()
  {
    // Position 0 is the Monday header, so 1 is the first event, Software Engineering, and 2 below
    // is Databases.
    openSignedIn().performItemClick(null, 1, 0);
    // The detail is shown through a fragment transaction, which runs only once the main looper is
    // idled.
    shadowOf(Looper.getMainLooper()).idle();
    Fragment detail = holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    assertEquals("Software Engineering", ((TextView) detail.getView().findViewById(R.id.tvHeading)).getText().toString());
    holder.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(week, holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
  }

  @Test
  @Config(qualifiers = "large-port")
  public void anEventShowsInTheSidePaneOnALargeScreen()
  {
    // Under the large-port qualifier the detail goes into fvDetail among the week's child
    // fragments, and the week stays in fragmentContainer.
    openSignedIn().performItemClick(null, 2, 0);
    shadowOf(Looper.getMainLooper()).idle();
    Fragment detail = week.getChildFragmentManager().findFragmentById(R.id.fvDetail);
    assertEquals("Databases", ((TextView) detail.getView().findViewById(R.id.tvHeading)).getText().toString());
    assertSame(week, holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
  }

  @Test
  public void afterARestartOfflineTheWeekLoadedBeforeShowsFromTheCache()
  {
    ArrayList<String> loaded = rows(openSignedIn());
    // Clearing the in-memory maps and running onCreate again leaves only what the app kept across
    // a restart; the null network then makes the device offline.
    app.calendarItems.clear();
    app.calendarItemsLUD.clear();
    app.onCreate();
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    open();
    assertEquals(loaded, rows((ListView) waitFor(null)));
  }
}
