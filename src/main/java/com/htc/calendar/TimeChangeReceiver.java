package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.htc.calendar.widget.ViewPager.CalendarPagerManager;

/**
 * Time, date and zone changes (and, for the month, calendar picker, holiday and provider changes) refresh
 * the fragment's events. For the day views it also takes the weather broadcasts: weather results
 * and settings reload the weather; time changes reload the second time zone and redraw the pages.
 */
class TimeChangeReceiver extends BroadcastReceiver {
    private final MonthFragment monthFragment;
    private final DayBaseFragment dayFragment;

    TimeChangeReceiver(MonthFragment fragment) {
        monthFragment = fragment;
        dayFragment = null;
    }

    TimeChangeReceiver(DayBaseFragment fragment) {
        monthFragment = null;
        dayFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        Log.d("TimeChangeReceiver", "onReceive - action:" + action);
        if (action == null) {
            return;
        }
        if (monthFragment != null) {
            if (monthFragment.isAdded()) {
                monthFragment.refreshEvents();
            }
            return;
        }
        if (dayFragment == null || !dayFragment.isAdded()) {
            return;
        }
        if (action.startsWith("com.htc.sync.provider.weather.")) {
            if (dayFragment.mWeatherManager != null) {
                dayFragment.mWeatherManager.updateWeatherData();
            }
        } else {
            if (dayFragment.mTimeZoneData != null) {
                dayFragment.mTimeZoneData.updateTimeZoneData();
            }
            if (dayFragment.mViewPagerManager != null) {
                ((CalendarPagerManager) dayFragment.mViewPagerManager).refreshAllView();
            }
        }
    }
}
