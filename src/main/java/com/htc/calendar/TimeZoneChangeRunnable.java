/*
 * Refreshes every page of the fragment's view pager after a time zone change, so displayed times
 * follow the new zone; skipped when no pager manager exists.
 */
package com.htc.calendar;

import com.htc.calendar.widget.ViewPager.CalendarPagerManager;

class TimeZoneChangeRunnable implements Runnable {
    final DayBaseFragment fragment;

    TimeZoneChangeRunnable(DayBaseFragment daybasefragment) {
        super();
        fragment = daybasefragment;
    }

    public void run() {
        if (fragment.mViewPagerManager != null)
        {
            debug.d("DayBaseFragment", "onTimeZoneDataChanged");
            ((CalendarPagerManager)fragment.mViewPagerManager).refreshAllView();
        }
    }
}
