/*
 * Applies the default preference values, with readAgain false so defaults are applied only once.
 * It then starts SyncOnOpenThread, so the startup checks run after the defaults exist.
 */
package com.htc.calendar;

import android.preference.PreferenceManager;

class InitPreferencesRunnable implements Runnable {
    final CalendarActivityMain activity;

    InitPreferencesRunnable(CalendarActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreferenceManager.setDefaultValues(activity, R.xml.preference, false);
        SyncOnOpenThread s_syncOnOpenThread = new SyncOnOpenThread(activity);
        s_syncOnOpenThread.start();
    }
}
