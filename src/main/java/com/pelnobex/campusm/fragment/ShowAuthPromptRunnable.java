/*
 * Builds its toast from lp_signing_in filled with the page's description; it shows the same way as
 * ShowFaultRunnable.
 */
package com.pelnobex.campusm.fragment;

import com.pelnobex.campusm.aston.R;

/**
 * Tells the user that the calendar's sign-in is under way.
 */
public class ShowAuthPromptRunnable extends ShowFaultRunnable
{
  public ShowAuthPromptRunnable(CalendarDates calendarDates)
  {
    super(calendarDates, calendarDates.getString(R.string.lp_signing_in, calendarDates.pageData.getDesc()));
  }
}
