/*
 * Hosts the agenda pages through an AgendaPagerManager and keeps the shared selected time in
 * CalendarContext. onCreate registers broadcast receivers and sets up selectedTime. onResume reads
 * the mode arguments and the hide-declined preference. It then either builds a new pager manager
 * or, after a pause, updates and resumes the existing one. onPause pauses the manager and sets
 * pendingReload for that choice, and onDestroy unregisters the receivers and destroys the manager.
 * Navigation calls pass target times to the manager, and getMode turns the argument flags into one
 * int.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.calendar.widget.ViewPager.AgendaPagerManager;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

public class AgendaFragment extends Fragment implements Navigator{
	private static int unusedCounter = 0;
	private int reserved1 = 0;
	private int reserved2 = 0;
	private int reserved3 = 0;
	private int reserved4 = 0;

    private int defaultMode = 3;
    private boolean hideDeclined = false;
	Time selectedTime;
	private Runnable refreshRunnable = new AgendaTimeRefreshTask(this);//For Calendar Time refresh

    private final int MODE_NONE = -1;
    private final int MODE_DEFAULT = 0;
    private final int MODE_ALTERNATE = 1;
    AgendaPagerManager pagerManager;
    private boolean vCalendar = false;
    private boolean getEventUri = false;
    private boolean includeAssociatedNotes = true;
    /**
     * True only between onPause and the next onResume, and it makes that resume reuse the manager
     * rather than build a new one.
     */
    private boolean pendingReload = false;
    /**
     * -1 until the first resume; after that, 1 or 0 for the hide-declined value seen at the last
     * resume.
     */
    private int lastHideDeclined = -1;
    boolean resumed = false;
    Context context = null;

    private static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    protected static final String BUNDLE_KEY_RESTORE_TIME = "key_restore_time";
    private static boolean verbose  = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * Static, so setCalendarPickChanged can mark it from anywhere; onCreate clears it, and it
     * picks a forced update on a reusing resume.
     */
    static boolean calendarPickChanged = false;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // The application context is kept, not the activity, and onDestroy sets it to null.
        context = getActivity().getApplicationContext();
        
        // register refresh receiver
        IntentFilter filter_refresh = new IntentFilter();
        filter_refresh.addAction("com.htc.calendar.action.AGENDA_VIEW_REFRESH");
        filter_refresh.addAction("com.htc.calendar.action.CALENDARS_PICKER_CHANGED");
        // Only broadcasters that hold the named permission can reach this receiver.
        getActivity().registerReceiver(refreshReceiver, filter_refresh, "com.htc.permission.APP_DEFAULT", null);
        // Listen for provider updates
        IntentFilter filter_providerchange = new IntentFilter();
        filter_providerchange.addAction("android.intent.action.PROVIDER_CHANGED");
        // Provider-change intents carry a content URI, and a filter without a data scheme would
        // not match intents that have data.
        filter_providerchange.addDataScheme("content");
        getActivity().registerReceiver(providerChangedReceiver, filter_providerchange);
        
        selectedTime = new Time(Utils.getTimeZone(context, refreshRunnable));
        Bundle arg =getArguments();
        
        long base = 0;
        if (savedInstanceState != null){
             base = savedInstanceState.getLong(BUNDLE_KEY_RESTORE_TIME);
             if(DEBUG)Log.v("AgendaFragment", "Restore value from icicle: " + base);
        }
        if (base == 0){
            if (arg != null){
                base = arg.getLong("beginTime", 0);
            }
            if(DEBUG){
                Time t = new Time();
                t.set(base);
                Log.v("AgendaFragment", "Restore value from intent: " + t.toString());
            }
        }
        if (base == 0) {
            if(DEBUG)Log.v("AgendaFragment", "Restored from current time");
            base = System.currentTimeMillis();
        }
        
        // onResume later overwrites this with the time stored in CalendarContext.
        long now = HtcUtils.getCorrectMillis(System.currentTimeMillis());
        selectedTime.set(now);
        
        calendarPickChanged = false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.agenda_pagerlayout, null); 
    } 

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {    	
    	super.onActivityCreated(savedInstanceState);
    }    

    @Override
    public void onResume() {
        super.onResume();
        CalendarULog.printSwitchToAgenda();
        		
        // Each resume starts from the time shared through CalendarContext, so a change made in
        // another view carries over here.
        selectedTime.set(CalendarContext.getInstance().getCurrentSelectedTime());
        // Set as a default here; the arguments below may change it, and with no arguments it
        // becomes false.
        getEventUri = true;
		Bundle b = getArguments();
		if(b != null) {
			String type = b.getString("mimeType");

			// "text/event-url" keeps getEventUri true and reads only the notes flag. The vCalendar
			// type reads vCalendar and GetEventUri and keeps the earlier notes value. Any other
			// type reads all three.
			if(null != type && type.compareTo("text/event-url") == 0) {
				getEventUri = true;
				includeAssociatedNotes = b.getBoolean("IncludeAssociatedNotes", true);
			}
			else if(null != type && type.compareTo("text/x-vCalendar") == 0) {
				vCalendar = b.getBoolean("vCalendar", false);
				getEventUri = b.getBoolean("GetEventUri", false);
			}
			else{
				vCalendar = b.getBoolean("vCalendar", false);
				getEventUri = b.getBoolean("GetEventUri", false);
				includeAssociatedNotes = b.getBoolean("IncludeAssociatedNotes", true);
			}
		}
		else {
			getEventUri = false;
		}

        if(getActivity()!=null){
        	IntentFilter filter_statusbarTap = new IntentFilter();
	        filter_statusbarTap.addAction("com.htc.intent.action.STATUS_BAR_TAP_EVENT");    		
			// Registered on every resume and unregistered on every pause, so it is only active
			// while the fragment is resumed.
			getActivity().registerReceiver(statusBarTapReceiver, filter_statusbarTap, "com.htc.permission.APP_PLATFORM", null);
        }
        
        hideDeclined = CalendarPreferenceActivity.getPreferenceHideDeclined(getActivity());
        // A change in the preference since the last resume clears pendingReload and forces a full
        // rebuild; e.g. last 0 and now true rebuilds.
        if(lastHideDeclined != -1 && hideDeclined != (lastHideDeclined == 1 ? true : false)){
        	pendingReload = false;
        }
        lastHideDeclined = hideDeclined? 1:0;
       
        // A new manager is built on the first resume or after a preference change. Otherwise the
        // existing one is updated, with a forced update when the calendar pick changed.
        if(!pendingReload)
        {
        	pagerManager = new AgendaPagerManager(this, selectedTime);
	    	pagerManager.initAgenda(true, 1);  
        }
        else
        {
        	if(pagerManager != null)
        	{
        		if(calendarPickChanged)
        		{
        			Log.v("AgendaFragment","doForceUpdateAllView");
        			pagerManager.doUpdateAllView(true);
        		}
        		else
        		{
        			Log.v("AgendaFragment","doUpdateAllView");
        			pagerManager.doUpdateAllView(false);
        		}        		
        		pagerManager.doResume();        
        	}
        }        



        updateActionBarTitle();
        
        resumed = true;
        if(pendingReload)
        {
        	pendingReload = false;
        }
        Log.v("AgendaFragment", "onResume mIsResumed is :"+resumed);
        
        // Runs the refresh task at once, on the calling thread.
        refreshRunnable.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pagerManager != null)
            pagerManager.doPause();
        resumed = false;
        // Marks that the next onResume should reuse the existing manager.
        pendingReload = true;
        try {
            if (statusBarTapReceiver != null && getActivity() != null ) {
                getActivity().unregisterReceiver(statusBarTapReceiver);
            }
        } catch (Exception e) {
        	Log.w("AgendaFragment", "mIntentReceiver not registered");
        }
    }
    
    /**
     * hideEvtBubble plays no part here. selectedTime and CalendarContext receive the caller's Time
     * object itself, not a copy.
     */
    @Override
	public void goTo(Time t, boolean goto_today) {
        if (pagerManager != null) {
        	pagerManager.setGoToFlag(true);
            pagerManager.doGoTo(t);
		}
        
        selectedTime = t;        
        CalendarContext.getInstance().setCurrentSelectedTime(selectedTime);
	}

    @Override
    public void goToToday() {
    	// Current time in the resolved zone, with minutes and seconds set to zero and the hour
    	// kept. It is stored in CalendarContext before the manager is moved.
    	Time t = new Time(Utils.getTimeZone(context, refreshRunnable));
    	long today = System.currentTimeMillis();
    	t.set(today);
        t.minute = 0;
        t.second = 0;
        t.normalize(false);
    	
        selectedTime = t;
        CalendarContext.getInstance().setCurrentSelectedTime(selectedTime);
        if (pagerManager != null) {
        	pagerManager.setGoToFlag(true);
            pagerManager.doGoTo(t);
        }
    }
    
    @Override
    public long getSelectedTime() {
    	long selected_time = 0;    	
    	if (pagerManager != null) {
			Time detailTime = pagerManager.getCurrentSelectedTime();
			selected_time = detailTime.normalize(true);
		}else{
			Log.d("AgendaFragment","getSelectedTime error");
	    }
        return selected_time;
    }

    /**
     * Always false for the agenda view.
     */
    @Override public boolean getAllDay() {
        return false;
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each unregister is guarded by its own try, so a failure on one still lets the other and
        // the manager teardown run.
        try {
            if (refreshReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {
        	Log.w("AgendaFragment", "mIntentReceiverCloseOnPause not registered");
        }
        try {
            if (providerChangedReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(providerChangedReceiver);
            }
        } catch (Exception e) {
        	Log.w("AgendaFragment", "mNoPermissionReceiver not registered");
        }
        
        if(pagerManager!=null){
            pagerManager.doDestroy();
            // Set to null so later calls that check pagerManager do nothing.
            pagerManager = null;
        }
        
        context = null;
    }   

	/**
	 * The three-argument form does nothing.
	 */
	@Override
	public void goTo(Time t, boolean hideEvtBubble, Time etime) {

    }
	/**
	 * Created with the fragment; onCreate registers the first two and onResume registers the
	 * third.
	 */
	private BroadcastReceiver refreshReceiver = new AgendaRefreshReceiver(this);
	private BroadcastReceiver providerChangedReceiver = new AgendaProviderChangedReceiver(this);
	private BroadcastReceiver statusBarTapReceiver = new StatusBarTapReceiver2(this);
   
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    	Log.v("AgendaFragment", "onConfigurationChanged");

    }    	

    public int getMode(){
    	// vCalendar gives 3. Otherwise getEventUri gives 4 with associated notes or 5 without, and
    	// anything else gives 0. Example: getEventUri true with notes excluded gives 5.
    	return vCalendar ? 3 : (getEventUri ? (includeAssociatedNotes ? 4 : 5) : 0);
    }

    public boolean getHideDeclined()
    {
        return hideDeclined;
    }
    
    public void enableEmptyView(boolean b, AgendaListView vAgendaList)
    {
    	if (pagerManager != null)
		{
    		pagerManager.enableEmptyView(b, vAgendaList);
		}
    }
    
    public static void setCalendarPickChanged() {
    	 Log.v("AgendaFragment","setCalendarPickChanged");
    	 calendarPickChanged = true;
    }
    
    /**
     * goToTime plays no part; a page change only updates the title.
     */
    public void doPageSelected(Time goToTime)
    {
        updateActionBarTitle();
    }
    
    private void updateActionBarTitle()
    {
        // Updates the title only when isChinaSense holds and the activity implements
        // IChinaActivityNavigator.
        if (HtcUtils.isChinaSense())
        {
            Activity ac = getActivity();
            if(ac != null && ac instanceof IChinaActivityNavigator) {
                IChinaActivityNavigator navigator = (IChinaActivityNavigator)ac;
                navigator.onActionBarCurrentTextUpdate(getCurrentTitleWithoutExtra());
            }
        }
    }
    
    public String getCurrentTitleWithoutExtra()
    {
        // Stays empty when no manager exists.
        String title = "";
        if(pagerManager != null)
        {
        	title = pagerManager.getCurrentTitle();
        }
        return title;
    }
    
}
