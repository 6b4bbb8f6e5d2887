/*
 * Manages reminders through the Calendar provider's CalendarAlerts table. Snooze and dismiss move
 * an instance's fired rows to dismissed; snooze also inserts a new scheduled row and sets an alarm
 * for its time. Both then broadcast that the reminder was handled and rebuild the notification
 * from every fired row. The notification shows either one event with snooze and dismiss actions or
 * a count that opens the alert list. Instances are matched by begin and end as stored in the
 * provider, and converted to local time only for display, the detail screen and the snooze toast
 * check.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;

import java.util.HashMap;

/**
 * Reminders: the CalendarAlerts rows of the Calendar provider, the alarms that wake the app for
 * them, the reminder notification and the intents that act on a reminder (snooze, dismiss, view).
 */
public class HtcAlertUtils {
    /**
     * Log tag for every message of this class.
     */
    private static final String TAG = "HtcAlertUtils";

    /** handle_type of the reminder-handled broadcast. */
    public static final int HANDLE_TYPE_SNOOZE = 1;
    /**
     * doSnoozeEvent sends 1 and doDismissOneEvent sends 2.
     */
    public static final int HANDLE_TYPE_DISMISS = 2;

    static final String ACTION_REMINDER_HANDLED = "com.htc.intent.action.calendar_reminder_handled";
    static final String ACTION_EXIST_REMINDER = "com.htc.intent.action.calendar_exist_reminder";
    /**
     * Both broadcasts stay in this package and reach only receivers that hold this permission.
     */
    static final String PERMISSION_APP_DEFAULT = "com.htc.permission.APP_DEFAULT";

    /** The calendar_action values of the notification's broadcasts, as ReminderReceiver reads them. */
    static final String ACTION_NOTIFICATION_SNOOZE = "htc_notify_snooze_event_action";
    /**
     * These values also end the intent data built in makeHandleIntent, which keeps the two
     * actions' PendingIntents distinct.
     */
    static final String ACTION_NOTIFICATION_DISMISS = "dismiss";

    /**
     * One id for all reminders, so each update replaces or cancels the same notification.
     */
    static final int NOTIFICATION_ID = 1;
    /**
     * Created on first use by buildNotification on Android 8 and later.
     */
    static final String NOTIFICATION_CHANNEL = "calendar_reminders";

    /** A fired alert of one instance: event_id, begin and end as stored, and state fired. */
    private static final String INSTANCE_FIRED_WHERE = CalendarAlerts.EVENT_ID + "=? AND "
            + CalendarAlerts.BEGIN + "=? AND " + CalendarAlerts.END + "=? AND " + CalendarAlerts.STATE + "=?";

    /**
     * Read by index in doUpdateNotification and buildNotification, so the order must not change.
     */
    private static final String[] NOTIFICATION_PROJECTION = new String[] {
        CalendarAlerts.EVENT_ID, // 0
        CalendarAlerts.TITLE, // 1
        CalendarAlerts.EVENT_LOCATION, // 2
        CalendarAlerts.ALL_DAY, // 3
        CalendarAlerts.BEGIN, // 4
        CalendarAlerts.END, // 5
    };

    /**
     * Only static helpers; no instance is made.
     */
    private HtcAlertUtils() {
    }

    /** Snooze delay in minutes, from the settings. */
    public static int getSnoozeDelay(Context context) {
        // The setting is stored as a string and parsed here; a value that is not a whole number
        // throws NumberFormatException to the caller.
        return Integer.parseInt(CalendarPreferenceActivity.getSIESnoozeDelay(context));
    }

    /** Whether reminders light the notification LED (the system's notification light setting). */
    public static boolean getSettingReminder(Context context) {
        // A missing setting reads as 1, so the light is on by default.
        return Settings.System.getInt(context.getContentResolver(), "notification_light_pulse", 1) != 0;
    }

    /** The LED colour for reminders, or -1 for the default colour. */
    public static int getSettingReminderColor(Context context) {
        // A missing setting gives -1, which buildNotification takes as the default colour.
        return Settings.System.getInt(context.getContentResolver(), "notification_light_pulse_color", -1);
    }

    /**
     * A scheduled alert row of CalendarAlerts for the instance (begin and end as stored in the
     * provider), due at alarmTime.
     */
    public static ContentValues makeScheduledContent(long eventId, long begin, long end, long alarmTime,
            int minutes) {
        // A new row has no received or notify time yet (both 0) and waits, scheduled, for the
        // alarm at alarmTime.
        ContentValues values = new ContentValues();
        values.put(CalendarAlerts.EVENT_ID, eventId);
        values.put(CalendarAlerts.BEGIN, begin);
        values.put(CalendarAlerts.END, end);
        values.put(CalendarAlerts.ALARM_TIME, alarmTime);
        values.put(CalendarAlerts.CREATION_TIME, System.currentTimeMillis());
        values.put(CalendarAlerts.RECEIVED_TIME, 0);
        values.put(CalendarAlerts.NOTIFY_TIME, 0);
        values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_SCHEDULED);
        // doSnoozeEvent passes 0 here.
        values.put(CalendarAlerts.MINUTES, minutes);
        return values;
    }

    /**
     * Wakes the app at alarmTime with the Calendar contract's EVENT_REMINDER broadcast (data
     * content://com.android.calendar/ALARM_TIME), which the app's alert receiver handles.
     */
    public static void scheduleAlarm(Context context, AlarmManager alarmManager, long alarmTime) {
        // Callers may pass null, as doSnoozeEvent does, and the system service is fetched instead.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent(CalendarContract.ACTION_EVENT_REMINDER);
        // The alarm time in the data makes each time its own PendingIntent: times 1000 and 2000
        // give two alarms, while a second call for 1000 replaces the first through
        // FLAG_UPDATE_CURRENT.
        intent.setData(Uri.withAppendedPath(CalendarContract.CONTENT_URI, String.valueOf(alarmTime)));
        intent.putExtra(CalendarAlerts.ALARM_TIME, alarmTime);
        intent.setPackage(context.getPackageName());
        // Request code 0 is shared by all alarms; only the data tells them apart.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Exact alarms need the user's leave from Android 12 on; without it the alarm may come
        // a little late.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        }
    }

    /**
     * Alarms do not survive a reboot: sets one again for every alert still scheduled. Alarms
     * whose time has passed go off at once.
     */
    public static void rescheduleMissedAlarms(ContentResolver resolver, Context context, AlarmManager alarmManager) {
        Cursor c = null;
        try {
            c = resolver.query(CalendarAlerts.CONTENT_URI, new String[] { CalendarAlerts.ALARM_TIME },
                    CalendarAlerts.STATE + "=?", new String[] { String.valueOf(CalendarAlerts.STATE_SCHEDULED) },
                    CalendarAlerts.ALARM_TIME + " ASC");
            // Rows come sorted by time, so equal times are neighbours and are scheduled once:
            // times 10, 10, 20 set two alarms. Starting at -1 lets the first time through.
            long last = -1;
            while (c != null && c.moveToNext()) {
                long alarmTime = c.getLong(0);
                if (alarmTime != last) {
                    scheduleAlarm(context, alarmManager, alarmTime);
                    last = alarmTime;
                }
            }
        } catch (Exception e) {
            // A failure only logs; alarms already set before it stay set.
            Log.w(TAG, "rescheduleMissedAlarms failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Snoozes the instance's fired reminder: it is dismissed and a new alert is scheduled after
     * the snooze delay. With showToast, a toast tells of the snooze when the event is still on
     * then (presentEnd, in local time).
     */
    public static void doSnoozeEvent(Context context, long eventId, long begin, long end, long presentEnd,
            boolean showToast) {
        // The int minutes is widened to long in the product: a delay of 5 gives now plus 300000
        // ms.
        int minutes = getSnoozeDelay(context);
        long alarmTime = System.currentTimeMillis() + minutes * DateUtils.MINUTE_IN_MILLIS;
        ContentResolver resolver = context.getContentResolver();
        try {
            // If dismissing or inserting throws, the method returns before the alarm, broadcast
            // and notification refresh.
            dismissFired(resolver, eventId, begin, end);
            resolver.insert(CalendarAlerts.CONTENT_URI, makeScheduledContent(eventId, begin, end, alarmTime, 0));
        } catch (Exception e) {
            Log.w(TAG, "doSnoozeEvent failed", e);
            return;
        }
        // The alarm is set only after the scheduled row exists, so the alarm finds it.
        scheduleAlarm(context, null, alarmTime);
        broadcastRemoveReminder(context, eventId, HANDLE_TYPE_SNOOZE);
        doUpdateNotification(context);
        // The toast shows only if the snooze fires before the event ends: at 10:00 with a delay of
        // 10 and an end of 10:30, 10:10 is earlier, so it shows.
        if (showToast && alarmTime < presentEnd) {
            showSnoozeToast(context, minutes);
        }
    }

    /** Dismisses the instance's fired reminder. */
    public static void doDismissOneEvent(Context context, long eventId, long begin, long end) {
        try {
            // A failed update is only logged; the broadcast and notification refresh still run.
            dismissFired(context.getContentResolver(), eventId, begin, end);
        } catch (Exception e) {
            Log.w(TAG, "doDismissOneEvent failed", e);
        }
        broadcastRemoveReminder(context, eventId, HANDLE_TYPE_DISMISS);
        doUpdateNotification(context);
    }

    /**
     * Only rows in the fired state with exactly this event, begin and end change; scheduled or
     * already dismissed alerts are left alone.
     */
    private static void dismissFired(ContentResolver resolver, long eventId, long begin, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_DISMISSED);
        resolver.update(CalendarAlerts.CONTENT_URI, values, INSTANCE_FIRED_WHERE, new String[] {
            String.valueOf(eventId), String.valueOf(begin), String.valueOf(end),
            String.valueOf(CalendarAlerts.STATE_FIRED) });
    }

    /** Opens the event's detail screen at the instance's (local) begin and end. */
    public static void goToEventDetail(Context context, long eventId, long begin, long end) {
        // Unlike the stored times used elsewhere, begin and end here are local times.
        Uri data = HtcCalendarManager.getInstance(context).generateEventUri(eventId, begin, end);
        Intent intent = makeEventDetailIntent(context, data);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "can not launch EventInfoActivity", e);
        }
    }

    private static Intent makeEventDetailIntent(Context context, Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.setClass(context, EventInfoActivity.class);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Shows the fired reminders in one notification, or removes it when none is left. The lock
     * screen hears which events still have a reminder.
     */
    public static void doUpdateNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Maps event id to the begin of its fired reminder; with rows sorted by begin, a later row
        // of the same event overwrites, so the latest begin is kept.
        HashMap<Long, Long> existing = new HashMap<Long, Long>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CalendarAlerts.CONTENT_URI_BY_INSTANCE, NOTIFICATION_PROJECTION,
                    CalendarAlerts.STATE + "=?", new String[] { String.valueOf(CalendarAlerts.STATE_FIRED) },
                    CalendarAlerts.BEGIN + " ASC");
            // No fired rows removes the notification; the broadcast below still runs with an empty
            // map.
            if (c == null || !c.moveToFirst()) {
                nm.cancel(NOTIFICATION_ID);
            } else {
                // The count is taken before the loop and decides between the single and the list
                // layout.
                int count = c.getCount();
                do {
                    existing.put(c.getLong(0), c.getLong(4));
                } while (c.moveToNext());
                // Rewinds after the loop, so buildNotification reads the first row, the one with
                // the earliest begin.
                c.moveToFirst();
                nm.notify(NOTIFICATION_ID, buildNotification(context, nm, c, count));
            }
        } catch (Exception e) {
            Log.w(TAG, "doUpdateNotification failed", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Sent even after a failed query, with whatever the map holds by then.
        Intent intent = new Intent(ACTION_EXIST_REMINDER);
        intent.setPackage(context.getPackageName());
        intent.putExtra("exist_reminer_list", existing);
        context.sendBroadcast(intent, PERMISSION_APP_DEFAULT);
    }

    /** The cursor stands on the first fired reminder. */
    private static Notification buildNotification(Context context, NotificationManager nm, Cursor c, int count) {
        // The channel is made only when missing, with high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && nm.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
            nm.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.alert_activity_title), NotificationManager.IMPORTANCE_HIGH));
        }
        long eventId = c.getLong(0);
        String title = c.getString(1);
        String location = c.getString(2);
        boolean allDay = c.getInt(3) != 0;
        long begin = c.getLong(4);
        long end = c.getLong(5);
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.no_title_label);
        }
        // Stored times go to local time for display, passing the all-day flag along.
        long localBegin = HtcUtils.getLocalTimeFromUTC(allDay, begin);
        long localEnd = HtcUtils.getLocalTimeFromUTC(allDay, end);
        String when = HtcUtils.getTimeRangeString(context, allDay, localBegin, localEnd);
        if (!TextUtils.isEmpty(location)) {
            when = when + " " + location;
        }

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.status_calendar)
                .setColor(HtcAssetUtils.getNotificationColor(context))
                .setWhen(0)
                .setOngoing(false)
                .setCategory(Notification.CATEGORY_REMINDER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFICATION_CHANNEL);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (count == 1) {
            Intent view = makeEventDetailIntent(context,
                    HtcCalendarManager.getInstance(context).generateEventUri(eventId, localBegin, localEnd));
            // Both actions carry the stored begin and end to match the alert rows, and the local
            // end as present_end for doSnoozeEvent's toast check.
            builder.setContentTitle(title)
                    .setContentText(when)
                    .setContentIntent(PendingIntent.getActivity(context, 0, view, flags))
                    .addAction(0, context.getString(R.string.snooze), PendingIntent.getBroadcast(context, 1,
                            makeHandleIntent(context, eventId, begin, end, localEnd,
                                    ACTION_NOTIFICATION_SNOOZE), flags))
                    .addAction(0, context.getString(R.string.dismiss), PendingIntent.getBroadcast(context, 2,
                            makeHandleIntent(context, eventId, begin, end, localEnd,
                                    ACTION_NOTIFICATION_DISMISS), flags));
        } else {
            // With several reminders the tap opens the alert list; the title shows the count and
            // the text the earliest title.
            Intent list = new Intent();
            list.setClassName(context, "com.htc.calendar.AlertActivity");
            list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentTitle(context.getString(R.string.event_counts, count))
                    .setContentText(title)
                    .setContentIntent(PendingIntent.getActivity(context, 0, list, flags));
        }
        Notification notification = builder.build();
        // The LED is set only when the light setting is on: a stored colour is used as is, -1
        // falls back to the default lights, blinking 500 ms on and 2000 ms off.
        if (getSettingReminder(context)) {
            int color = getSettingReminderColor(context);
            if (color != -1) {
                notification.ledARGB = color;
            } else {
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.ledOnMS = 500;
            notification.ledOffMS = 2000;
        }
        return notification;
    }

    /** The notification's snooze or dismiss broadcast, with the extras the reminder receiver reads. */
    private static Intent makeHandleIntent(Context context, long eventId, long begin, long end, long presentEnd,
            String eventAction) {
        Intent intent = new Intent("com.htc.intent.action.calendar.CALENDAR_NOTIFICATION_HANDLE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("event_id", eventId);
        intent.putExtra("beginTime", begin);
        intent.putExtra("endTime", end);
        // Begin in local time is not sent; only present_end is carried for the toast check.
        intent.putExtra("present_begin", -1L);
        intent.putExtra("present_end", presentEnd);
        intent.putExtra("calendar_action", eventAction);
        intent.putExtra("intent_src", "CALENDAR_NOTIFICATION");
        // Distinct data keeps the snooze and dismiss PendingIntents of each event apart.
        intent.setData(Uri.parse("content://com.android.calendar/events/" + eventId + "/" + eventAction));
        return intent;
    }

    /** Removes the reminder notification. */
    public static void cancelReminderNotification(Context context) {
        // Cancels by the shared id, removing the notification whatever it held.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }

    /**
     * Tells the reminder screens (the lock screen) that the event's reminder was handled; type 1
     * snoozed, 2 dismissed.
     */
    public static void broadcastRemoveReminder(Context context, long eventId, int handleType) {
        Intent intent = new Intent(ACTION_REMINDER_HANDLED);
        intent.setPackage(context.getPackageName());
        // Only the event id goes out, not the instance times.
        intent.putExtra("event_id", eventId);
        intent.putExtra("handle_type", handleType);
        context.sendBroadcast(intent, PERMISSION_APP_DEFAULT);
    }

    public static void showSnoozeToast(Context context, int minutes) {
        // The minutes fill the toast string's placeholder.
        Toast.makeText(context, context.getString(R.string.toast_snooze, minutes), Toast.LENGTH_SHORT).show();
    }

    /** Whether the event has an SMS reminder (its marker in ExtendedProperties). */
    public static boolean isSMSAlarmExist(Context context, long eventId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CalendarContract.ExtendedProperties.CONTENT_URI,
                    new String[] { CalendarContract.ExtendedProperties._ID }, EventData.SMS_REMINDERS_SELECTION,
                    new String[] { String.valueOf(eventId) }, null);
            // Any matching row counts as an SMS reminder; a null cursor gives false.
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            Log.w(TAG, "isSMSAlarmExist failed", e);
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** How many of the event's reminders have fired and are not yet snoozed or dismissed. */
    public static int getFiredAlertCountByEventId(Context context, long eventId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(CalendarAlerts.CONTENT_URI,
                    new String[] { CalendarAlerts._ID }, CalendarAlerts.EVENT_ID + "=? AND " + CalendarAlerts.STATE + "=?",
                    new String[] { String.valueOf(eventId), String.valueOf(CalendarAlerts.STATE_FIRED) }, null);
            // A null cursor counts as 0, as does a failed query below.
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            Log.w(TAG, "getFiredAlertCountByEventId failed", e);
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
