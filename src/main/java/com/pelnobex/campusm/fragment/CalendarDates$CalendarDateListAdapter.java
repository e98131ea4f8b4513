/*
 * Backs the week list: rows are read straight from the list passed in, and each row item inflates
 * its own view with the fragment's inflater and reports its own view type, so the adapter only
 * routes calls by position.
 */
package com.pelnobex.campusm.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelnobex.campusm.calendar.ListItemHelper$Item;

import java.util.ArrayList;

public class CalendarDates$CalendarDateListAdapter extends ArrayAdapter<ListItemHelper$Item>
{

  private final ArrayList<ListItemHelper$Item> items;

  final CalendarDates calendarDates;
  
  public CalendarDates$CalendarDateListAdapter(CalendarDates calendarDates, Context context, int textViewResourceId, ArrayList<ListItemHelper$Item> items)
  {
    super(context, textViewResourceId, items);
    this.calendarDates = calendarDates;
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ListItemHelper$Item item = getItem(position);
    // The fragment's inflater field is set in onCreateView, so rows can only be drawn after that
    // has run.
    return item.getView(calendarDates.inflater, convertView);
  }
  
  @Override
  public ListItemHelper$Item getItem(int index)
  {
    return items.get(index);
  }

  public ListItemHelper$Item getElementByIndex(int index)
  {
    return items.get(index);
  }
  
  @Override
  public int getItemViewType(int position)
  {
    return getItem(position).getViewType();
  }
  
  @Override
  public int getViewTypeCount()
  {
    // Android needs row types from 0 to this count minus one, so every item's getViewType must
    // return 0 or 1; loadViewForDate builds exactly two row kinds, day headers and entry rows.
    return 2;
  }


}
