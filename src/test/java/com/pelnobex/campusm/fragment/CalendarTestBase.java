/*
 * Shared setup for the screen tests: one calendar stub per test class, app defaults pointed at its
 * port, and helpers that open FragmentHolder, sign in through the password prompt and wait for the
 * screen to settle. waitFor is the common sync point, and its result is a toast text, a dialog or
 * the new week list.
 */
package com.pelnobex.campusm.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.cmApp;

import calendarstub.CalendarStub;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against the calendar service stand-in (stubs/), started on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CalendarTestBase
{
  /**
   * Shared by all tests of a class and stopped after them.
   */
  static CalendarStub stub;
  protected cmApp app;
  protected FragmentHolder holder;
  CalendarDates week;

  @AfterClass
  public static void stopStub()
  {
    // Set back to null so the next test class starts its own stub.
    stub.stop();
    stub = null;
  }

  @Before
  public void pointAtStub() throws Exception
  {
    app = (cmApp) RuntimeEnvironment.getApplication();
    // Created here rather than in a static setup, because stubPort may read app, which exists only
    // once a test runs.
    if (stub == null)
    {
      stub = new CalendarStub(stubPort(), "stubs/calendarstub/calendar-data.txt", 3600000);
    }
    // Robolectric gives each test a new application, so the address rewrite runs again before
    // every test.
    for (String name : app.defaults.stringPropertyNames())
    {
      app.defaults.setProperty(name, app.defaults.getProperty(name).replace("localhost:8765", "localhost:" + stub.port()));
    }
  }

  /** 0: a free port. */
  int stubPort()
  {
    return 0;
  }

  /** Starts the app on the calendar { type, title } (null: the start calendar). */
  CalendarDates open(String... root)
  {
    Intent intent = new Intent(app, FragmentHolder.class);
    if (root.length > 0)
    {
      intent.putExtra(CalendarDates.ROOTDATA_KEY, root);
    }
    // setup() takes the activity through create, start and resume, so the fragment is attached
    // when it is looked up.
    holder = Robolectric.buildActivity(FragmentHolder.class, intent).setup().get();
    week = (CalendarDates) holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    return week;
  }

  /** Starts the app, signs in as the stand-in's sample user and returns the week. */
  protected ListView openSignedIn()
  {
    open();
    answerPrompt("student", "password");
    return (ListView) waitFor(null);
  }

  /** Answers the password prompt as a user would. */
  void answerPrompt(String username, String password)
  {
    AlertDialog prompt = (AlertDialog) waitFor(null);
    // The custom view's first child holds the username field, then the password field.
    ViewGroup fields = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.custom)).getChildAt(0);
    ((EditText) fields.getChildAt(0)).setText(username);
    ((EditText) fields.getChildAt(1)).setText(password);
    prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
  }

  /** Idles the UI until a toast (its text), a dialog or a new week list (not old) shows. */
  protected Object waitFor(ListView old)
  {
    // 500 rounds of 20 ms each give up after roughly ten seconds plus the idling time.
    for (int i = 0; i < 500; i++)
    {
      shadowOf(Looper.getMainLooper()).idle();
      String toast = ShadowToast.getTextOfLatestToast();
      Dialog dialog = ShadowDialog.getLatestDialog();
      // A toast wins over a dialog, and a dialog over the list; each is reset once returned, so
      // the next call sees only newer ones.
      if (toast != null)
      {
        ShadowToast.reset();
        return toast;
      }
      if (dialog != null && dialog.isShowing())
      {
        ShadowDialog.reset();
        return dialog;
      }
      // old keeps a caller from getting back the list it already has; the load must also be
      // finished, with its bar hidden.
      if (week.dateList != null && week.dateList != old && !week.isLoading() && week.loadingBar.getVisibility() == View.GONE)
      {
        return week.dateList;
      }
      // Parking lets the background load threads make progress between looper idles.
      LockSupport.parkNanos(20000000);
    }
    throw new AssertionError("the screen did not change");
  }

  /** The week list's rows: a day header, or an event's times and descriptions. */
  static ArrayList<String> rows(ListView list)
  {
    ArrayList<String> rows = new ArrayList<String>();
    for (int i = 0; i < list.getAdapter().getCount(); i++)
    {
      View row = list.getAdapter().getView(i, null, list);
      // Day headers are TextViews themselves; event rows carry their text in eventText.
      rows.add(String.valueOf(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.eventText))).getText()));
    }
    return rows;
  }
}
