/*
 * Groups a title and a content text view with the CalendarDetail instance that owns them.
 */
package com.pelnobex.campusm.fragment;

import com.pelnobex.campusm.control.TextView;

public class CalendarDetail$CalDetailHolder { 
    final CalendarDetail owner;
	public TextView title;
	public TextView content;
    public CalendarDetail$CalDetailHolder(CalendarDetail owner) {
		this.owner = owner;
	}
}
