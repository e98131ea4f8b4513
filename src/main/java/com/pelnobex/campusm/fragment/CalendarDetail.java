/*
 * Displays one calendar item. onCreateView takes the item from a serialized argument or looks it
 * up by id through the app's data helper, falling back to an empty item. It then fills the
 * heading, time, date, lecturer, location and phone views, hiding those that have no data. Inner
 * click listeners read the same calendarItem field to add the event to the device calendar, email
 * the teacher, call, text or show the location through the host NavigationHandler. Unless opened
 * as a subfragment, the host must be a FragmentHolder, whose action bar title is cleared.
 */
package com.pelnobex.campusm.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.activity.NavigationHandler;
import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.calendar.CalendarItem;
import com.pelnobex.campusm.calendar.CalenderHandling;
import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.control.TextView;
import com.pelnobex.campusm.util.DataHelper;

/**
 * Shows calendar items specific content
 * 
 */
public class CalendarDetail extends Fragment {
	/**
	 * Argument key for an integer id, used only when no serialized item is supplied.
	 */
	public static final String ARG_CALENDAR_ID = "_CALENDARID";
	/**
	 * Argument key; when true the fragment leaves the host's action bar untouched.
	 */
	public static final String ARG_IS_SUBFRAGMENT = "_ISSUBFRAG";
    /**
     * Root view inflated and returned by onCreateView; each listener's onClick parameter shadows
     * it.
     */
    public View v;
	cmApp app;

	LinearLayout detailsContainer;
	RelativeLayout topContainer;
	LinearLayout contactContainer;
	RelativeLayout bottomContainer;

	/**
	 * After onCreateView this is never null, so the click listeners can read it directly.
	 */
	CalendarItem calendarItem;

	private ActionBar actionBar;
	
	private boolean isSubFragment = false;


	AdapterView.OnItemClickListener itemClickListener = new itemClickListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		v = inflater.inflate(R.layout.fragment_calendar_details,
				container, false);

		app = (cmApp) getActivity().getApplication();
		
		if(getArguments() != null){
			// The serialized item under "calendarItems" takes priority over the id key when both
			// are present.
			if(getArguments().containsKey("calendarItems")){
				calendarItem = (CalendarItem) getArguments().getSerializable(
						"calendarItems");
			}else if(getArguments().containsKey(ARG_CALENDAR_ID)){
				int calendarId = getArguments().getInt(ARG_CALENDAR_ID);
				// If this lookup yields null, the empty-item fallback below covers it.
				calendarItem = app.dh.getCalendarItem(calendarId);
			}
			isSubFragment = getArguments().getBoolean(ARG_IS_SUBFRAGMENT, false);
		}

	
		// Ensures the view setup and the listeners always have an item to read.
		if (calendarItem == null)
			calendarItem = new CalendarItem();
		
		if(!isSubFragment){
			// This cast requires the host activity to be a FragmentHolder whenever this is not a
			// subfragment.
			actionBar = ((FragmentHolder) getActivity()).getSupportActionBar();
			actionBar.setTitle("");
		}

		// set Title and subTitle

		String subHeading = "";
		// Joins desc2 and desc3 with ", ", skipping null or empty parts. For example, desc2
		// "Lecture" and desc3 "Room 4" give "Lecture, Room 4", and desc3 alone gives "Room 4".
		if (calendarItem.getDesc2() != null && !calendarItem.getDesc2().equals("")) {
			subHeading = calendarItem.getDesc2();
		}
		if (calendarItem.getDesc3() != null && !calendarItem.getDesc3().equals("")) {
			if (!subHeading.equals(""))
				subHeading += ", ";
			subHeading += calendarItem.getDesc3();
		}
		
	
		
		((TextView) v.findViewById(R.id.tvHeading)).setText(calendarItem
				.getDesc1());
		// The subheading view is collapsed only when both parts were empty.
		if(!subHeading.equals("")){
			((TextView) v.findViewById(R.id.tvSubHeading)).setText(subHeading);
		} else {
			((TextView) v.findViewById(R.id.tvSubHeading)).setVisibility(TextView.GONE);
		}
		// Start and end use the "calendarTimeFormat" pattern and are shown as "start - end"; the
		// date line uses the start with "dateFormat".
		String startStr = app.getDateFormat("calendarTimeFormat", calendarItem.getStart(), (getActivity().getBaseContext()));
		String endStr = app.getDateFormat("calendarTimeFormat", calendarItem.getEnd(), getActivity().getBaseContext());
		((TextView) v.findViewById(R.id.tvTime)).setText(startStr + " - " +  endStr);
		((TextView) v.findViewById(R.id.tvDate)).setText(app.getDateFormat("dateFormat", calendarItem.getStart(), (getActivity().getBaseContext())));
		// set Add to date time
		
		if (app.defaults.getProperty("showAddToCalendar").equals("Y")) {
			((LinearLayout)v.findViewById(R.id.llAddToCalendar)).setOnClickListener(new AddToCalendarClickListener());
		} else {
			((LinearLayout)v.findViewById(R.id.llAddToCalendarContainer)).setVisibility(LinearLayout.GONE);
		}

		// Set up lecturer and email

		// Lecturer email
		((TextView) v.findViewById(R.id.tvLecturerName))
				.setText(calendarItem.getTeacherName());
		((TextView) v.findViewById(R.id.tvCalendarEmail))
				.setText(calendarItem.getTeacherEmail());

		
		

		
		// With no email the row becomes INVISIBLE and keeps its space, while an empty phone row
		// below is removed with GONE.
		if (calendarItem.getTeacherEmail() != null && calendarItem.getTeacherEmail().length() >  0) {
			((LinearLayout) v.findViewById(R.id.llCalendarEmail))
					.setOnClickListener(new emailClickListener());
		} else {
			((LinearLayout) v.findViewById(R.id.llCalendarEmail))
					.setVisibility(LinearLayout.INVISIBLE);
		}
		
		// The whole contact block collapses only when both the name and the email are null or
		// empty.
		if((calendarItem.getTeacherEmail() == null || calendarItem.getTeacherEmail().length() == 0)
				&& (calendarItem.getTeacherName() == null || calendarItem.getTeacherName().length() == 0)){
			((LinearLayout) v.findViewById(R.id.contactContainer)).setVisibility(LinearLayout.GONE);
		}
		

		// Location details

		String locTemp = calendarItem.getLocAdd1();
		
		if (calendarItem.getLocAdd2() != null && !calendarItem.getLocAdd2().equals("")) {
			locTemp += ", " + calendarItem.getLocAdd2();
		}
		if (calendarItem.getLocAddPostCode() != null && !calendarItem.getLocAddPostCode().equals("")) {
			locTemp += ", " + calendarItem.getLocAddPostCode();
		}

		((TextView) v.findViewById(R.id.tvLocationName)).setText(locTemp);

		
		
		//hide string if the value is null
		if (calendarItem.getLocWorkTel() != null && calendarItem.getLocWorkTel().length() >  0) {
			((TextView) v.findViewById(R.id.tvCalendarPhone)).setText(calendarItem
					.getLocWorkTel());
			((LinearLayout) v.findViewById(R.id.llCalendarPhone))
					.setOnClickListener(new phoneClickListener());
			((ImageButton) v.findViewById(R.id.ibSMS)).setOnClickListener(new smsClickListener());
		} else {
			((LinearLayout) v.findViewById(R.id.llCalendarPhone))
					.setVisibility(LinearLayout.GONE);
		}

		// Map ref
		if (calendarItem.getLocCode().equals("")){
			// With no location code the map row is hidden; the listener is still attached, but a
			// GONE row receives no taps.
			v.findViewById(R.id.llCalendarMap).setVisibility(LinearLayout.GONE);
		}
		((LinearLayout) v.findViewById(R.id.llCalendarMap))
				.setOnClickListener(new mapClickListener());
		
		// Records a page hit in the app's insight log, named after the item's desc1.
		if (calendarItem != null) {
			((cmApp) getActivity().getApplication()).addHitToInsight(cmApp.INSIGHT_HIT_PAGE, calendarItem.getDesc1());
		}
		((TextView) v.findViewById(R.id.tvAddToCalendar)).setText(DataHelper.getDatabaseString(getString(R.string.lp_addToCalendar)));

		return v;
	}

	// ADDTOCALENDAR
	class AddToCalendarClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View v) {
	            // Builds the calendar-insert intent from the item; if no activity handles it, a
	            // toast reports the failure instead of crashing.
	            Intent calEvent = CalenderHandling.addToCal(calendarItem);
	            try {
	                getActivity().startActivity(calEvent);
	            } catch(ActivityNotFoundException anf){
	                Toast.makeText(getActivity(), DataHelper.getDatabaseString(getString(R.string.lp_cant_add_to_cal)), Toast.LENGTH_SHORT).show();
	            }

	    }
	}

	
	

	// EMAIL
	class emailClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View v) {
	        // Sends with the teacher's address as the only recipient, offered through a chooser so
	        // the user picks the app.
	        Intent messageEmail = new Intent(Intent.ACTION_SEND);
	        messageEmail.setType("plain/text");
	        messageEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{calendarItem.getTeacherEmail()});
	        Intent chooser = Intent.createChooser(messageEmail, DataHelper.getDatabaseString(app.getApplicationContext().getString(R.string.mail_intent_title)));
	        startActivity(chooser);
	    }
	}

	// CALL
	class phoneClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View v) {
	        // ACTION_CALL places the call directly; it is started only when some activity resolves
	        // it, otherwise the click does nothing.
	        Intent callIntent = new Intent(Intent.ACTION_CALL);
	        callIntent.setData(Uri.parse("tel:" + calendarItem.getLocWorkTel()));

	        if (callIntent.resolveActivity(getActivity().getPackageManager())
	                != null) {
	            startActivity(callIntent);
	        }
	    }
	}

	// SHOW ON MAP
	class mapClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View v) {
	        // times reads "start - end" in the "calendarTimeFormat" pattern, the end only when it exists.
	        String times = "";
	        // With no start time, times stays empty even if an end exists.
	        if (calendarItem.getStart() != null) {
	            times = app.getDateFormat("calendarTimeFormat", calendarItem.getStart(), getActivity().getBaseContext());
	            times += (calendarItem.getEnd() != null ? " - " + app.getDateFormat("calendarTimeFormat", calendarItem.getEnd(), getActivity().getBaseContext()) : "");
	        }

	        ((NavigationHandler)getActivity()).showLocation(calendarItem.getLocCode(), calendarItem.getDesc1(), times);
	    }
	}

	// SMS
	class smsClickListener implements View.OnClickListener{
	    @Override
	    public void onClick(View v) {
	        // Before KitKat an sms: view intent goes to any app that resolves it, and a toast
	        // reports when none does.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
	            Intent callIntent = new Intent(Intent.ACTION_VIEW);
	            callIntent.setData(Uri.parse("sms:" + calendarItem.getLocWorkTel()));
	            try{
	                if (getActivity().getPackageManager().resolveActivity(callIntent, 0) != null) {
	                    startActivity(callIntent);
	                } else {
	                    Toast msg = Toast.makeText(getActivity(), DataHelper.getDatabaseString(getString(R.string.lp_no_txt_apps_installed)), Toast.LENGTH_SHORT);
	                    // Halving the default offsets under CENTER gravity places the toast near
	                    // the middle of the screen.
	                    msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
	                    msg.show();
	                }
	            } catch (ActivityNotFoundException anf){
	                // Shows the same toast when starting fails even though resolution succeeded.
	                Toast msg = Toast.makeText(getActivity(), DataHelper.getDatabaseString(getString(R.string.lp_no_txt_apps_installed)), Toast.LENGTH_SHORT);
	                msg.setGravity(Gravity.CENTER, msg.getXOffset() / 2, msg.getYOffset() / 2);
	                msg.show();
	            }
	        } else {
	            // From KitKat on, the intent is pinned to the default messaging app. When no app
	            // takes it, the click does nothing.
	            PackageManager pm = getActivity().getPackageManager();
	            Uri smsUri = Uri.parse("smsto:" +calendarItem.getLocWorkTel());
	            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
	            // getDefaultSmsPackage returns null when no default is set; setPackage(null) then
	            // leaves the intent open to any matching app.
	            smsIntent.setPackage(Telephony.Sms.getDefaultSmsPackage(getActivity()));
	            if (smsIntent.resolveActivity(pm) != null) {
	                startActivity(smsIntent);
	            }
	        }
	    }
	}

	/**
	 * Its onItemClick body is empty, so whatever uses the itemClickListener field gets no reaction
	 * to item taps.
	 */
	private class itemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// not used

		}

	}

	/**
	 * Only defers to the superclass, so nothing is reloaded on resume and the views keep what
	 * onCreateView set.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	}

}
