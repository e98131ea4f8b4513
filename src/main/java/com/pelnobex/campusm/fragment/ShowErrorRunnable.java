/*
 * Toasts the desc entry of a returned status map, using the String constructor of
 * ShowFaultRunnable.
 */
package com.pelnobex.campusm.fragment;

import java.util.HashMap;

public class ShowErrorRunnable extends ShowFaultRunnable
{
  public ShowErrorRunnable(CalendarDates calendarDates, HashMap<String, String> returned)
  {
    super(calendarDates, returned.get("desc"));
  }
}
