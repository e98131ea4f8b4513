package com.pelnobex.campusm.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.lang.reflect.Field;

/**
 * Date picker whose OK button passes the picked date to the given listener.
 */
public class CalendarDates$FixedDatePickerDialog extends DatePickerDialog
{
  final CalendarDates calendarDates;
  
  public CalendarDates$FixedDatePickerDialog(CalendarDates calendarDates, Context context, OnDateSetListener listener, int year, int month, int day)
  {
    // No listener is given to the base dialog, so the date is delivered through the OK button
    // set below.
    super(context, null, year, month, day);
    this.calendarDates = calendarDates;
    try
    {
      // Reads the private "mDatePicker" field by reflection. If that fails, the base dialog's OK
      // button delivers the date and no cancelable setting is applied.
      Field dpField = DatePickerDialog.class.getDeclaredField("mDatePicker");
      dpField.setAccessible(true);
      DatePicker datePicker = (DatePicker) dpField.get(this);

      setCancelable(true);
      setButton(DialogInterface.BUTTON_NEGATIVE, super.getContext().getText(android.R.string.cancel), (OnClickListener)null);
      setButton(DialogInterface.BUTTON_POSITIVE, super.getContext().getText(android.R.string.ok), new DialogButtonListener(this, datePicker, listener));

    }
    catch (Exception ex) { setOnDateSetListener(listener); }
  }

}
