/*
 * Keeps a registration with HtcReminderManager in view mode 8000 while the service runs and
 * remembers its latest start intent. onStartCommand stores the intent and registers the callback
 * once. ServiceReminderClient is given this service and can call startLockscreenActivity to show
 * CalendarLockscreenActivity with that intent's extras. onDestroy reverses the registration, and
 * logLockscreenMode only writes a readable mode name to the log.
 */
package com.htc.calendar.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.htc.lib1.lockscreen.reminder.HtcReminderClient;
import com.htc.lib1.lockscreen.reminder.HtcReminderManager;

public class CalendarLockscreenService extends Service {

    private static final String TAG = "CalendarLockscreen_Service";

    private Intent startIntent = null;
    private HtcReminderManager reminderManager = null;
    /**
     * The same client instance is registered in onStartCommand and unregistered in onDestroy.
     */
    private HtcReminderClient reminderClient = new ServiceReminderClient(this);


    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind");
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "onStartCommand");
        // Each start overwrites the saved intent, so only the latest request's extras reach the
        // activity.
        startIntent = intent;

        if(reminderManager == null) {
            reminderManager = new HtcReminderManager(this.getApplicationContext());
            reminderManager.registerCallback(reminderClient);
            // calendar view mode
            reminderManager.registerViewMode(8000);
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so startIntent is restored.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");

        if(reminderManager != null) {
            reminderManager.unregisterViewMode(8000);
            reminderManager.unregisterCallback(reminderClient);
            reminderManager.cleanUp();
            reminderManager = null;
        }
    }


    final void startLockscreenActivity() {
        if(startIntent != null) {
            Log.v(TAG, "startLockscreenActivity");

            // The start intent is reused: its event extras become the activity's launch extras,
            // and setFlags replaces any flags it carried.
            startIntent.setClass(this, CalendarLockscreenActivity.class);
            // NEW_TASK is required when an activity is started from a service context.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startIntent);
        } else
            Log.w(TAG, "mIntent is null");
    }

    final void logLockscreenMode(int lockScreenMode) {
        final String TAG_MODE = "lock screen mode : ";

        // Only logs; 8000 is the mode both this service and the activity register.
        switch(lockScreenMode) {
        case 999999999:
            Log.d(TAG, TAG_MODE + "INVALID_MODE");
            break;
        case 50000:
            Log.d(TAG, TAG_MODE + "UNKNOWN_MODE");
            break;
        case 2000:
            Log.d(TAG, TAG_MODE + "CALL_MODE");
            break;
        case 1000:
            Log.d(TAG, TAG_MODE + "DUAL_CALL_MODE");
            break;
        case 4000:
            Log.d(TAG, TAG_MODE + "CMAS_EMERGENCY_MODE");
            break;
        case 3000:
            Log.d(TAG, TAG_MODE + "DECLINE_MODE");
            break;
        case 8000:
            Log.d(TAG, TAG_MODE + "CALENDAR_MODE");
            break;
        case 5000:
            Log.d(TAG, TAG_MODE + "ALARM_MODE");
            break;
        case 6000:
            Log.d(TAG, TAG_MODE + "TIMER_MODE");
            break;
        case 7000:
            Log.d(TAG, TAG_MODE + "BLUETOOTH_MODE");
            break;
        case 9000:
        {
            Log.d(TAG, TAG_MODE + "TASK_MODE");
            break;
        }
        // Values not listed are logged with their raw number.
        default:
            Log.d(TAG, "locksscreen mode : Not defined, mode = " + lockScreenMode);
        }
    }
}
