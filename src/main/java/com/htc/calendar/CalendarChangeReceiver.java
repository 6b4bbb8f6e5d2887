/*
 * Reacts to system broadcasts for the application. A time zone change refreshes the shared
 * CalendarContext's selected zone in place. A locale change rebuilds the time zone display text on
 * a separate thread, keeping that work off the thread that runs onReceive.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CalendarChangeReceiver extends BroadcastReceiver {
    final CalendarApplication application;

    CalendarChangeReceiver(CalendarApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return ;

        String action = intent.getAction();
        debug.d("CalendarApplication", "receive: " + action);

        if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            debug.d("CalendarApplication", "timezone changed");
            // CalendarContext may not exist yet when the broadcast arrives; in that case the
            // update is skipped.
            if (CalendarContext.getInstance() != null) {
                CalendarContext.getInstance().updateCurrentSelectedTimezone();
            }
        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            debug.d("CalendarApplication", "locale changed");
            Thread msgThread = new Thread(new TimeZoneDisplayRunnable(this, context));
            msgThread.start();
        }
    }
}
