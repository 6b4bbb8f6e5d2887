/*
 * Runs queued background work that reschedules missed alerts through HtcAlertUtils using the
 * system AlarmManager, then refreshes the alert notification through AlertService.
 */
package com.htc.calendar;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

public class AlertBootCompleteService extends JobIntentService {
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.d("AlertBootCompleteService", "onHandleWork: intent=" + intent);
        // The intent is only logged, so every enqueued job does the same rescheduling whatever it
        // carries.
        rescheduleAlerts();
    }

    private void rescheduleAlerts() {
        HtcAlertUtils.rescheduleMissedAlarms(this.getContentResolver(), this,
                (AlarmManager) this.getSystemService(Context.ALARM_SERVICE));
        AlertService.updateAlertNotification(this);
    }
}
