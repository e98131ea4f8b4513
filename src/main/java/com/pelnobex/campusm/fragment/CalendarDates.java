/*
 * Shows one week of calendar entries, from a Monday at midnight to the next Monday, for the
 * calendar type named in the fragment's arguments. Weeks are cached in the application's
 * calendarItems and calendarItemsLUD maps, keyed by the calendar type joined to the GMT-converted
 * week start. A cached week is used when it was stored since app startup or when the device is
 * offline; otherwise loadCalendar fetches it on a worker thread. Work moves back to the UI thread
 * through uiHandler, and loadViewForDate builds each week page and animates it into the
 * ViewFlipper.
 */
package com.pelnobex.campusm.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelnobex.campusm.Dbg;
import com.pelnobex.campusm.activity.FragmentHolder;
import com.pelnobex.campusm.aston.R;
import com.pelnobex.campusm.attendanceV2.notifications.AttendanceNotificationManagerV2;
import com.pelnobex.campusm.blendedcalendar.CombiCalendarHelper;
import com.pelnobex.campusm.calendar.CalendarItem;
import com.pelnobex.campusm.calendar.CalendarRootPageData;
import com.pelnobex.campusm.calendar.ListItemHelper;
import com.pelnobex.campusm.calendar.ListItemHelper$Header;
import com.pelnobex.campusm.calendar.ListItemHelper$Item;
import com.pelnobex.campusm.calendar.ListItemHelper$ListItem;
import com.pelnobex.campusm.cmApp;
import com.pelnobex.campusm.connection.ServiceConnect;
import com.pelnobex.campusm.control.TextView;
import com.pelnobex.campusm.object.ScreenInformation;
import com.pelnobex.campusm.util.CMAUTHWebServiceHelper;
import com.pelnobex.campusm.util.DataHelper;
import com.pelnobex.campusm.util.DateHelper;
import com.pelnobex.campusm.util.NetworkHelper;
import com.pelnobex.campusm.util.OAuthHelper;
import com.pelnobex.campusm.util.OAuthHelper$OAuthLoginListener;
import com.pelnobex.campusm.util.OAuthHelper$oAuthRefreshHelperListener;
import com.pelnobex.campusm.util.OAuthWebServiceHelper;
import com.pelnobex.campusm.util.SSOWebServiceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Both OAuth listener interfaces are implemented so that the OAuth branch of loadCalendar can
 * register this fragment; on a refreshed or new token, each success callback reruns loadCalendar.
 */
public class CalendarDates extends Fragment implements OAuthHelper$OAuthLoginListener, OAuthHelper$oAuthRefreshHelperListener, Serializable
{
  TextView titleView;

  String calType = "";
  /**
   * Arguments key for the string array that CalendarRootPageData is built from; onCreateView calls
   * getArguments() directly, so the fragment must be created with arguments that hold this key.
   */
  public static final String ROOTDATA_KEY = "root";
  OAuthHelper oAuthHelper;
  
  public static final String CALENDARITEM_KEY = "calendarItems";
  
  CalendarRootPageData pageData;

  /**
   * Replaced with a new adapter every time loadViewForDate builds a week page.
   */
  CalendarDates$CalendarDateListAdapter dateAdapter;
  ProgressBar loadingBar;

  cmApp app;

  /**
   * Captured in onCreateView and used later by the adapter to inflate rows, and by loadViewForDate
   * to inflate week pages.
   */
  LayoutInflater inflater;
  DatePickerDialog datePicker;
  Calendar pickerCalendar = null;

  private ScreenInformation screenInfo;
  private Handler uiHandler;
  /**
   * The week window. startDate is midnight on a Monday and endDate is seven days later. Both are
   * kept across recreation through onSaveInstanceState, and startDate is also part of the cache
   * key.
   */
  Date startDate;
  Date endDate;
  Date today;
  
  /**
   * Static, so it is loaded once per process and shared by every instance. If loading fails, it
   * stays as an empty Properties and is never retried, because it is no longer null.
   */
  public static Properties colorList;
  
  View masterView;

  private ImageButton prevButton;
  private ImageButton nextButton;

  ViewFlipper viewFlipper;

  /**
   * The list on the page shown most recently; it is the only list registered with the holder's
   * pull-to-refresh.
   */
  ListView dateList;
  
  private ActionBar actionBar;
  
  /**
   * Set in onResume. When true, loadViewForDate gives the list a selector and checks a row so the
   * detail pane has something to show.
   */
  boolean detailShown = false;
  
  /**
   * Read and written only through the synchronized setLoading and isLoading, because worker
   * threads and the UI thread both touch it.
   */
  private boolean loading = false;
  
  SSOWebServiceHelper ssoHelper;
  OAuthWebServiceHelper oAuthWebService;
  CMAUTHWebServiceHelper cmAuthWebService;
  String serviceId;
  
  Object loadLock = new Object();

  /**
   * Given to FixedDatePickerDialog in onCreateDialog.
   */
  private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerListener(this);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);

    // The master/detail frame is the returned root; the week view built below is placed into its
    // fvMaster frame.
    masterView = inflater.inflate(R.layout.fragment_master_detail, container, false);
    final View view = inflater.inflate(R.layout.fragment_calendar_date_view, container, false);
    
    // A Handler built without a Looper binds to the current thread, which is the UI thread for
    // onCreateView; posts made from worker threads therefore run on the UI thread.
    uiHandler = new Handler();

    // The restored dates win over the defaults below, because the defaults are applied only when a
    // date is still null.
    if (savedInstanceState != null)
    {
      if (savedInstanceState.containsKey("dateStart"))
      {
        startDate = new Date(savedInstanceState.getLong("dateStart"));
      }
      if (savedInstanceState.containsKey("dateEnd"))
      {
        endDate = new Date(savedInstanceState.getLong("dateEnd"));
      }
    }
    
    screenInfo = new ScreenInformation(getActivity());

    
    if (colorList == null)
    {
      colorList = new Properties();
      try
      {
        InputStream is = getResources().openRawResource(R.raw.defaults);
        colorList.load(is);
        is.close();

      }
      catch (Resources.NotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    app = (cmApp) getActivity().getApplication();
    this.inflater = inflater;
    // getArguments() must not be null here; see ROOTDATA_KEY.
    pageData = new CalendarRootPageData(getArguments().getStringArray(ROOTDATA_KEY));
    actionBar = ((FragmentHolder)getActivity()).getSupportActionBar();
    
    loadingBar = (ProgressBar) view.findViewById(R.id.pbLoading);

    today = Calendar.getInstance().getTime();
    if (startDate == null)
    {
      // For a Wednesday at 10:30 this gives the Monday of that week at 00:00; endDate then becomes
      // the following Monday at 00:00.
      startDate = getStartMonday(today);
    }
    if (endDate == null)
    {
      endDate = getEndSunday(startDate);
    }


    viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

    nextButton = (ImageButton) view.findViewById(R.id.next);
    nextButton.setContentDescription(DataHelper.getDatabaseString(getString(R.string.lp_gotoNextWeek)));
    nextButton.setOnClickListener(new NextWeekClickListener(this));

    prevButton = (ImageButton) view.findViewById(R.id.pre);
    prevButton.setOnClickListener(new PreviousWeekClickListener(this));
    prevButton.setContentDescription(DataHelper.getDatabaseString(getString(R.string.lp_gotoPrevWeek)));
    titleView = (TextView)view.findViewById(R.id.title);
    titleView.setOnClickListener(new TitleClickListener(this));
    
    boolean cache = true;

    // Must match the key built in showCalendarResult, or freshly stored items are never found here.
    String key = pageData.getCalType() + ":" + CombiCalendarHelper.convertLocalTimestampToGMT(startDate.getTime());

    // items and LUD are looked up separately. A week can have a store time and no list, which is
    // why the three-way choice below exists.
    ArrayList<CalendarItem> items = app.calendarItems.get(key);
    Long LUD = app.calendarItemsLUD.get(key);
    
    // && binds tighter than ||. The cache is used when the week was stored after startup, or when
    // there is no network, even if nothing was ever stored. startupTime is multiplied by 1000 so
    // it can be compared with LUD, which holds milliseconds from Date.getTime().
    if (LUD != null && LUD >= (app.startupTime * 1000L) || !NetworkHelper.isNetworkConnected(getActivity()))
    {
      cache = true;
    }
    else
    {
      cache = false;
    }
    
    if (cache == true)
    {


      // Cached list with its time; store time only, with an empty list; or nothing at all, with an
      // empty list and -1 as the timestamp. Status 0 makes loadViewForDate replace the flipper
      // contents without animation.
      if (items != null)
      {
        postItems(items, 0, LUD);
      }
      else if (LUD != null)
      {
        postItems(new ArrayList<CalendarItem>(), 0, LUD);
      }
      else
      {
        postItems(new ArrayList<CalendarItem>(), 0, -1L);
      }


    }
    else
    {
      // The network load runs off the UI thread. The spinner is posted, not shown at once, so it
      // appears only after this method has returned.
      new Thread(new LoadCalendarTask(this)).start();
      showProgressDialog();
    }

    
    
    ((FrameLayout)masterView.findViewById(R.id.fvMaster)).addView(view);

    setHasOptionsMenu(true);
    ((cmApp)getActivity().getApplication()).addHitToInsight(cmApp.INSIGHT_HIT_PAGE, pageData.getDesc());
    // A retained instance keeps its fields, such as startDate and the cache-related state, when
    // the activity is recreated for a configuration change.
    setRetainInstance(true);
    return masterView;
  }

  public void onResume()
  {
    super.onResume();
    actionBar.setTitle(pageData.getDesc());

    // The detail pane is shown only on a screen whose size class is above 0 and in portrait
    // orientation; every other case hides it.
    if (screenInfo.getScreenSize() > 0 && screenInfo.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT)
    {
      ((FrameLayout)masterView.findViewById(R.id.fvDetail)).setVisibility(View.VISIBLE);
      detailShown = true;
    }
    else
    {
      ((FrameLayout)masterView.findViewById(R.id.fvDetail)).setVisibility(View.GONE);
      detailShown = false;
    }
  }
  
  /**
   * Dates are stored as epoch milliseconds under the same keys that onCreateView reads back.
   */
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (startDate != null)
    {
      outState.putLong("dateStart", startDate.getTime());
    }
    if (endDate != null)
    {
      outState.putLong("dateEnd", endDate.getTime());
    }
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // Unregisters the current list so the holder's refresher keeps no reference to this fragment's
    // view.
    if (dateList != null)
    {
      ((FragmentHolder)getActivity()).removeRefreshableViewFromRefresher(dateList);
    }
  }
  

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.calendar_week, menu);
    menu.findItem(R.id.action_date).setTitle(DataHelper.getDatabaseString(getString(R.string.lp_gotoDate)));
    menu.findItem(R.id.action_date).setOnMenuItemClickListener(new DatePickerMenuListener(this));
    super.onCreateOptionsMenu(menu, inflater);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.action_date)
    {
      showDatePicker();
    }
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * The picker opens on today's date and is handled by GoToDateListener. Calendar.MONTH is
   * zero-based, which is the form DatePickerDialog expects.
   */
  final void showDatePicker()
  {
    Calendar c = Calendar.getInstance(Locale.UK);
    c.setTime(new Date(System.currentTimeMillis()));
    GoToDateListener goToDateListener = new GoToDateListener(this);
    datePicker = new DatePickerDialog(this.getActivity(), goToDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    datePicker.show();
  }
  
  /**
   * Worker threads use this to hand a week to the UI thread. sc carries the status, which doubles
   * as the animation direction, and ts the store time, or -1 when none exists.
   */
  private void postItems(ArrayList<CalendarItem> items, int sc, long ts)
  {
    uiHandler.post(new PostItemsRunnable(this, ts, items, sc));
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Runs on a worker thread. The SSO, CMAUTH and OAuth branches leave the answer to their
   * callbacks; they and the direct branch show it through showCalendarResult, which posts the
   * finish and hide at its end.
   */
  void loadCalendar(int statusCode)
  {
    calType = pageData.getCalType();
    
    // The result is used with containsKey right away, so getDetailsForService must return a map
    // for every calendar type reached here.
    HashMap<String, String> serviceDetails = app.getDetailsForService(calType);
    String serviceId = null;
    if (serviceDetails.containsKey("userid"))
    {
      serviceId = serviceDetails.get("userid");
    }
    
    // The flag is raised before any branch runs, including the ones that hand the answer to
    // callbacks or prompts.
    setLoading(true);
    // ssoHost is checked first, so a service that has both ssoHost and an accessType takes the SSO
    // route.
    if (serviceDetails.containsKey("ssoHost"))
    {
      // SSO
      ssoHelper = new SSOWebServiceHelper(new SSOCalendarCallback(this), getActivity());
      ssoHelper.callSSORetrieveCalendar(calType, pageData.getCalType(), getDateString(startDate), getDateString(endDate), statusCode);
      return;
    }
    else if (serviceDetails.containsKey("accessType") && serviceDetails.get("accessType").equals("CMAUTH"))
    {
      // CMAUTH
      cmAuthWebService = new CMAUTHWebServiceHelper(new CMAUTHCalendarCallback(this, serviceId), getActivity());
      cmAuthWebService.callCMAUTHRetrieveCalendar(calType, pageData.getCalType(), getDateString(startDate), getDateString(endDate), statusCode);
      return;
    }
    else if (serviceDetails.containsKey("accessType") && serviceDetails.get("accessType").equals("OAUTH"))
    {
      HashMap<String, Object> theToken = app.getToken(serviceId, "accessToken", serviceDetails.get("oAuthScope"));
      if (theToken != null)
      {
        oAuthWebService = new OAuthWebServiceHelper(new OAuthCalendarCallback(this, serviceId), getActivity());
        oAuthWebService.callOAuthRetrieveCalendar(calType, pageData.getCalType(), getDateString(startDate), getDateString(endDate), statusCode, (String)theToken.get("token"));
      }
      else
      {
        // With no stored token, the sign-in prompt is posted to the UI thread. The helper is built
        // holding statusCode, so refreshComplete and oAuthTokenComplete can read it back through
        // statusCodeFromCalendar when they rerun loadCalendar.
        getActivity().runOnUiThread(new ShowAuthPromptRunnable(this));
        oAuthWebService = new OAuthWebServiceHelper(getActivity(), statusCode);
        oAuthHelper = new OAuthHelper();
        oAuthHelper.loginListener = this;
        oAuthHelper.refreshListener = this;
        
        oAuthHelper.doReauthentication(serviceId, true, getActivity());
      }
      return;
    }
    else
    {
      // Direct call to the calendar service with stored credentials
      HashMap<String, Object> item = null;
      try
      {
        HashMap<String, String> creds = app.getCredentialsForService(calType, getActivity());
        if (creds == null)
        {
          // Without stored credentials, the user is prompted instead, and this call ends without
          // reaching showCalendarResult.
          app.createPasswordPromptForCalendarView(calType, getActivity(), new PasswordPromptCallback(this));
          return;
        }
       
        HashMap<String, String> details = app.getDetailsForService(calType);
        
        ServiceConnect conn = new ServiceConnect();
        // Builds a retrieveCalendar element in the calendar namespace, with username, password,
        // calType, start and end as child elements.
        Document payload = DocumentHelper.createDocument();
        Namespace ns = new Namespace("", "http://calendar.example/ns");
        QName rname = new QName("retrieveCalendar", ns);
        Element header = payload.addElement(rname);
        NetworkHelper.createdom4jElementWithContent(header, "username", creds.get("username"));
        NetworkHelper.createdom4jElementWithContent(header, "password", creds.get("password"));
        NetworkHelper.createdom4jElementWithContent(header, "calType", pageData.getCalType());
        NetworkHelper.createdom4jElementWithContent(header, "start", getDateString(startDate));
        NetworkHelper.createdom4jElementWithContent(header, "end", getDateString(endDate));
        conn.app = app;
        conn.dom4jpayload = payload;
        conn.proxyAddress = details.get("proxyAddress");
        conn.proxyKey = details.get("proxyKey");
        conn.proxyUrl = details.get("proxyUrl");
        conn.uniProxy = true;

        // Basic auth support
        if (details.get("authUser")!=null && details.get("authPass")!=null)
        {
         conn.basicAuthUser = details.get("authUser");
         conn.basicAuthPassword = details.get("authPass");
        }

        // A non-empty serviceURL takes priority; otherwise "/retrieveCalendar" is appended to the
        // default baseURL.
        if (details.containsKey("serviceURL") && !details.get("serviceURL").equals(""))
        {
          conn.url = details.get("serviceURL");
        }
        else
        {
          conn.url = app.defaults.getProperty("baseURL") + "/retrieveCalendar";
        }
        
        item = conn.callService();
      }
      catch (Exception e)
      {
        // If anything above throws, item stays null. showCalendarResult then throws on its first
        // item.get, catches that, and still posts the finish and hide steps.
        e.printStackTrace();
      }
      showCalendarResult(item, statusCode);
    }
  }

  /**
   * Shows an answer of the direct request or a sign-in helper, on a worker thread.
   */
  void showCalendarResult(HashMap<String, Object> item, int statusCode)
  {
    try
    {
      // A fault returns before the closing posts, so LoadFinishedRunnable is not posted on this
      // path; only the hide and the fault display are posted.
      if (item.get("faultstring") != null)
      {
        hideProgressDialog();
        
        uiHandler.post(new ShowFaultRunnable(this, item));
        Toast.makeText(getActivity(), (String)item.get("faultstring"), Toast.LENGTH_SHORT).show();
        

        return;
      }

      
      if (item.get("returnStatus") != null)
      {
        HashMap<String,String> returned = (HashMap<String,String>)item.get("returnStatus");

        if (returned.get("type").equals("E"))
        {
          if (returned.get("desc").equals("Not authorised") || returned.get("desc").equals("password is empty"))
          {
            uiHandler.post(new ShowNoAuthRunnable(this));
          }
          else
          {
            uiHandler.post(new ShowErrorRunnable(this, returned));
          }
        }
        else if (returned.get("type").equals("I"))
        {
          uiHandler.post(new ShowInfoRunnable(this, item));
        }
        else if (returned.get("type").equals("S"))
        {
          long ts = new Date().getTime();
          ArrayList<CalendarItem> items = new ArrayList<CalendarItem>();
          postItems(items, statusCode, ts);

        }
        
      }
      else
      {
        // The calendar value is a list when there are several entries and a map holding one
        // "calitem" when there is a single entry. Any other value, such as null, leaves items
        // empty, and an empty week is still cached below. A missing retrieveCalendarResponse
        // throws and is caught.
        Object calItems = ((HashMap<String,Object>)item.get("retrieveCalendarResponse")).get("calendar");
        ArrayList<CalendarItem> items = new ArrayList<CalendarItem>();
        
        if(calItems instanceof ArrayList<?>)
        {
          ArrayList<HashMap<String,String>> arr = (ArrayList<HashMap<String,String>>)calItems;

          for (int i = 0; i < arr.size(); i++)
          {

            HashMap<String,String> theItem = arr.get(i);
            
            CalendarItem cal = new CalendarItem();
            // convertDateString returns null for a string that fails to parse, so any of the date
            // fields may end up null.
            cal.setCalDate(convertDateString(theItem.get("calDate")));
            cal.setCalendarName(pageData.getCalType());
            cal.setDesc1(theItem.get("desc1"));
            cal.setDesc2(theItem.get("desc2"));
            cal.setDesc3(theItem.get("desc3"));
            cal.setDuration(theItem.get("duration"));
            cal.setDurationUnit(theItem.get("durationUnit"));
            cal.setEnd(convertDateString(theItem.get("end")));
            cal.setLegendCol(theItem.get("legendCol"));
            cal.setLocAdd1(theItem.get("locAdd1"));
            cal.setLocAdd2(theItem.get("locAdd2"));
            cal.setLocAddPostCode(theItem.get("locAddPostCode"));
            cal.setLocCode(theItem.get("locCode"));
            cal.setLocWorkTel(theItem.get("locWorkTel"));
            cal.setStart(convertDateString(theItem.get("start")));
            cal.setTeacherEmail(theItem.get("teacherEmail"));
            cal.setTeacherName(theItem.get("teacherName"));
            cal.setEventRef(theItem.get("eventRef"));
            cal.setRefDate(theItem.get("refDate"));
            cal.setAttendanceExclude(theItem.get("attendanceExclude"));
            // The start offset is read from the raw start string, not from the parsed Date.
            int offset = CombiCalendarHelper.getOffsetFromString(theItem.get("start"));
            cal.setStartOffset(offset);
            
            items.add(cal);



          }
        }
        else if (calItems instanceof HashMap<?,?>)
        {
          HashMap<String,String> theItem = (HashMap<String,String>)((HashMap<String,Object>)calItems).get("calitem");
          
          CalendarItem cal = new CalendarItem();
          cal.setCalDate(convertDateString(theItem.get("calDate")));
          cal.setCalendarName(pageData.getCalType());
          cal.setDesc1(theItem.get("desc1"));
          cal.setDesc2(theItem.get("desc2"));
          cal.setDesc3(theItem.get("desc3"));
          cal.setDuration(theItem.get("duration"));
          cal.setDurationUnit(theItem.get("durationUnit"));
          cal.setEnd(convertDateString(theItem.get("end")));
          cal.setLegendCol(theItem.get("legendCol"));
          cal.setLocAdd1(theItem.get("locAdd1"));
          cal.setLocAdd2(theItem.get("locAdd2"));
          cal.setLocAddPostCode(theItem.get("locAddPostCode"));
          cal.setLocCode(theItem.get("locCode"));
          cal.setLocWorkTel(theItem.get("locWorkTel"));
          cal.setStart(convertDateString(theItem.get("start")));
          cal.setTeacherEmail(theItem.get("teacherEmail"));
          cal.setTeacherName(theItem.get("teacherName"));
          cal.setEventRef(theItem.get("eventRef"));
          cal.setRefDate(theItem.get("refDate"));
          cal.setAttendanceExclude(theItem.get("attendanceExclude"));
          int offset = CombiCalendarHelper.getOffsetFromString(theItem.get("start"));
          cal.setStartOffset(offset);
          
          items.add(cal);
        }
        
        // Built the same way as in onCreateView and showWeek, so the week stored here is the one
        // found there.
        String key = pageData.getCalType() + ":" + CombiCalendarHelper.convertLocalTimestampToGMT(startDate.getTime());
        long ts = new Date().getTime();

        // Save notifications if present.
        if (app.dh.haveMenuItemWithCode(app.profileId, "AM"))
        {
          
          // Check-in reminders are updated only when the current profile has a menu item with code
          // "AM".
          app.updateCalCheckInReminder(key, pageData.getCalType(), items);
        }
        if (app.ATM2_ENABLED)
        {
          AttendanceNotificationManagerV2 am2nm = new AttendanceNotificationManagerV2(app);
          am2nm.setATM2NotificationReminders(key, items);
        }
        // The list and its store time are saved together. The time is what later lets onCreateView
        // and showWeek treat this week as fresh for the rest of the app session.
        app.calendarItems.put(key, items);
        app.calendarItemsLUD.put(key, ts);
        // Save the local data store to disk.
        app.saveCalItemsState();

        postItems(items, statusCode, ts);

      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Reached after success, after an error status, and after any caught exception, but not after
    // a fault.
    uiHandler.post(new LoadFinishedRunnable(this));
    hideProgressDialog();
    
  }

  
  /**
   * Both spinner methods only post to uiHandler, so they can be called from any thread.
   */
  public void showProgressDialog()
  {
    uiHandler.post(new ShowProgressRunnable(this));
  }

  public void hideProgressDialog()
  {
    uiHandler.post(new HideProgressRunnable(this));
  }
  
  /**
   * Reloads with status 0, which means a full replace with no animation, and only when a network
   * is available. It runs on the caller's thread.
   */
  public void doDialogReturn()
  {
    if (NetworkHelper.isNetworkConnected(getActivity()))
    {
      loadCalendar(0);
    }
     
  }

  /**
   * Setting DAY_OF_WEEK keeps the week that the date falls in, so the result depends on the
   * default locale's first day of the week. Where weeks start on Sunday, a Sunday maps to the next
   * day rather than six days back.
   */
  public Date getStartMonday(Date date)
  {
    Calendar res = Calendar.getInstance();
    res.setTime(date);

    res.set(Calendar.HOUR_OF_DAY, 0);
    res.set(Calendar.MINUTE, 0);
    res.set(Calendar.SECOND, 0);
    res.set(Calendar.MILLISECOND, 0);
    res.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    return res.getTime();
  }

  /**
   * Adds seven days, so the end is the next Monday at 00:00, not a Sunday.
   */
  public Date getEndSunday(Date date)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.add(Calendar.DATE,7);
    return cal.getTime();
  }

  /**
   * Uses a Calendar in the default time zone, so the timestamp sent to services reflects the
   * device's zone.
   */
  public String getDateString(Date date)
  {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return DateHelper.getTimeStamp(cal);
  }
  
  /**
   * Returns null instead of throwing when DateHelper cannot parse the string.
   */
  public Date convertDateString(String string)
  {
    try
    {
      return DateHelper.getCalFromStringIncludeTimeZone(string).getTime();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Each slide lasts 300 ms and moves a full parent width. Next week pairs inFromRight with
   * outToLeft, and previous week pairs inFromLeft with outToRight.
   */
  protected Animation inFromRightAnimation()
  {

    Animation inFromRight = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    inFromRight.setDuration(300);
    inFromRight.setInterpolator(new AccelerateInterpolator());
    return inFromRight;
  }

  protected Animation outToLeftAnimation()
  {
    Animation outToLeft = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
        -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
        Animation.RELATIVE_TO_PARENT, 0.0f);
    outToLeft.setDuration(300);
    outToLeft.setInterpolator(new AccelerateInterpolator());
    return outToLeft;
  }

  protected Animation inFromLeftAnimation() {
    Animation inFromLeft = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
    inFromLeft.setDuration(300);
    inFromLeft.setInterpolator(new AccelerateInterpolator());
    return inFromLeft;
  }

  protected Animation outToRightAnimation() {
    Animation outtoRight = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
        +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
        Animation.RELATIVE_TO_PARENT, 0.0f);
    outtoRight.setDuration(300);
    outtoRight.setInterpolator(new AccelerateInterpolator());
    return outtoRight;
  }
  
  public void moveToNextWeek()
  {
    // Don't allow attempt to move if still loading
    if (loadingBar.getVisibility() != View.GONE)
    {
      return;
    }

    showProgressDialog();
    
    new Thread(new NextWeekRunnable(this)).start();
  }
  
  public void moveToPreWeek()
  {
    // Don't allow attempt to move if still loading
    if (loadingBar.getVisibility() != View.GONE)
    {
      return;
    }

    showProgressDialog();

    new Thread(new PreviousWeekRunnable(this)).start();
  }

  public void refreshCurrentWeek()
  {
    // Only refresh when a network is available
    if (NetworkHelper.isNetworkConnected(getActivity()))
    {
      // Offline, no thread is started, and the holder is told right away that the pull-to-refresh
      // has finished.
      new Thread(new RefreshWeekRunnable(this)).start();
    }
    else
    {
      ((FragmentHolder)getActivity()).setPullToRefreshComplete();
    }
  }
  
  /**
   * Synchronized on this fragment, so a value set on a worker thread is seen by the UI thread, and
   * the other way round.
   */
  synchronized void setLoading(boolean newLoading)
  {
    loading = newLoading;
  }
  
  final synchronized boolean isLoading()
  {
    return loading;
  }
  
  public void goToDate()
  {
    showProgressDialog();
    
    new Thread(new GoToDateRunnable(this)).start();
    
  }

  /**
   * Shows the week from startDate, from the cache by onCreateView's rule, on a worker thread.
   */
  void showWeek(int direction)
  {
    String key = pageData.getCalType() + ":" + CombiCalendarHelper.convertLocalTimestampToGMT(startDate.getTime());
    ArrayList<CalendarItem> items = app.calendarItems.get(key);
    Long LUD = app.calendarItemsLUD.get(key);
    // Offline with nothing cached posts an empty list and -1 as the timestamp. Otherwise the
    // direction travels through loadCalendar as its status code and reaches postItems as sc.
    if (LUD != null && LUD >= (app.startupTime * 1000L) || !NetworkHelper.isNetworkConnected(getActivity()))
    {
      postItems(items != null ? items : new ArrayList<CalendarItem>(), direction, LUD != null ? LUD : -1L);
      hideProgressDialog();
    }
    else
    {
      loadCalendar(direction);
    }
  }

  @Override
  public void refreshComplete(String serviceId)
  {
    // Retries the load with the status code saved in the OAuthWebServiceHelper built when the
    // token was missing.
    loadCalendar(oAuthWebService.statusCodeFromCalendar());
  }

  @Override
  public void refreshFailed(String serviceId, int okToReauth)
  {
    // A failed refresh is only logged; no reload is attempted.
    Dbg.d("OAUTH", "Couldn't refresh token");
  }

  @Override
  public void authComplete(String oAuthCode, String serviceId)
  {
    HashMap<String, String> details = app.getDetailsForServiceId(serviceId);
    // Exchanges the sign-in code for a token, using the callback type from the service details;
    // the token result comes back through oAuthTokenComplete or oAuthTokenFailed.
    oAuthHelper.doUdateTokenWithCode(getActivity(), oAuthCode, serviceId, details.get("oAuthCallbackType"));
  }

  @Override
  public void oAuthTokenComplete(String serviceId)
  {
    loadCalendar(oAuthWebService.statusCodeFromCalendar());
  }

  @Override
  public void oAuthTokenFailed(String serviceId)
  {
    Dbg.d("OAUTH", "Couldn't get a new token");
  }

  /**
   * Id 0 builds a FixedDatePickerDialog set to today that reports through dateSetListener; any
   * other id returns null.
   */
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;

    switch (id)
    {
      case 0:
        // Use the current date as the default date in the picker
        pickerCalendar = Calendar.getInstance();
        // Create a new instance of DatePickerDialog and return it
        int year = pickerCalendar.get(Calendar.YEAR);
        int month = pickerCalendar.get(Calendar.MONTH);
        int day = pickerCalendar.get(Calendar.DAY_OF_MONTH);
        dialog = new CalendarDates$FixedDatePickerDialog(this, getActivity(), dateSetListener, year, month, day);

        break;
    }
    return dialog;
  }

  // Builds the week list (a header per day followed by that day's items) and shows it,
  // animating in the given direction (1 = previous week, 2 = next week).
  void loadViewForDate(ArrayList<CalendarItem> items, int direction)
  {
    // A new page is inflated for every week, and the flipper holds the pages.
    View view = inflater.inflate(R.layout.listitem_calendar_view_list, null);
    // The old list is unregistered before the new one is registered, so the refresher only ever
    // tracks the newest list.
    if (dateList != null && getActivity() != null)
    {
      ((FragmentHolder)getActivity()).removeRefreshableViewFromRefresher(dateList);
    }
    dateList = (ListView) view.findViewById(R.id.datelist);
    try
    {
      ((FragmentHolder)getActivity()).addRefreshableViewToRefresher(dateList, new CalendarRefreshListener(this));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    dateList.setOnItemClickListener(new DateListItemClickListener(this));
    if (detailShown)
    {
      dateList.setSelector(getResources().getDrawable(R.drawable.listitem_selector));
    }

    ArrayList<ListItemHelper$Item> listItems = new ArrayList<ListItemHelper$Item>();
    // Sorts the caller's list in place. When that list came from app.calendarItems, the cached
    // list is reordered too. CalendarItem must be Comparable.
    Collections.sort(items);
    Calendar day = Calendar.getInstance();
    day.setTime(startDate);
    // Snaps to Monday again, in case startDate was not already a Monday.
    day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    ListItemHelper helper = new ListItemHelper();
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    String timeFormat = app.defaults.getProperty("calendarTimeFormat");
    // Seven days, each a header followed by every entry whose start formats to the same "dd MMMM
    // yyyy" text in the default zone. Entries dated outside the week get no row, and a null start
    // makes format throw.
    for (int dayIndex = 0; dayIndex < 7; dayIndex++)
    {
      String dayName = dayFormat.format(day.getTime());
      String dateText = dateFormat.format(day.getTime());
      listItems.add(new ListItemHelper$Header(helper, dateText, dayName, app, day.getTime()));
      for (CalendarItem calItem : new ArrayList<CalendarItem>(items))
      {
        if (dateFormat.format(calItem.getStart()).equals(dateText))
        {
          listItems.add(new ListItemHelper$ListItem(helper, calItem, timeFormat, app));
        }
      }
      day.add(Calendar.DATE, 1);
    }

    // The page is tagged with the current title text.
    view.setTag(((TextView)masterView.findViewById(R.id.title)).getText().toString());
    // Directions 0 and 3 clear the flipper and show the page without animation. Any value other
    // than 0 to 3 still builds the list but never adds the page.
    switch (direction)
    {
      case 0:
        viewFlipper.removeAllViews();
        viewFlipper.addView(view);
        break;
      case 1:
        if (viewFlipper.getChildCount() > 1)
        {
          for (int index = 1; index < viewFlipper.getDisplayedChild(); index++)
          {
            viewFlipper.removeViewAt(index);
          }
        }
        viewFlipper.setInAnimation(inFromLeftAnimation());
        viewFlipper.setOutAnimation(outToRightAnimation());
        viewFlipper.addView(view);
        viewFlipper.showNext();
        break;
      case 2:
        if (viewFlipper.getChildCount() > 1)
        {
          for (int index = 1; index < viewFlipper.getDisplayedChild(); index++)
          {
            viewFlipper.removeViewAt(index);
          }
        }
        viewFlipper.setInAnimation(inFromRightAnimation());
        viewFlipper.setOutAnimation(outToLeftAnimation());
        viewFlipper.addView(view);
        viewFlipper.showNext();
        break;
      case 3:
        viewFlipper.removeAllViews();
        viewFlipper.addView(view);
        break;
      default:
        break;
    }

    try
    {
      // The adapter is attached after the page is in the flipper, and it reads the rows built
      // above.
      dateAdapter = new CalendarDates$CalendarDateListAdapter(this, getActivity(), R.string.app_name, listItems);
      dateList.setAdapter(dateAdapter);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Position 0 is always Monday's header, so position 1 is Monday's first entry, or Tuesday's
    // header when Monday is empty.
    if (detailShown && dateAdapter.getCount() > 0 && !dateList.isSelected())
    {
      dateList.setItemChecked(1, true);
    }
    if (dateAdapter != null)
    {
      dateAdapter.notifyDataSetChanged();
    }
  }

  void showDetail(Bundle args)
  {
    // The child fragment manager places the detail fragment inside this fragment's own fvDetail
    // frame. Each call replaces the previous detail.
    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    Fragment detail = new CalendarDetail();
    detail.setArguments(args);
    ft.replace(R.id.fvDetail, detail);
    ft.commit();
  }
}
