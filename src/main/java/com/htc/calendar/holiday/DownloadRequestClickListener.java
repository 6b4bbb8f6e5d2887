package com.htc.calendar.holiday;

import android.content.Intent;
import android.util.Log;

import com.htc.lib1.useragree.OnUserClickListener;

/**
 * Listener to handle user agreement click
 */
class DownloadRequestClickListener implements OnUserClickListener {

    final DownloadRequestActivity activity;

    DownloadRequestClickListener(DownloadRequestActivity activity) {
        this.activity = activity;
    }
    /**
     * Handle user agreement click
     */
    @Override
    public void onUserClick(int clickWhichButton) {
        // This is cleared for every answer before the activity finishes.
        activity.reschedulePending = false;
        // Only button value 1 starts the sync. Every other value reschedules the next alarm
        // instead.
        if (clickWhichButton == 1) {
            // if user's answer is yes, start download
            Intent intent = new Intent("com.htc.intent.action.HOLIDAY_SYNC");
            activity.sendBroadcast(intent);
        } else {
            // if user's answer is no, reschedule download
            Log.d("DownloadRequestActivity", "Not allowed to access network, reschedule holiday sync");
            DownloadHolidayThread.scheduleNextAlarm(activity.getApplicationContext());
        }
        activity.finish();
    }
}
