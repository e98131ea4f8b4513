/*
 * Button handler of the fixed date-picker dialog that reports the picker's date to a date-set
 * listener.
 */
package com.pelnobex.campusm.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class DialogButtonListener implements DialogInterface.OnClickListener
{
  final CalendarDates$FixedDatePickerDialog dialog;
  final DatePicker datePicker;
  final DatePickerDialog.OnDateSetListener listener;

  public DialogButtonListener(CalendarDates$FixedDatePickerDialog dialog, DatePicker datePicker, DatePickerDialog.OnDateSetListener listener)
  {
    this.dialog = dialog;
    this.datePicker = datePicker;
    this.listener = listener;
  }

  public void onClick(DialogInterface d, int which)
  {
    // Clearing focus commits a date still being typed in the picker's text fields, so the getters
    // below read it.
    datePicker.clearFocus();
    listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
  }
}
