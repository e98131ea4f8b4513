/*
 * Opens the tapped event of the week list, either inside the week list or as a full fragment.
 */
package com.pelnobex.campusm.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.calendar.ListItemHelper$ListItem;

public class DateListItemClickListener implements AdapterView.OnItemClickListener
{
  final CalendarDates calendarDates;

  public DateListItemClickListener(CalendarDates calendarDates)
  {
    this.calendarDates = calendarDates;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object item = parent.getItemAtPosition(position);
    // Header rows are ignored; only event rows carry a CalendarItem.
    if (!(item instanceof ListItemHelper$ListItem))
    {
      return;
    }
    Bundle args = new Bundle();
    // The event travels serialised under CALENDARITEM_KEY.
    args.putSerializable(CalendarDates.CALENDARITEM_KEY, ((ListItemHelper$ListItem) item).calendarItem);
    // When a detail is already shown beside the list, the event is shown there as a subfragment.
    // Otherwise it replaces the whole container and goes on the back stack, so Back returns to the
    // week; this needs a FragmentHolder host.
    if (calendarDates.detailShown)
    {
      args.putBoolean(CalendarDetail.ARG_IS_SUBFRAGMENT, true);
      calendarDates.showDetail(args);
    }
    else
    {
      CalendarDetail detail = new CalendarDetail();
      detail.setArguments(args);
      ((FragmentHolder) calendarDates.getActivity()).showFragment(detail, true);
    }
  }
}
