/*
 * Maps each pager position to one day between the supported minimum and maximum Julian days, and
 * drives three recycled agenda views through the fragment's lifecycle. Day-to-position conversion
 * subtracts the minimum Julian day and passes the result through getCorrectPosition;
 * position-to-day reverses this. startQuery first asks shouldDoQuery whether to load. It then
 * clears a view's old data when the day falls outside the one-day window around today, and passes
 * the static all-day flag and view type from initAgenda to the view, along with the fragment's
 * mode and hide-declined setting. The static isFromGoTo and isScrolled flags are shared by every
 * instance: doPageScrolled and setGoToFlag set them, and doPause resets both. Resume, pause,
 * destroy and event-change calls fan out to each of the three entries in mViewLists.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.htc.calendar.AgendaFragment;
import com.htc.calendar.AgendaListView;
import com.htc.calendar.AgendaView;
import com.htc.calendar.CalendarContext;
import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.calendar.debug;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

public class AgendaPagerManager extends ViewPagerManager {
    private final static String TAG = "AgendaPagerManager";
    /**
     * Range bounds are read once when the class loads and shared by all instances; getPageCount
     * and every position conversion depend on them.
     */
    private static final int minJulianDay = HtcUtils.getMinJulianDay();
    private static final int maxJulianDay = HtcUtils .getMaxJulianDay();
    /**
     * Static, so initAgenda on any instance changes the values that startQuery and doEventChanged
     * use in every instance.
     */
    private static boolean isAllDay = false;
    private static int viewType = 1;
    /**
     * While true, shouldDoQuery always queries; doPause clears it through setGoToFlag(false).
     */
    private static boolean isFromGoTo =  false;
    /**
     * Set by any page scroll and cleared on pause; while it is false, shouldDoQuery may skip a
     * query at position 0 or 1.
     */
    private static boolean isScrolled = false;
    /**
     * Offsets from today's position (yesterday, today, tomorrow) that form the window tested by
     * needToClearAdapter, needToRefresh and needToReleaseTimer; no shown code reassigns them.
     */
    private int prevOffset = -1;
    private int currentOffset = 0;
    private int nextOffset = 1;

    public AgendaPagerManager(Fragment fragment, Time time) {
        super(fragment, time);
    }
    
    protected int getPageCount() {
     // Inclusive range, so a minimum of 100 and a maximum of 102 give 3 pages.
     return getMaxJulianDay()-getMinJulianDay() + 1;
    }
    
    protected int getSelectedPosition(Time begin) {
     // Works on a copy because normalize(true) rewrites the Time's fields, which would otherwise
     // change the caller's object.
     Time time = new Time(begin);
     // Computes the Julian day in the time's own timezone and subtracts the minimum, so the first
     // supported day becomes raw position 0 before getCorrectPosition adjusts it.
     int jd = HtcTimeUtils.getHTCJulianDay(time.timezone, 
      time.normalize(true)) - getMinJulianDay();
     jd = getCorrectPosition(jd);
     return jd;
    }
    
    protected View createView() {
     AgendaView view =  new AgendaView(mContext);
     view.init((AgendaFragment)mFragment);
     return (View) view;
    }

    protected Time getPageStartTime(int position) {
     // Inverse of getSelectedPosition: adjusts the position, then adds the minimum Julian day back
     // to get the page's day.
     int julianDay = getCorrectPosition(position) + getMinJulianDay();
     Time time = getTempTime();
     HtcTimeUtils.setHTCJulianDay(time, julianDay);
     return time;
    }
    
    protected int getMinJulianDay() {
     return minJulianDay;
    }
    
    protected int getMaxJulianDay() {
     return maxJulianDay;
    }
    
    /**
     * Left empty; agenda views receive their data in startQuery.
     */
    protected void initView(View view, Time SelectedTime) {
    }
    
    protected void startQuery(View agendaView, Time SelectedTime) {
        // Casting null yields null, so a missing view passes the cast and is caught by the null
        // checks below.
        AgendaView agv = (AgendaView) agendaView;
        if (shouldDoQuery(SelectedTime)) {
            if (agendaView != null) {
                int postion = getSelectedPosition(SelectedTime);
                // Old data is cleared only when the day lies outside the yesterday-to-tomorrow
                // window around today; views inside the window keep their data until
                // updateViewData replaces it.
                boolean needToClear = needToClearAdapter(postion);
                if(needToClear) {
                    agv.clearPreviousData();
                }
            }
            if (mFragment != null && null != agv) {
                agv.updateViewData(SelectedTime,
                                                isAllDay,
                                                viewType,
                                                ((AgendaFragment) mFragment).getMode(),
                                                ((AgendaFragment) mFragment).getHideDeclined());
            }
        }
    }
    
    protected BaseViewPager findViewPager() {
     if (mFragment != null && mFragment.getView() != null )
      return (BaseViewPager)mFragment.getView().findViewById(R.id.agenda_pager);
     return null;
    }
    
    protected CalendarSwipeTabs findPagerTab() {
     if (mFragment != null && mFragment.getView() != null )
      return (CalendarSwipeTabs)mFragment.getView().findViewById(R.id.agenda_tabs);
     return null;
    }
    
    protected String getTitle(int position) {
        Time t = getPageStartTime(position);
        // The same millisecond value is passed as both start and end, so the title shows a single
        // date.
        long date = t.normalize(true);
        String title_date = TimeDisplayUtils.formatDateRange(mContext, date, date,0);
        int ToadyPos = getTodayPosition();
        title_date = withExtraTitle(position, ToadyPos, title_date);
        return title_date;
    }
    
    public void initAgenda(boolean isAllDay, int viewtype) {
        // These assign the static fields, so the values are shared by every instance.
        this.isAllDay = isAllDay;
        this.viewType = viewtype;
    }
    
    protected Time getViewSelectedTime(int position) {
        // getIndex maps the pager position to a slot in mViewLists, and the time is then read back
        // from the view in that slot.
        int index = getIndex(position);
        AgendaView  AgendaView = (AgendaView)mViewLists.get(index);
        long SelectedMill = HtcUtils.getCorrectMillis(AgendaView.getViewTime());
        Time time = new Time();
        time.set(SelectedMill);
        return time;
    }

    public void doResume() {
        super.doResume();
        if( mViewLists == null) {
            Log.d(TAG ,"doResume() - mViewLists is null ");
        } else {
            // Walks exactly three slots, so mViewLists must hold at least three entries here.
            for (int i = 0; i < 3; i++) {
                AgendaView view = (AgendaView) mViewLists.get(i);
                if (view != null) view.doResume();
            }
            if(mTabs != null) mTabs.updateTabView();
        }
    }
    
    public void doUpdateAllView(boolean force){
        int position = getCurrentPosition();
        // force skips the window check; otherwise the three pages reload only when the current
        // page is within one day of today. Empty-state views are turned off before the reload.
        if(force || needToRefresh(position)){
            enableEmptyView(false);
            getPage(position-1,true);
            getPage(position,true);
            getPage(position+1,true);
        }
    }
    
    public void doUpdateCurrentView(){
        int position = getCurrentPosition();
        getPage(position,true);
    }

    public void doPause() {
        super.doPause();
        // Resetting both flags returns shouldDoQuery to the state in which it may skip queries at
        // positions 0 and 1 after resume.
        isScrolled = false;
        setGoToFlag(false);
        if( mViewLists == null) {
            Log.d(TAG ,"doPause() - mViewLists is null ");
        } else {        
            for (int i = 0; i < 3; i++) {
                AgendaView view = (AgendaView) mViewLists.get(i);
                if (view != null) view.doPause();
            }
        }
    }

    public void doDestroy() {
        super.doDestroy();
        if( mViewLists == null) {
            Log.d(TAG ,"doDestory() - mViewLists is null ");
        } else {
            Log.d(TAG ,"doDestory()");
            for (int i = 0; i < 3; i++) {
                AgendaView view = (AgendaView) mViewLists.get(i);
                if (view != null) view.doDestroy();
            }
            mViewLists.clear();
            // Once this is null, the methods that check mViewLists only log instead of touching
            // the views.
            mViewLists = null;
        }
    }
    
    public void doEventChanged(){
        if( mViewLists == null) {
            Log.d(TAG ,"doEventChanged() - mViewLists is null ");
        } else {
            for (int i = 0; i < 3; i++) {
                AgendaView view = (AgendaView) mViewLists.get(i);
                if (view != null){
                        // Each view drops its data, hides its empty state, then refreshes with the
                        // shared all-day flag and view type.
                        view.release();
                        view.enableEmptyView(false);
                        view.doViewRefresh(isAllDay,viewType);
                }
            }
        }
    }

    protected void doPageSelected(int position) {
        super.doPageSelected(position);
        // Timers are released only when the newly selected page lies outside the one-day window
        // around today.
        if (needToReleaseTimer(position)) {
            releaseTimers();
            Log.v(TAG, "doPageSelected");
        }
        // Any exception while reading the view's time is logged and swallowed, so a page change
        // never throws out of here. The global selected time is set before the fragment is
        // notified, and the fragment only when it is attached.
        try {
            Time time = getViewSelectedTime(position);
            CalendarContext.getInstance().setCurrentSelectedTime(time);
            if (mFragment != null && mFragment.isAdded()) {
                ((AgendaFragment)mFragment).doPageSelected(time);
            }
        } catch (Exception e) {
            Log.w(TAG, "getViewSelectedTime failed.");
        }
    }

    protected void doPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        super.doPageScrolled(position, positionOffset, positionOffsetPixels);
        // Any scroll marks the pager as scrolled, so queries at positions 0 and 1 run until the
        // next pause.
        isScrolled = true;
        Log.d(TAG ,"doPageScrolled() ");
    }

    private int getTodayPosition() {
        // Uses the same mapping as getSelectedPosition, so offsets computed against it are in page
        // units.
        return getCorrectPosition(HtcUtils.getTodayJulianDay() - getMinJulianDay());
    }
    
    private void releaseTimers() {
        if( mViewLists == null) {
            Log.d(TAG ,"doPause() - mViewLists is null ");
        } else {        
            for (int i = 0; i < 3; i++) {
                AgendaView view = (AgendaView) mViewLists.get(i);
                if (view != null) view.releaseTimer();
            }
        }
    }
    
    protected boolean needToClearAdapter(int position) {
        // Example: today at position 500 and position 502 give offset 2, outside the window, so
        // the view is cleared; position 499 gives -1 and is not cleared.
        int offset = position - getTodayPosition();
        if (offset != prevOffset && offset != currentOffset && offset != nextOffset) {
            return true;
        }
        return false;
    }
    
    protected boolean needToRefresh(int position) {
        int offset = position - getTodayPosition();
        // Exact complement of needToClearAdapter: true only for offsets -1, 0 and 1.
        if (offset == prevOffset || offset == currentOffset || offset == nextOffset) {
            return true;
        }
        return false;
    }
    
    protected boolean needToReleaseTimer(int position) {
        int offset = position - getTodayPosition();
        // Same test as needToClearAdapter.
        if (offset != prevOffset && offset != currentOffset && offset != nextOffset) {
            return true;
        }
        return false;
    }
    
    public void setCurrentViewSeletion(int Seletion) {
        try {
            int position = getCurrentPosition();
            // Maps the pager position to a slot; any exception, such as a bad index, is logged and
            // swallowed.
            position = getIndex(position);
            
            if( mViewLists != null){
                AgendaView agv = (AgendaView) mViewLists.get(position);
                if(agv!=null){
                    agv.setAgendaViewSelection(Seletion);    
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "setCurrentViewSeletion failed.");
        }
    }
    
    public void enableEmptyView(boolean enable, AgendaListView list) {
        for (int i = 0; i < 3; i++) {
            AgendaView view = (AgendaView) mViewLists.get(i);
            // Changes only the view whose list is this exact instance and stops at the first
            // match; a null list changes nothing.
            if ( view == null || list ==null || list != view.getAgendaListView()) {
                continue; 
            }
            view.enableEmptyView(enable);
            break;
        }
    }
    
    public void enableEmptyView(boolean enable) {
        for (int i = 0; i < 3; i++) {
            AgendaView view = (AgendaView) mViewLists.get(i);
            if (view != null) view.enableEmptyView(enable);
        }
    }
   
    
    private boolean matchesCurrentSelectedTime(int query_pos, int current_selectedtime_pos) {
        boolean match = false;
        // query_pos is not used; the result depends only on whether the selected time maps to
        // position 0 or 1.
        if((current_selectedtime_pos == 1) || (current_selectedtime_pos == 0)) {
            Log.v(TAG, "matchCurrentSelectedTime!");
            match = true;
        }
        return match;
        
    }
    
    private boolean matchesSystemTime(int query_pos, int system_pos) {
        boolean match = false;
        // As with matchesCurrentSelectedTime, only system_pos decides the result.
        if((system_pos == 1) || (system_pos == 0)) {
            Log.v(TAG, "matchSystemTime!");
            match = true;
        }
        return match;
        
    }
    /**
     * A query is skipped only if all of these hold: not from GoTo, the query position is 0 or 1,
     * no scroll since the last pause, the system time is not at position 0 or 1, and the current
     * selected time is not at position 0 or 1.
     * Every other case queries.
     */
    private boolean shouldDoQuery(Time queryStartTime) {
        boolean doQuery = true;
       
        Log.v(TAG,"mIsFromGoTo:" + isFromGoTo);
        Log.v(TAG,"mIsScrolled:" + isScrolled);
        
        if (!isFromGoTo) {
            
            Time current_time = new Time();
            // The system time gets the same millisecond correction as getViewSelectedTime applies
            // to view times.
            current_time.set(HtcUtils.getCorrectMillis(System.currentTimeMillis()));
            int system_pos = getSelectedPosition(current_time);
            
            int query_pos = getSelectedPosition(queryStartTime);
            
            int current_selectedtime_pos = getSelectedPosition(CalendarContext.getInstance().getCurrentSelectedTime());
            
            
            Log.v(TAG,"query_pos:" +query_pos +" >> system_pos :" + system_pos +" >> current_selectedtime_pos :" +current_selectedtime_pos);
            
            
            // Example: query_pos 1, no scroll since pause, system_pos 5000 and selected position
            // 4990 leave doQuery false, so the query is skipped.
            if((query_pos == 1) || (query_pos == 0)) {
                if ( !isScrolled && 
                    !matchesSystemTime(query_pos, system_pos)&&
                    !matchesCurrentSelectedTime(query_pos, current_selectedtime_pos)
                    )  {
                    doQuery = false;
                }
            }
        }
        // The query time is logged only when debug.isSecurityEnabled() returns true.
        if (debug.isSecurityEnabled())
            Log.v(TAG,"doQuery:" + doQuery + " >> query time is :" + queryStartTime);
        return doQuery;
    }

    public void setGoToFlag(boolean gotoFlag) {
        isFromGoTo = gotoFlag;
    }
}
