/*
 * Listens for broadcasts and, when the action equals the time-format-changed string checked in
 * onReceive, has TimeDisplayUtils re-read the system date format; every other action is only
 * logged.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

/****
 * call for: 1.ACTION_TIME_FORMAT_CHANGED
 *
 */
public class HtcSystemReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        debug.i("HtcSystemReceiver","onReceive: action=" + action + " " + intent.toString());
        if("com.htc.intent.action.TIMEFORMAT_CHANGED".equals(action)) {
            Log.d("HtcSystemReceiver","ACTION_TIME_FORMAT_CHANGED");
            TimeDisplayUtils.fetchSystemDateFormat(context);
        }
    }
}
