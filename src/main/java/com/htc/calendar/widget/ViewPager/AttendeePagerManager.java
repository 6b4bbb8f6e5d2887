/*
 * Pages a list of attendee schedules, three attendees per page, across a pager that recycles three
 * AttendeeScheduleView instances, and serves as the adapter's IPagerManager. The constructor
 * creates the views, the adapter and the schedule helper, then attaches the adapter to both the
 * pager and the tabs. startQuery builds a window from the given day's midnight to the next
 * midnight and asks the helper for schedules using the account and emails last given to
 * initAttendeeInfo. The helper reports back through onScheduleQueryCompleted, which fills the
 * current page and its neighbours. A meeting-time change or horizontal scroll in one view is
 * pushed to the other two.
 */
package com.htc.calendar.widget.ViewPager;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.htc.calendar.AttendeeSchedule.AttendeeScheduleHelper;
import com.htc.calendar.AttendeeSchedule.AttendeeScheduleItem;
import com.htc.calendar.AttendeeSchedule.AttendeeScheduleView;
import com.htc.calendar.HtcTimeUtils;
import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.view.viewpager.HtcViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttendeePagerManager implements AttendeeScheduleHelper.IAttendeeScheduleListener,
                            AttendeeScheduleView.IAttendeeScheduleViewListener,BasePagerAdapter.IPagerManager {
    
    private BaseViewPager viewPager;
    CalendarSwipeTabs tabs;
    private BasePagerAdapter pagerAdapter;
    private Context context;
    private AttendeeScheduleHelper scheduleHelper;
    private ArrayList views;
    /**
     * Number of recycled views; pager positions are mapped onto them modulo this value.
     */
    private final int viewCount = 3;
    /**
     * Page size used both for slicing the schedule list and for the page count.
     */
    private final int itemsPerPage = 3;
    private String accountName;
    private String[] attendeeEmails;
    /**
     * Reused by startQuery; created lazily and moved to the device's current timezone on each use.
     */
    private Time currentTime;
    
    /**
     * Shown while a query runs, and dismissed on completion or on release.
     */
    HtcProgressDialog progressDialog = null;
    
    public AttendeePagerManager(Context context, CalendarSwipeTabs tabs, BaseViewPager viewPager) {
        this.context = context;
        initProgressDialog(context);
        views = new ArrayList();
        // The adapter reads counts, titles and page views back from this manager through
        // IPagerManager.
        pagerAdapter = new BasePagerAdapter(this);
        this.viewPager = viewPager;
        scheduleHelper = new AttendeeScheduleHelper(context);
        for (int index = 0; index < viewCount; index++) {
            AttendeeScheduleView view = new AttendeeScheduleView(context);
            view.setAttendeeScheduleViewListener(this);
            views.add(view);
        }
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setCurrentItem(0, false);
        this.viewPager.setOnPageChangeListener(pageChangeListener);
        
        this.tabs = tabs;
        this.tabs.setAdapter(pagerAdapter);
    }
    
    private void initProgressDialog(Context ctx){
        progressDialog = new HtcProgressDialog(ctx);
        progressDialog.setTitle("kerker");
        progressDialog.setMessage("Message");
        progressDialog.setCancelable(false);
        
    }

    
    /**
     * Stores the references as given; startQuery sends them with every query.
     */
    public void initAttendeeInfo(String accountName,String[] emails) {
        this.accountName = accountName;
        this.attendeeEmails = emails;
    }
    public void setSelectedDay(int julianDay) {
        for (int index = 0; index < viewCount; index++) {
            AttendeeScheduleView atv = (AttendeeScheduleView) views.get(index);
            if (atv != null) {
                atv.setSelectedDay(julianDay);
            }
        }
    }
    
    
    public void initMeetingTime(long meetingStartTime, long meetingEndTime) {
        for (int index = 0; index < viewCount; index++) {
            AttendeeScheduleView atv = (AttendeeScheduleView) views.get(index);
            if (atv != null) {
                atv.setMeetingTime(meetingStartTime, meetingEndTime, true);
            }
        }
    }
    
    
    public long getMeetingStartMillis() {
        long startTime = 0;
        // Returns 0 when there is no current view.
        AttendeeScheduleView atv = (AttendeeScheduleView)getCurrentView();
        if (atv != null) {
            startTime = atv.getMeetingStartMillis();
        } else {
            Log.d("AttendeePagerManager", "[Error] getMeetingStartMillis(), view is null");
        }
        return startTime;
    }
    
     
    
    public long getMeetingEndMillis() {
        long endTime = 0;
        AttendeeScheduleView atv = (AttendeeScheduleView)getCurrentView();
        if (atv != null) {
            endTime = atv.getMeetingEndMillis();
        } else {
            Log.d("AttendeePagerManager", "[Error] getMeetingEndMillis(), view is null");
        }
        return endTime;
    }
    
    
    private Time getCurrentZoneTime() {
        if (currentTime == null) {
            currentTime = new Time();
        }
        String currentTimezone = Time.getCurrentTimezone();
        // switchTimezone keeps the same instant but moves it to the device's timezone, in case
        // that timezone changed since the Time was created.
        if (!currentTime.timezone.equals(currentTimezone)) {
            currentTime.switchTimezone(currentTimezone);
        }
        return currentTime;
    }
    
    
    private int computePageCount() {
        int count = 0;
        if (scheduleHelper != null) {
            int size = scheduleHelper.getAttendeeListSize();
            // Ceiling division: 7 attendees give 7/3 = 2 with remainder 1, so 3 pages.
            count =  size / itemsPerPage;
            if (size % itemsPerPage != 0) {
                count++;
            }
            
        }
        // An empty or missing list still yields one page, so the pager always has a page to show.
        if (count == 0) {
            count = 1;
        }
        return count;
    }
    
    private String buildPageTitle(int position) {
        String result = null;
        int count = computePageCount();
        
        // For example, position 1 of 3 pages gives "Attendees (2 / 3)".
        result = "Attendees";
        result += " (" + String.valueOf(position + 1) + " / " +  String.valueOf(count) + ")";
        return result;
    }
    
    private View getPageView(int position) {
        View result = null;
        if (scheduleHelper != null) {
            ArrayList scheduleList = scheduleHelper.getAttendeeScheduleList();
            // Refreshes the page from the helper's current list before returning the view;
            // updatePage ignores positions outside the page range.
            updatePage(position, scheduleList);
        }
        position = wrapPosition(position);
        result = (View) views.get(position);
        return result;
    }

    
    private int wrapPosition(int srcPos) {
        int result = srcPos;
        int totalSize = viewCount;
        // Adding viewCount before the modulo maps -1 to 2; positions from -3 upward land in 0 to
        // 2.
        result = (result + totalSize) % totalSize;
        return result;
        
    }
    
    protected void doPageSelected(int position){
    }
    
    protected void doPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        
    }
    
    protected void doPageScrollStateChanged(int state) {
        if (tabs != null) {
            tabs.onPageScrollStateChanged(state);
        }
    }
    
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }
    
    public View getCurrentView() {
        View view = null;
        int position = getCurrentPosition();
        position = wrapPosition(position);
        view = (View)views.get(position);
        return view;
    }
    
    public void release() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The adapter is detached from the pager before it is released, so the pager stops calling
        // back into this manager.
        viewPager.setAdapter(null);
        pagerAdapter.release();
        viewPager = null;
        tabs = null;
        pagerAdapter = null;
        context = null;
    }
    
    public void startQuery(int julianDay) {
        Time time = getCurrentZoneTime();
        HtcTimeUtils.setHTCJulianDay(time, julianDay);
        // Sets the time to midnight; incrementing monthDay and normalizing rolls past the month
        // end, for example from Jan 31 to Feb 1, giving the next midnight.
        time.hour = 0;
        time.minute = 0;
        time.second = 0;
        long startTime = time.normalize(true);
        time.monthDay++;
        long endTime = time.normalize(true);
        queryAttendees(accountName, attendeeEmails, startTime, endTime);
    }
    
    private void queryAttendees(String accountName, String[] attendeeEmails, long startTime, long endTime) {
        if (scheduleHelper != null) {
            // The dialog is shown only if it is not already visible, so repeated queries reuse the
            // same dialog.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            scheduleHelper.queryAttendeeSchedule(this, accountName, attendeeEmails, startTime, endTime);
        }
    }

    
    public void onScheduleQueryCompleted(ArrayList scheduleList) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // viewPager is null after release, so a callback that arrives later only dismisses the
        // dialog.
        if (scheduleList != null && viewPager != null) {
            // Neighbours are refreshed too; updatePage skips any of them, such as -1, that fall
            // outside the page range.
            int current = getCurrentPosition();
            updatePage(current, scheduleList);
            updatePage(current + 1, scheduleList);
            updatePage(current - 1, scheduleList);
        }
    }
    
    private void updatePage(int position, ArrayList itemList) {
        // Accepts only positions from 0 to pageCount-1.
        if (itemList != null && position >= 0 && position <= computePageCount() - 1) {
            AttendeeScheduleView view = (AttendeeScheduleView)views.get(wrapPosition(position));
            int dataSize = itemList.size();
            if (view !=null) {
                // Example: with 7 items, position 1 takes items 3 to 5, and position 2 takes 6 to
                // 9 clamped to 7, so it gets a single item.
                int start = position * itemsPerPage;
                int end = start + itemsPerPage;
                end =  end <= dataSize ? end : dataSize;
                ArrayList pageItems = new ArrayList(itemsPerPage);
                // The items are copied out of the subList, which is only a view of itemList, so
                // the page gets its own list.
                List subList = itemList.subList(start, end);
                Iterator iter = subList.iterator();
                while (iter.hasNext()) {
                    AttendeeScheduleItem item = (AttendeeScheduleItem)iter.next();
                    pageItems.add(item);
                }
                view.updateView(pageItems);
            }
        }
    }
    
    
    /**
     * Field initializers run before the constructor body, so this listener exists when the
     * constructor registers it.
     */
    HtcViewPager.OnPageChangeListener pageChangeListener = new AttendeePageChangeListener(this);

    public int getToalPageCount() {
        return computePageCount();
    }

    public String getPageTitle(int position) {
        return buildPageTitle(position);
    }

    public int getCurrentTabPos() {
        return getCurrentPosition();
    }

    public void doRightTabClick() {
        
    }

    public void doLeftTabClick() {
        
    }
    public View instantiateItem(int position) {
        return getPageView(position);
    }

    public void onMeetingTimeChanged(View view, long startTime, long endTime) {
        for (int index = 0; index < viewCount; index++) {
            AttendeeScheduleView atv = (AttendeeScheduleView) views.get(index);
            // The source view already has the new time; only the other views are updated, with the
            // flag set to false.
            if (atv != null && atv != view) {
                atv.setMeetingTime(startTime, endTime, false);
            }
        }
        
    }

    public void onViewHScrollDown(AttendeeScheduleView view) {
        for (int index = 0; index < viewCount; index++) {
            AttendeeScheduleView atv =(AttendeeScheduleView) views.get(index);
            // Each other view is given the view being scrolled.
            if (atv != null && atv !=view) {
                atv.initSelectedView(view);
            }
        }
    }

}
