/*
 * Opens an event's detail from the signed-in week and checks each field and each row action (add
 * to calendar, email, phone, SMS and map) against events from the calendar stub. Robolectric
 * records each started intent, so the tests can compare its action, data and extras.
 */
package com.pelnobex.campusm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.pelnobex.campusm.aston.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends CalendarTestBase
{
  /** The detail of the week's row. */
  View detail(int row)
  {
    // Row positions count the day headers too; idling lets the detail fragment replace the week in
    // fragmentContainer.
    openSignedIn().performItemClick(null, row, 0);
    shadowOf(Looper.getMainLooper()).idle();
    return holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
  }

  static String text(View view, int id)
  {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  @Test
  public void anEventShowsEveryField()
  {
    View view = detail(1);
    assertEquals("Software Engineering", text(view, R.id.tvHeading));
    assertEquals("Lecture, MB550", text(view, R.id.tvSubHeading));
    assertEquals("09:00 - 10:00", text(view, R.id.tvTime));
    // The first event falls on the week's start day, so the expected date is formatted from
    // week.startDate.
    assertEquals(app.getDateFormat("dateFormat", week.startDate, null), text(view, R.id.tvDate));
    assertEquals("Dr Ada Byron", text(view, R.id.tvLecturerName));
    assertEquals("a.byron@example.ac.uk", text(view, R.id.tvCalendarEmail));
    assertEquals("Main Building, College Road, AB1 2CD", text(view, R.id.tvLocationName));
    assertEquals("01210000000", text(view, R.id.tvCalendarPhone));
  }

  @Test
  public void addToCalendarStartsTheInsertOrTellsThatNoAppTakesIt()
  {
    View add = detail(1).findViewById(R.id.llAddToCalendar);
    add.performClick();
    Intent insert = shadowOf(holder).getNextStartedActivity();
    assertEquals(Intent.ACTION_INSERT, insert.getAction());
    assertEquals("Software Engineering", insert.getStringExtra(CalendarContract.Events.TITLE));
    // 3600000 ms is one hour, matching 09:00 - 10:00.
    assertEquals(3600000, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    // Only the building goes into the location, not the room or the full address.
    assertEquals("Main Building", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    // From here an intent starts only if it resolves to an activity; none is registered for the
    // insert, so the app shows the lp_cant_add_to_cal toast instead.
    shadowOf(app).checkActivities(true);
    add.performClick();
    assertEquals(app.getString(R.string.lp_cant_add_to_cal), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theEmailRowStartsTheChooser()
  {
    detail(1).findViewById(R.id.llCalendarEmail).performClick();
    Intent chooser = shadowOf(holder).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser wraps the email intent, whose first recipient is the event's address.
    assertEquals("a.byron@example.ac.uk", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
  }

  @Test
  public void phoneAndSmsStartTheirIntentsWhenAnAppResolvesThem()
  {
    View view = detail(1);
    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01210000000"));
    // setPackage and the default SMS package together make the SMS intent resolve to the one
    // registered app.
    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:01210000000")).setPackage("org.texts");
    // Registering resolve infos is what lets the app find a handler for each intent.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(call, ShadowResolveInfo.newResolveInfo("Phone", "com.android.dialer", "Dial"));
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(sms, ShadowResolveInfo.newResolveInfo("Texts", "org.texts", "Send"));
    ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.texts");
    view.findViewById(R.id.llCalendarPhone).performClick();
    assertEquals(call.getData(), shadowOf(holder).getNextStartedActivity().getData());
    view.findViewById(R.id.ibSMS).performClick();
    assertEquals(sms.getData(), shadowOf(holder).getNextStartedActivity().getData());
  }

  @Test
  public void theMapRowShowsTheLocationWithTitleAndTimes()
  {
    detail(1).findViewById(R.id.llCalendarMap).performClick();
    // Uri.decode undoes the encoding of the spaces and brackets in the geo query.
    assertEquals("geo:0,0?q=MB550 (Software Engineering 09:00 - 10:00)", Uri.decode(shadowOf(holder).getNextStartedActivity().getDataString()));
  }

  @Test
  public void anEventWithoutPhoneEmailAndLecturerHidesTheirRows()
  {
    View view = detail(5);
    assertEquals("Personal Tutorial", text(view, R.id.tvHeading));
    // The hidden rows differ: the phone row and the contact container are GONE and take no space,
    // while the email row is INVISIBLE and keeps its space.
    assertEquals(View.GONE, view.findViewById(R.id.llCalendarPhone).getVisibility());
    assertEquals(View.INVISIBLE, view.findViewById(R.id.llCalendarEmail).getVisibility());
    assertEquals(View.GONE, view.findViewById(R.id.contactContainer).getVisibility());
  }
}
