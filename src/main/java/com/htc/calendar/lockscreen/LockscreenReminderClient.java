/*
 * Reminder client bound to the lockscreen activity: it logs view mode changes and command requests
 * when debugging is enabled, and finishes the activity on unlock.
 */
package com.htc.calendar.lockscreen;

import android.os.Bundle;
import android.util.Log;

import com.htc.lib1.lockscreen.reminder.HtcReminderClient;

class LockscreenReminderClient extends HtcReminderClient{

    final CalendarLockscreenActivity activity;
    
    /**
     * constructor
     * @param activity
     */
    LockscreenReminderClient(CalendarLockscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewModeChange(int pass) {
        // This only logs the mode; unlike the service client, no mode value triggers any action
        // here.
        if (CalendarLockscreenActivity.debugEnabled)
            Log.d("CalendarLockscreenActivity", "onViewModeChange: " + pass);
        
    }

    @Override
    public void unlock() {
        if (CalendarLockscreenActivity.debugEnabled){
            Log.d("CalendarLockscreenActivity", "unlock");
        }
        activity.finish();
    }

    @Override
    public Bundle sendCommand(String commandId, Bundle args) {
        if (CalendarLockscreenActivity.debugEnabled){
            Log.d("CalendarLockscreenActivity", "sendCommand");
        }
        // Logs, then defers entirely to the library's default command handling.
        return super.sendCommand(commandId, args);
    }

}
