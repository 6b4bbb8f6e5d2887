/*
 * Delayed task that asks the main calendar activity to check whether a sync is running. It does
 * nothing when the activity reference is null.
 */
package com.htc.calendar.widget.CalendarGesture;

import com.htc.calendar.CalendarActivityMain;

class SyncCheckRunnable implements Runnable {
    final PullDownRefreshGesture gesture;
    final CalendarActivityMain main;

    SyncCheckRunnable(PullDownRefreshGesture gesture1, CalendarActivityMain calendaractivitymain) {
        gesture = gesture1;
        main = calendaractivitymain;
    }

    @Override
    public void run() {
        if (main != null) {
            main.checkIfSyncing();
        }
    }
}
