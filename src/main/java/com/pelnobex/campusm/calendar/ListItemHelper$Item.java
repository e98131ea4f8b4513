/*
 * Row in the week list that builds its view and reports its type.
 */
package com.pelnobex.campusm.calendar;

import android.view.LayoutInflater;
import android.view.View;

public interface ListItemHelper$Item
{
  View getView(LayoutInflater inflater, View convertView);

  int getViewType();
}
