/*
 * Refreshes the activity's today icon now and posts the activity's pendingTitleTask on the UI
 * handler for the coming midnight. The activity is held weakly, and run stops after logging if the
 * activity is gone, finishing, or has no handler.
 */
package com.htc.calendar;

import android.os.Handler;
import android.text.format.Time;
import android.util.Log;

import java.lang.ref.WeakReference;

class UpdateTodayIconRunnable implements Runnable {
    private WeakReference activityRef = null;

    public UpdateTodayIconRunnable(CalendarActivityMain p_activity) {
        super();
        activityRef = new WeakReference(p_activity);
    }

    public void run() {
        CalendarActivityMain activity = (CalendarActivityMain) activityRef.get();

        if (activity == null) {
            Log.w("CalendarActivityMain", "activity is null");
            return;
        }
        if (activity.isFinishing()) {
            Log.w("CalendarActivityMain", "activity is finish");
            return;
        }

        Handler handle = activity.uiHandler;

        if (handle == null) {
            Log.w("CalendarActivityMain", "handler is null");
            return;
        }

        long currentTime = System.currentTimeMillis();
        Time nextHour = new Time();
        nextHour.set(currentTime);
        // Worked example: at 22:30 on Jan 31, monthDay becomes 32 and the time becomes 00:00:00.
        // normalize(true) rolls this over to Feb 1 00:00 and recomputes DST itself. That gives
        // millis of 1.5 hours, or 5,400,000.
        nextHour.monthDay++;
        nextHour.hour = 0;
        nextHour.minute = 0;
        nextHour.second = 0;

        long nextHourTime = nextHour.normalize(true);
        long millis = nextHourTime - currentTime;

        try {
            Log.d("CalendarActivityMain", "UpdateTodayIcon - milis:" + millis);
            // The next task is queued before the refresh, so it is already scheduled even if
            // refreshTodayIcon throws.
            handle.postDelayed(activity.pendingTitleTask, millis);
            activity.refreshTodayIcon();
        } catch (Exception ex) {
            Log.e("CalendarActivityMain", "UpdateCurrentTime failed!", ex);
        }
    }
}
