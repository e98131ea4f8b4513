/*
 * Runs once the password prompt is answered and hands control back to CalendarDates through
 * doDialogReturn.
 */
package com.pelnobex.campusm.fragment;

public class PasswordPromptCallback implements Runnable
{
  final CalendarDates calendarDates;

  public PasswordPromptCallback(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void run()
  {
    calendarDates.doDialogReturn();
  }
}
