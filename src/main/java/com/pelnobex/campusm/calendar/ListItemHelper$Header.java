/*
 * Day heading row in the week list, shown as the day name, two spaces and the date text, e.g.
 * "Monday  12 March".
 */
package com.pelnobex.campusm.calendar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.cmApp;

import java.util.Date;

public class ListItemHelper$Header implements ListItemHelper$Item
{
  final ListItemHelper helper;
  final String dateText;
  final String dayName;

  public ListItemHelper$Header(ListItemHelper helper, String dateText, String dayName, cmApp app, Date date)
  {
    this.helper = helper;
    this.dateText = dateText;
    this.dayName = dayName;
  }

  public View getView(LayoutInflater inflater, View convertView)
  {
    // A recycled view is reused as is; it is a header view because of the distinct view type.
    TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.listitem_calendar_header, null));
    view.setText(dayName + "  " + dateText);
    return view;
  }

  public int getViewType()
  {
    // 0 here and 1 for event rows keep the adapter from handing one kind's recycled view to the
    // other, which would break the TextView cast.
    return 0;
  }
}
