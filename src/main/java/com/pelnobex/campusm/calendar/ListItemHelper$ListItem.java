/*
 * Event row in the week list: one text block with times and descriptions, next to a coloured
 * strip. It keeps its CalendarItem public so the click listener can open the detail.
 */
package com.pelnobex.campusm.calendar;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.cmApp;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** An event's row, with a strip in its legend colour. */
public class ListItemHelper$ListItem implements ListItemHelper$Item
{
  final ListItemHelper helper;
  public final CalendarItem calendarItem;
  final String timeFormat;

  public ListItemHelper$ListItem(ListItemHelper helper, CalendarItem calendarItem, String timeFormat, cmApp app)
  {
    this.helper = helper;
    this.calendarItem = calendarItem;
    this.timeFormat = timeFormat;
  }

  public View getView(LayoutInflater inflater, View convertView)
  {
    View view = convertView != null ? convertView : inflater.inflate(R.layout.listitem_calendar_event, null);
    // Built on each call from timeFormat; e.g. "HH:mm" gives "09:00 - 10:00" on the first line.
    // The three descriptions follow, one per line, and empty ones leave blank lines.
    SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.getDefault());
    ((TextView) view.findViewById(R.id.eventText)).setText(format.format(calendarItem.getStart()) + " - " + format.format(calendarItem.getEnd())
        + "\n" + calendarItem.getDesc1() + "\n" + calendarItem.getDesc2() + "\n" + calendarItem.getDesc3());
    // An empty colour sets a transparent strip, so a recycled row never keeps the previous event's
    // colour.
    view.findViewById(R.id.legend).setBackgroundColor(calendarItem.getLegendCol().length() > 0 ? Color.parseColor(calendarItem.getLegendCol()) : Color.TRANSPARENT);
    return view;
  }

  public int getViewType()
  {
    return 1;
  }
}
