/*
 * Toasts the desc inside an item's returnStatus map; the item must carry that map, or construction
 * fails.
 */
package com.pelnobex.campusm.fragment;

import java.util.HashMap;

public class ShowInfoRunnable extends ShowFaultRunnable
{
  public ShowInfoRunnable(CalendarDates calendarDates, HashMap<String, Object> item)
  {
    super(calendarDates, ((HashMap<String, String>) item.get("returnStatus")).get("desc"));
  }
}
