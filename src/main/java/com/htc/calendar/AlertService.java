package com.htc.calendar;

import android.app.AlarmManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.util.Log;

/**
 * Handles what AlertReceiver passes on, one intent at a time on its own thread: on EVENT_REMINDER
 * the due alerts of CalendarAlerts are marked fired, the notification is posted and the alert
 * screen opens; on a time or time zone change the alarms are set again.
 */
public class AlertService extends Service {
    private static final String TAG = "AlertService";

    /** A due alert: still scheduled and its alarm time reached. */
    private static final String DUE_WHERE = CalendarAlerts.STATE + "=? AND " + CalendarAlerts.ALARM_TIME + "<=?";

    private volatile Looper serviceLooper;
    private volatile AlertServiceHandler serviceHandler;

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("AlertService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        serviceLooper = thread.getLooper();
        serviceHandler = new AlertServiceHandler(this, serviceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // arg1 tells finishStartingService which start has been handled.
            Message msg = serviceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            serviceHandler.sendMessage(msg);
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        serviceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void processMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        String action = intent.getAction();
        Log.d(TAG, "processMessage: action=" + action);
        if (CalendarContract.ACTION_EVENT_REMINDER.equals(action)) {
            long now = System.currentTimeMillis();
            long alarmTime = intent.getLongExtra(CalendarAlerts.ALARM_TIME, now);
            if (fireDueAlerts(this, Math.max(alarmTime, now)) > 0) {
                updateAlertNotification(this);
                Intent alertIntent = new Intent(this, AlertActivity.class);
                alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(alertIntent);
            }
        } else {
            // The clock or the time zone changed: the alarms are set for the new time.
            HtcAlertUtils.rescheduleMissedAlarms(getContentResolver(), this,
                    (AlarmManager) getSystemService(Context.ALARM_SERVICE));
            updateAlertNotification(this);
        }
    }

    /**
     * Marks fired the scheduled alerts due by the given time. Alerts whose event is gone are not
     * read through the provider's alerts and stay as they are. An event with an SMS reminder also
     * has it sent to its attendees. Returns how many fired.
     */
    private static int fireDueAlerts(Context context, long time) {
        ContentResolver resolver = context.getContentResolver();
        int count = 0;
        Cursor c = null;
        try {
            c = resolver.query(CalendarAlerts.CONTENT_URI, new String[] { CalendarAlerts._ID, CalendarAlerts.EVENT_ID,
                    CalendarAlerts.CALENDAR_ID, CalendarContract.Calendars.ACCOUNT_TYPE, CalendarAlerts.TITLE,
                    CalendarAlerts.BEGIN }, DUE_WHERE,
                    new String[] { String.valueOf(CalendarAlerts.STATE_SCHEDULED), String.valueOf(time) }, null);
            long now = System.currentTimeMillis();
            while (c != null && c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_FIRED);
                values.put(CalendarAlerts.RECEIVED_TIME, now);
                values.put(CalendarAlerts.NOTIFY_TIME, now);
                int fired = resolver.update(ContentUris.withAppendedId(CalendarAlerts.CONTENT_URI, c.getLong(0)),
                        values, null, null);
                count += fired;
                if (fired > 0 && HtcAlertUtils.isSMSAlarmExist(context, c.getLong(1))) {
                    new SmsReminderManager(context, c.getLong(2), c.getLong(1), c.getString(3), c.getString(4),
                            c.getLong(5)).sendSmsMessage();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "fireDueAlerts failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /** Shows the fired reminders in the notification, or removes it when none is left. */
    public static void updateAlertNotification(Context context) {
        HtcAlertUtils.doUpdateNotification(context);
    }
}
