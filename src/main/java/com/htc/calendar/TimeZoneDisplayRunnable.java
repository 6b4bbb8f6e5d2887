/*
 * Refreshes the time zone display setting through
 * CalendarPreferenceActivity.updateTimeZoneDisplay. CalendarChangeReceiver runs it on its own
 * thread after a locale change.
 */
package com.htc.calendar;

import android.content.Context;

class TimeZoneDisplayRunnable implements Runnable {
    final CalendarChangeReceiver receiver;
    final Context context;

    TimeZoneDisplayRunnable(CalendarChangeReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        CalendarPreferenceActivity.updateTimeZoneDisplay(context);
    }
}
