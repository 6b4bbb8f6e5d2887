/*
 * Broadcast receiver that only logs: it records the action of each non-null intent it receives,
 * and logs a second message when that action is not BOOT_COMPLETED.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CalendarFirstLaunchReceiver extends BroadcastReceiver {
    private static final String TAG = "CalendarFirstLaunchReceiver";
    private static final boolean DEBUG = true;

    public static final String ACTION_FINISH_IMMEDIATE = "com.htc.calendar.action.finish_immediate";

    private static final String SHARED_KEY_IS_FIRST_LAUNCH = "isCleanBootFirstLaunch";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null) {
            final String action = intent.getAction();
            debug("receive: "+action);

            if (!"android.intent.action.BOOT_COMPLETED".equals(action)) {
                debug("is not boot complete");
            }

        }

    }

    /**
     * Writes to the info log only while DEBUG is true, and drops null messages.
     */
    private void debug(String message) {
        if (!DEBUG || message == null) return;

        Log.i(TAG, message);
    }
}
