/*
 * Toasts lp_not_authorised, then opens the calendar's password prompt, whose answer comes back
 * through PasswordPromptCallback.
 */
package com.pelnobex.campusm.fragment;

import com.pelnobex.campusm.aston.R;

/**
 * Tells the user that the calendar refused the credentials, and asks for them again.
 */
public class ShowNoAuthRunnable extends ShowFaultRunnable
{
  public ShowNoAuthRunnable(CalendarDates calendarDates)
  {
    super(calendarDates, calendarDates.getString(R.string.lp_not_authorised));
  }

  @Override
  public void run()
  {
    // The toast is shown before the prompt is created, so the explanation comes ahead of the new
    // request.
    super.run();
    calendarDates.app.createPasswordPromptForCalendarView(calendarDates.calType, calendarDates.getActivity(), new PasswordPromptCallback(calendarDates));
  }
}
