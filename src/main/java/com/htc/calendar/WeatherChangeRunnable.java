/*
 * Refreshes every pager page after weather data changes. The first time data is available, it also
 * registers the fragment's weather receiver.
 */
package com.htc.calendar;

import com.htc.calendar.widget.ViewPager.CalendarPagerManager;

class WeatherChangeRunnable implements Runnable {
    final DayBaseFragment fragment;
    final boolean hasData;

    WeatherChangeRunnable(DayBaseFragment daybasefragment, boolean flag) {
        super();
        fragment = daybasefragment;
        hasData = flag;
    }

    public void run() {
        debug.d("DayBaseFragment", (new StringBuilder()).append("onWeatherDataChanged, hasData:").append(hasData).toString());
        if (fragment.mViewPagerManager != null)
        {
            ((CalendarPagerManager)fragment.mViewPagerManager).refreshAllView();
        }
        // The receiver is registered only when data exists and no receiver is registered yet;
        // otherwise the refresh above is all that happens.
        if (hasData && !fragment.receiverRegistered)
        {
            fragment.registerWeatherReceiver();
            return;
        }
    }
}
