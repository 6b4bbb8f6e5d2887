/*
 * Acts only on the boot-completed broadcast: it schedules the date-format settings job, sets
 * date-change alarms for two receiver class names in this package, and enqueues alert rescheduling
 * on AlertBootCompleteService. Any other action is only logged.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Listens for boot complete message and reschedules missed alerts.
 */
public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        Log.d("BootCompleteReceiver", "onReceive: action=" + action);

        // Calling equals on the constant keeps a null action from throwing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            // Listen for changes of the system date format setting
            SettingChangedJobService.scheduleJob(context);

            Utils.setBroadcastReceiverDateChangeAlarm(context, true, context.getPackageName(),
                    "com.htc.calendar.holiday.HolidayReceiver");
            Utils.setBroadcastReceiverDateChangeAlarm(context, true, context.getPackageName(),
                    "com.htc.calendar.app.widget.CalendarAppWidgetService$CalendarFactory");

            // The service class's hash code serves as the job ID, so each enqueue from here reuses
            // one ID, as JobIntentService expects for a given service class.
            AlertBootCompleteService.enqueueWork(context, AlertBootCompleteService.class,
                    AlertBootCompleteService.class.hashCode(),
                    new Intent(context, AlertBootCompleteService.class));
        }
    }
}
