package com.htc.calendar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * Receives the Calendar provider's EVENT_REMINDER broadcast (and the time changes) and passes it on
 * to AlertService. A wake lock is held from the start of the service until it has handled the
 * intent, so the phone does not sleep in between.
 */
public class AlertReceiver extends BroadcastReceiver {
    private static final String TAG = "AlertReceiver";

    private static final Object startingServiceSync = new Object();
    private static PowerManager.WakeLock startingService;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: intent=" + intent);
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, AlertService.class);
        new StartServiceThread(this, context, serviceIntent).start();
    }

    /**
     * Takes the wake lock and starts the service; the lock is let go in finishStartingService.
     */
    public static void beginStartingService(Context context, Intent intent) {
        synchronized (startingServiceSync) {
            if (startingService == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                startingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Calendar:StartingAlertService");
                startingService.setReferenceCounted(false);
            }
            startingService.acquire();
            context.startService(intent);
        }
    }

    /**
     * Called when the service has handled the start startId: stops the service, and lets the wake
     * lock go when no later start is pending.
     */
    public static void finishStartingService(Service service, int startId) {
        synchronized (startingServiceSync) {
            if (startingService != null && service.stopSelfResult(startId)) {
                startingService.release();
            }
        }
    }
}
