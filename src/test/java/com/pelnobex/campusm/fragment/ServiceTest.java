/*
 * Tests how the week fragment signs in to the calendar service and how it reports refusals and
 * faults: empty and wrong passwords, an unknown calendar type, a user without the calendar, a
 * Fault reply, and the SSO, CMAUTH and OAuth sign-ins, including the refresh of an expired OAuth
 * token. Each test starts through open or openSignedIn from CalendarTestBase. It then checks the
 * result of waitFor either as a message text or as the week's ListView.
 */
package com.pelnobex.campusm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.connection.ServiceConnect;

import org.dom4j.DocumentHelper;
import org.junit.Test;

public class ServiceTest extends CalendarTestBase
{
  @Test
  public void anEmptyOrAWrongPasswordIsNotAuthorisedAndPromptsAgain()
  {
    open();
    answerPrompt("student", "");
    // The stub answers an empty password with "password is empty" and a wrong one with "Not
    // authorised", yet both must end in the same lp_not_authorised text and a prompt that can be
    // answered again.
    assertEquals(app.getString(R.string.lp_not_authorised), waitFor(null));
    answerPrompt("student", "wrong");
    assertEquals(app.getString(R.string.lp_not_authorised), waitFor(null));
    answerPrompt("student", "password");
    // 10 rows are the seven day headers plus the week's three events.
    assertEquals(10, ((ListView) waitFor(null)).getCount());
  }

  @Test
  public void anUnknownCalendarShowsTheInformation()
  {
    open("CLUBS", "Clubs");
    answerPrompt("student", "password");
    // The text is the desc that CalendarStub builds when no user lists the type at all, shown as
    // information rather than as an error.
    assertEquals("There is no calendar of type CLUBS", waitFor(null));
  }

  @Test
  public void aUserWithoutTheCalendarShowsTheError()
  {
    open();
    answerPrompt("visitor", "visitor");
    assertEquals("You have no TIMETABLE calendar", waitFor(null));
  }

  @Test
  public void aFaultShowsItsFaultString() throws Exception
  {
    ListView list = openSignedIn();
    ServiceConnect conn = new ServiceConnect();
    // The request built here has no end element and a start of "today", so the stub's date parse
    // fails and it replies with a Fault carrying the exception message; the reply goes straight to
    // showCalendarResult.
    conn.url = app.defaults.getProperty("baseURL") + "/retrieveCalendar";
    conn.dom4jpayload = DocumentHelper.parseText("<retrieveCalendar><calType>TIMETABLE</calType><start>today</start></retrieveCalendar>");
    week.showCalendarResult(conn.callService(), 0);
    assertEquals("Cannot read the dates of the request", waitFor(list));
  }

  @Test
  public void ssoPromptsThenLoadsItsOneEvent()
  {
    promptsThenLoads("SSO", 2, "10:00 - 11:00\nLibrary Induction");
  }

  @Test
  public void cmauthPromptsThenLoads()
  {
    promptsThenLoads("CMAUTH", 4, "16:00 - 17:00\nCareers Fair");
  }

  void promptsThenLoads(String calType, int row, String event)
  {
    open(calType, calType);
    // Unlike TIMETABLE, these types show the not-authorised text before any prompt has been
    // answered.
    assertEquals(app.getString(R.string.lp_not_authorised), waitFor(null));
    answerPrompt("student", "password");
    assertTrue(rows((ListView) waitFor(null)).get(row).startsWith(event));
  }

  @Test
  public void oAuthSignsInThroughTheStandInAndLoads()
  {
    oAuthWeek(null);
  }

  @Test
  public void anExpiredOAuthTokenIsRefreshedAndTheWeekLoads()
  {
    // Storing "expired" gives the stub a Bearer token it does not know, so the first call is
    // refused; the unchanged authorizations count proves the app renewed the token through the
    // refresh token and not by a new authorize round trip.
    ListView list = oAuthWeek(null);
    int authorizations = stub.authorizations;
    app.setToken("oauth", "accessToken", "calendar", "expired");
    holder.onRefresh();
    oAuthWeek(list);
    assertEquals(authorizations, stub.authorizations);
    assertNotEquals("expired", app.getToken("oauth", "accessToken", "calendar").get("token"));
  }

  /** Signs in to the OAuth calendar (old: the list shown before) and returns its week. */
  ListView oAuthWeek(ListView old)
  {
    if (old == null)
    {
      open("OAUTH", "Clubs and Societies");
    }
    assertEquals("Signing in to Clubs and Societies…", waitFor(old));
    ListView list = (ListView) waitFor(old);
    assertTrue(rows(list).get(5).startsWith("12:00 - 13:00\nSports Club"));
    return list;
  }
}
