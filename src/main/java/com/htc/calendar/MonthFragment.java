/*
 * Hosts a paged month calendar with an agenda bar for the selected day, keeping its own selected
 * Time in step with the shared CalendarContext selection. MonthPagerManager is built once the
 * activity exists and is driven through pause, resume and destroy, and through navigation from
 * doGoTo and doPageSelected. Each date change reloads that day's events in the background into
 * focusedEvents through EventLoader. The holiday receiver lives from onCreate to onDestroy, while
 * the time and provider receivers live from onResume to onPause.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.htc.calendar.widget.MonthAgenda;
import com.htc.calendar.widget.ViewPager.MonthPagerManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.holidays.HolidayManager;

import java.util.ArrayList;
import java.util.Comparator;

public class MonthFragment extends Fragment implements Navigator, HolidayManager.OnDataReadyListener
{
    private MonthAgenda monthAgenda = null;
    private Resources resources = null;
    protected HolidayManager mHolidayManager = null;
    /**
     * Reset in onActivityCreated so the first onResume after creation skips doUpdateAllView; that
     * resume sets it, and every later resume redraws all pages.
     */
    boolean resumedOnce;
    MonthPagerManager pagerManager;
    /**
     * Fragment-local copy of the selected day, created in onCreate in the zone Utils.getTimeZone
     * returns; doGoTo, doPageSelected and onResume rewrite it, and the pager is built around it.
     */
    Time selectedTime;
    private Context context;
    private ContentResolver contentResolver;
    /**
     * A new list is swapped in on every reload and handed to the background load, so
     * getFocusedEvents returns whichever list the most recent load was given.
     */
    private ArrayList focusedEvents;
    private EventLoader eventLoader;
    private boolean isPortrait;
    private SharedPreferences preferences;

    static final Comparator sortComparator = new AllDayComparator();
    /**
     * Handed to Utils.getTimeZone and also run directly at the start of onResume.
     */
    private Runnable refreshRunnable = new TimezoneUpdater(this);
    private BroadcastReceiver timeChangeReceiver;
    private BroadcastReceiver providerChangeReceiver;
    private BroadcastReceiver holidayChangeReceiver;

    /**
     * The receivers are built once here so the same instances registered in onCreate and onResume
     * can be unregistered in onDestroy and onPause, since the platform matches unregistration by
     * instance.
     */
    public MonthFragment() {
        timeChangeReceiver = new TimeChangeReceiver(this);
        providerChangeReceiver = new TimeChangeReceiver(this);
        holidayChangeReceiver = new HolidayReceiver(this);
        resumedOnce = false;
        focusedEvents  = new ArrayList();
    }

    /**
     * Moves the pager, then records time both locally and in CalendarContext. That order matters
     * because reloadFocusedEvents reads CalendarContext, not selectedTime. Events are reloaded and
     * the shown MonthView redrawn only when time falls inside the page already shown.
     */
    public void doGoTo(Time time, boolean flag)
    {
        if (pagerManager != null) {
            pagerManager.doGoTo(time, flag);
        }
        selectedTime.set(time);

        CalendarContext.getInstance().setCurrentSelectedTime(selectedTime);

        if(pagerManager != null && pagerManager.withInCurrentPage(time))
        {
            reloadFocusedEvents();
            MonthView monthView = (MonthView) pagerManager.getCurrentView();
            if (monthView != null)
                monthView.invalidate();
        }
    }

    public void goTo(Time time, boolean flag) {
        doGoTo(time, false);
    }

    /**
     * Builds the current moment in the calendar's zone with minute and second zeroed but the hour
     * kept, e.g. 14:37:12 becomes 14:00:00, then navigates there.
     */
    public void goToToday()
    {
        Time time = new Time(Utils.getTimeZone(context, refreshRunnable));
        time.set(System.currentTimeMillis());
        time.minute = 0;
        time.second = 0;
        time.normalize(true);
        doGoTo(time, false);
    }

    /**
     * Reads the pager's selection rather than selectedTime; normalize(true) returns UTC
     * milliseconds. Returns 0 before the pager is built or after onDestroy has cleared it.
     */
    public long getSelectedTime()
    {
        if (pagerManager != null) {
            return pagerManager.getCurrentSelectedTime().normalize(true);
        }
        Log.d("MonthFragment", "getSelectedTime error");
        return 0;
    }

    public boolean getAllDay()
    {
        return false;
    }

    /**
     * Reloads the selected day's agenda events, then notifies the pager through doEventChanged.
     */
    void refreshEvents()
    {
        reloadFocusedEvents();
        if (pagerManager != null) {
            pagerManager.doEventChanged();
        }
    }

    /**
     * Seeds selectedTime from CalendarContext so onActivityCreated can build the pager around it.
     * The holiday receiver is registered with a broadcast permission, so only senders holding it
     * reach the receiver.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getActivity().getApplicationContext();
        resources = getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        selectedTime = new Time(Utils.getTimeZone(context, refreshRunnable));
        selectedTime.set(CalendarContext.getInstance().getCurrentSelectedTime());
        selectedTime.normalize(true);

        contentResolver = getActivity().getContentResolver();
        eventLoader = new EventLoader(CalendarContext.getInstance().getSharedPreferences(), resources, contentResolver);

        isPortrait = HtcUtils.isPortrait(context);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.htc.intent.action.ACTION_HOLIDAY_CHANGED");
        getActivity().registerReceiver(holidayChangeReceiver, intentfilter, "com.htc.permission.APP_DEFAULT", null);
    }

    /**
     * Inflated without a parent, so the agenda's layout params are rebuilt in code: full width (-1
     * is MATCH_PARENT), one three-line list item tall, pinned to the parent's bottom.
     * updateAgendaVisibility then applies the orientation read in onCreate.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	final View contentView = inflater.inflate(R.layout.month_with_agenda_list, null);
        monthAgenda = (MonthAgenda)contentView.findViewById(R.id.month_agenda);
        int listItemHeight = HtcAssetUtils.getThreeLineListItemHeight(context);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(-1, listItemHeight);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)params;
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        monthAgenda.setLayoutParams(rlp);
        updateAgendaVisibility();
        return contentView;
    }

    /**
     * Holiday data is initialized with this fragment as the onDataReady listener only when the
     * isChinaSense check passes and a manager exists. The pager is built here, after onCreate has
     * set selectedTime.
     */
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mHolidayManager = HolidayManager.getInstance(context);
        if (monthAgenda != null) {
            monthAgenda.setHolidayManager(mHolidayManager);
        }
        if(HtcUtils.isChinaSense() && (mHolidayManager != null))
        {
            mHolidayManager.initialize(this);
        }
        ensurePagerManager();
        resumedOnce = false;
    }

    /**
     * Undoes onCreate's holiday registration, then destroys the pager and clears loads queued
     * under the EventToday tag before dropping references.
     */
    public void onDestroy()
    {
    	super.onDestroy();
        Log.i("MonthFragment", "onDestroy");
        getActivity().unregisterReceiver(holidayChangeReceiver);
        if(pagerManager != null)
        {
            pagerManager.doDestroy();
            pagerManager = null;
        }
        if(eventLoader != null)
        {
            eventLoader.clearLoadRequests("EventToday");
            eventLoader = null;
        }
        contentResolver = null;
        context = null;
    }

    /**
     * Unregisters exactly the two receivers onResume registers, keeping each registration paired,
     * then pauses the pager and stops the loader thread that onResume restarts.
     */
    public void onPause()
    {
        super.onPause();
        Log.d("MonthFragment", "onPause");
        getActivity().unregisterReceiver(timeChangeReceiver);
        getActivity().unregisterReceiver(providerChangeReceiver);
        if(pagerManager != null)
            pagerManager.doPause();
        if(eventLoader != null)
            eventLoader.stopBackgroundThread();
    }

    /**
     * Order matters: the selection is re-read from CalendarContext, the loader thread is started
     * before reloadFocusedEvents queues a load, and the pager resumes before any full redraw.
     */
    public void onResume()
    {
        Log.d("MonthFragment", "onResume");
        super.onResume();
        CalendarULog.printSwitchToMonth();
        selectedTime.set(CalendarContext.getInstance().getCurrentSelectedTime());
        refreshRunnable.run();
        eventLoader.startBackgroundThread();
        reloadFocusedEvents();
        if(pagerManager != null)
            pagerManager.doResume();
        if(resumedOnce)
        {
            if(pagerManager != null)
                pagerManager.doUpdateAllView();
        } else
        {
            resumedOnce = true;
        }
        updateActionBarTitle();

        // Time, date, zone, calendar-picker and holiday broadcasts reach timeChangeReceiver only
        // from senders holding the given permission.
        IntentFilter intentTime = new IntentFilter();
        intentTime.addAction("android.intent.action.TIME_SET");
        intentTime.addAction("android.intent.action.DATE_CHANGED");
        intentTime.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentTime.addAction("com.htc.calendar.action.CALENDARS_PICKER_CHANGED");
        intentTime.addAction("com.htc.intent.action.ACTION_HOLIDAY_CHANGED");
        getActivity().registerReceiver(timeChangeReceiver, intentTime, "com.htc.permission.APP_DEFAULT", null);
        IntentFilter intentProvider = new IntentFilter();
        intentProvider.addAction("android.intent.action.PROVIDER_CHANGED");
        // PROVIDER_CHANGED carries a content URI, and a filter with no data scheme rejects intents
        // that have data, so without this scheme nothing would match.
        intentProvider.addDataScheme("content");
        getActivity().registerReceiver(providerChangeReceiver, intentProvider);
        Utils.saveLastView(context, 0);
    }

    public void goTo(Time time, boolean flag, Time time1)
    {
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The agenda bar shows only in portrait.
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        updateAgendaVisibility();
    }

    /**
     * GONE rather than INVISIBLE, so in landscape the bar takes no space; does nothing before
     * onCreateView has found the view.
     */
    private void updateAgendaVisibility()
    {
      if (monthAgenda != null) {
          if (isPortrait)
              monthAgenda.setVisibility(View.VISIBLE);
          else
              monthAgenda.setVisibility(View.GONE);
      }
    }

    final ArrayList getFocusedEvents() {
        return focusedEvents;
    }

    /**
     * Skipped while the fragment is detached. Loads from local midnight of the day CalendarContext
     * holds, e.g. 15:20 becomes 00:00 that day, in the device default zone. Because a fresh list
     * is passed each time, a load still running writes into the old list, not the new one.
     */
    public void reloadFocusedEvents()
    {
        if(isAdded())
        {
            Time tempTime = new Time();
            tempTime.set(CalendarContext.getInstance().getCurrentSelectedTime());
            tempTime.hour = 0;
            tempTime.minute = 0;
            tempTime.second = 0;
            long startTime = tempTime.normalize(true);
            focusedEvents = new ArrayList();
            eventLoader.loadEventsInBackground(1, focusedEvents, startTime, new FocusedEventsCallback(this), null, false, null);
        }
    }

    protected MonthAgenda getMonthAgenda()
    {
        return monthAgenda;
    }

    /**
     * Builds the pager only while none exists; onDestroy clears it.
     */
    private void ensurePagerManager()
    {
        if (pagerManager == null)
            pagerManager = new MonthPagerManager(this, selectedTime);
    }

    /**
     * time is first clamped to a valid day. A copy of the previous selection lets events be
     * reloaded only when the date really changed, while the redraw and title update always run.
     * CalendarContext is updated before the reload, which reads it.
     */
    public void doPageSelected(Time time)
    {
        adjustMonthDay(time);
        Time tempTime = new Time();
        tempTime.set(selectedTime);
        tempTime.normalize(true);
        CalendarContext.getInstance().setCurrentSelectedTime(time);
        selectedTime.set(time);
        if(!HtcTimeUtils.isSameDate(tempTime, time))
            reloadFocusedEvents();
        MonthView monthView = (MonthView) pagerManager.getCurrentView();
        if (monthView != null)
            monthView.invalidate();

        updateActionBarTitle();
    }

    /**
     * Pushes the title only when the isChinaSense check passes and the host activity, which is
     * null once detached, implements IChinaActivityNavigator.
     */
    private void updateActionBarTitle() {
        if (HtcUtils.isChinaSense()) {
            Activity activity = getActivity();
            if (activity != null && (activity instanceof IChinaActivityNavigator)) {
                ((IChinaActivityNavigator)activity).onActionBarCurrentTextUpdate(getCurrentTitle());
            }
        }
    }
    /**
     * Carries the selected day of month into the new month, clamped to its length: day 31 moved
     * into a 28-day month gives min(31, 28) = 28. The passed Time is changed in place.
     */
    private void adjustMonthDay(Time time)
    {
        int maxMonthDay = HtcTimeUtils.getMonthMaxDate(time.year, time.month);
        Time currentSelectedTime = new Time();
        currentSelectedTime.set(CalendarContext.getInstance().getCurrentSelectedTime());
        time.monthDay = Math.min(currentSelectedTime.monthDay, maxMonthDay);
        time.normalize(true);
    }

    /**
     * Empty when there is no pager.
     */
    public String getCurrentTitle()
    {
        return pagerManager == null ? "" : pagerManager.getCurrentTitle();
    }

    /**
     * Holiday callback: clears the agenda's holiday state and redraws all pages whatever hasData
     * says.
     */
    public void onDataReady(boolean hasData)
    {
        Log.d("MonthFragment", "onDataReady, hasData:" + hasData);
        if (monthAgenda != null) {
            monthAgenda.resetHoliday();
        }
        if(pagerManager != null)
            pagerManager.refreshAllView();
    }

}
