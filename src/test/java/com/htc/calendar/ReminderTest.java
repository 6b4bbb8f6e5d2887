/*
 * Robolectric tests that drive event reminders end to end. Each test puts a calendar, events and
 * alert rows into the calendar provider. It delivers the reminder or a notification action to the
 * receiver the manifest matches, runs any service that receiver starts, and drains the loopers. It
 * then checks the alert states, the posted notification, the scheduled alarm and the activities
 * that were started. setUp stores the app, the calendar id and a single `now`, which all helpers
 * share; every event time and alarm time is an offset from `now`, so assertions can compare exact
 * values.
 */
package com.htc.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Reminders: the provider's alarm, the notification, the alert screen, snooze, dismiss and boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One minute in milliseconds, used to turn minute offsets into epoch times.
     */
    private static final long MINUTE = 60000L;
    private Application app;
    private long calendarId;
    /**
     * Captured once per test. sendReminder passes it as the fired alarm time, so only alerts
     * inserted with alarmTime `now` belong to that reminder.
     */
    private long now;

    @Before
    public void setUp() {
        StartApp.registerHosts();
        app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        // insertEvent puts every event into this owner-access local calendar.
        calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values));
        now = System.currentTimeMillis();
    }

    @Test
    public void reminderPostsNotificationAndOpensAlertScreen() throws Exception {
        long eventId = insertEvent("Dentist", 10);
        long alertId = insertAlert(eventId, 10, now, CalendarAlerts.STATE_SCHEDULED);
        sendReminder();
        assertEquals(CalendarAlerts.STATE_FIRED, state(alertId));
        assertEquals("Dentist", notification().extras.getString(Notification.EXTRA_TITLE));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), screen.getComponent().getClassName());
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, screen).setup().get();
        Intent detail = null;
        // Polls up to 50 times and idles the loopers before each check, because the detail screen
        // is only started once queued work has run; a single check could read null.
        for (int i = 0; i < 50 && detail == null; i++) {
            idleAll();
            detail = shadowOf(activity).getNextStartedActivity();
        }
        activity.cursor.moveToFirst();
        assertEquals("Dentist", activity.cursor.getString(AlertActivity.INDEX_TITLE));
        // A single alert goes on to the event's details.
        assertEquals(EventInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getData().toString().contains("/events/" + eventId));
    }

    @Test
    public void snoozeAllFromScreenSetsAlarmAtSnoozeDelay() throws Exception {
        // The snooze delay is stored as the string "5", in minutes, so the expected alarm is now +
        // 300000 ms.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CalendarPreferenceActivity.KEY_SNOOZE_DELAY, "5").commit();
        // Both alerts are already FIRED, so the alert screen lists them without a reminder being
        // sent first.
        long first = insertAlert(insertEvent("Standup", 10), 10, now, CalendarAlerts.STATE_FIRED);
        long second = insertAlert(insertEvent("Review", 10), 10, now, CalendarAlerts.STATE_FIRED);
        AlertActivity activity = openAlertScreen();
        activity.closeButton.performClick();
        idleAll();
        long snoozed = shadowOf(alarmManager()).peekNextScheduledAlarm().triggerAtTime;
        // Allows up to 10 s of slack, since the test only knows the `now` from setUp and not the
        // moment the snooze was computed.
        assertTrue(Math.abs(snoozed - (now + 5 * MINUTE)) < 10000L);
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(first));
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(second));
        // Exactly two SCHEDULED rows at the snoozed time means each dismissed alert got its own
        // new scheduled row.
        try (Cursor c = app.getContentResolver().query(CalendarAlerts.CONTENT_URI, null,
                CalendarAlerts.STATE + "=? AND " + CalendarAlerts.ALARM_TIME + "=?",
                new String[] { String.valueOf(CalendarAlerts.STATE_SCHEDULED), String.valueOf(snoozed) }, null)) {
            assertEquals(2, c.getCount());
        }
    }

    @Test
    public void dismissFromNotificationDismissesAndRemovesIt() throws Exception {
        long alertId = insertAlert(insertEvent("Dentist", 10), 10, now, CalendarAlerts.STATE_SCHEDULED);
        sendReminder();
        // Takes the PendingIntent of the notification's second action, unwraps its saved intent
        // and hands it straight to the matching receiver.
        deliver(shadowOf(notification().actions[1].actionIntent).getSavedIntent());
        idleAll();
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(alertId));
        assertEquals(0, shadowOf(notificationManager()).getActiveNotifications().length);
    }

    @Test
    public void dismissAllClearsTwoFiredAlertsAndTheirNotification() throws Exception {
        long first = insertAlert(insertEvent("Standup", 10), 10, now, CalendarAlerts.STATE_SCHEDULED);
        // The two events start 10 and 20 minutes out but share alarm time `now`, so one reminder
        // fires both; the next assertion shows they share one notification.
        long second = insertAlert(insertEvent("Review", 20), 20, now, CalendarAlerts.STATE_SCHEDULED);
        sendReminder();
        assertEquals(1, shadowOf(notificationManager()).getActiveNotifications().length);
        openAlertScreen().dismissAllButton.performClick();
        runStartedService();
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(first));
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(second));
        // The device answers the service's broadcast by removing the app's notifications.
        assertEquals(0, shadowOf(notificationManager()).getActiveNotifications().length);
        // A new alert after Dismiss All must still post, which shows that dismissing does not
        // block later reminders.
        insertAlert(insertEvent("Lunch", 30), 30, now, CalendarAlerts.STATE_SCHEDULED);
        sendReminder();
        assertEquals("Lunch", notification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bootSetsFutureAlarmAgain() throws Exception {
        // The alarm lies 50 minutes ahead, so at boot it is still in the future and must be set
        // again.
        insertAlert(insertEvent("Dentist", 60), 60, now + 50 * MINUTE, CalendarAlerts.STATE_SCHEDULED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleAll();
        // The receiver enqueued the boot work as a job; the job runs it.
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Looks the job up by the service class's hashCode, the job id this assertion expects.
        assertNotNull(shadowOf(jobs).getPendingJob(AlertBootCompleteService.class.hashCode()));
        // Runs the job's work directly with an empty intent instead of waiting for the scheduler.
        Robolectric.buildService(AlertBootCompleteService.class).create().get().onHandleWork(new Intent());
        // The rescheduled alarm must equal the alert's stored alarm time exactly.
        assertEquals(now + 50 * MINUTE, shadowOf(alarmManager()).peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void reminderOfGoneEventPostsNothing() throws Exception {
        // No event has id 9999, so the alert points at a missing event.
        insertAlert(9999L, 10, now, CalendarAlerts.STATE_SCHEDULED);
        sendReminder();
        assertEquals(0, shadowOf(notificationManager()).getActiveNotifications().length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The provider's alarm: EVENT_REMINDER with the alarm time; the system then starts the service. */
    private void sendReminder() throws Exception {
        // The URI path and the ALARM_TIME extra both carry the alarm time.
        Intent intent = new Intent(CalendarContract.ACTION_EVENT_REMINDER,
                Uri.parse("content://com.android.calendar/" + now));
        intent.putExtra(CalendarAlerts.ALARM_TIME, now);
        deliver(intent);
        runStartedService();
    }

    /** To the receiver the manifest matches (Robolectric matches manifest receivers by action only). */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match. It is created by reflection and its onReceive
        // runs synchronously on this thread.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
    }

    /** Runs, as the system would, the service the app started (waiting for a starting thread). */
    @SuppressWarnings("unchecked")
    private void runStartedService() throws Exception {
        // Tries up to 50 times, 20 ms apart (about 1 s). If no service was started, it returns
        // without error and later assertions fail instead.
        for (int i = 0; i < 50; i++) {
            idleAll();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(
                        started.getComponent().getClassName()), started).create().startCommand(0, 1);
                idleAll();
                return;
            }
            Thread.sleep(20);
        }
    }

    private AlertActivity openAlertScreen() throws Exception {
        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class).setup().get();
        // Waits until the activity's cursor is set, giving up after about 50 rounds of idling and
        // sleeping.
        for (int i = 0; i < 50 && activity.cursor == null; i++) {
            idleAll();
            Thread.sleep(20);
        }
        return activity;
    }

    /** Runs what the loopers hold, the main one last: background work posts its broadcasts there. */
    private static void idleAll() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Idles only the loopers of live threads. The main looper is skipped here and idled
            // last, after background work has posted to it.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        // Returns the first active notification and throws if none is posted.
        return shadowOf(notificationManager()).getActiveNotifications()[0].getNotification();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** An event of mine starting in the given minutes, with a 10-minute reminder. */
    private long insertEvent(String title, int inMinutes) {
        // The event lasts 30 minutes from its start.
        ContentValues values = StartApp.event(calendarId, title, now + inMinutes * MINUTE, now + (inMinutes + 30) * MINUTE);
        values.put(Events.HAS_ALARM, 1);
        long id = StartApp.insertEvent(values);
        // Every event gets a 10-minute reminder, whatever its start.
        StartApp.insertReminder(id, 10);
        return id;
    }

    private long insertAlert(long eventId, int inMinutes, long alarmTime, int state) {
        long begin = now + inMinutes * MINUTE;
        // The alert uses the same 30-minute span as insertEvent and 10 minutes for the last
        // argument. Its state is then overridden with the one given.
        ContentValues values = HtcAlertUtils.makeScheduledContent(eventId, begin, begin + 30 * MINUTE, alarmTime, 10);
        values.put(CalendarAlerts.STATE, state);
        return ContentUris.parseId(app.getContentResolver().insert(CalendarAlerts.CONTENT_URI, values));
    }

    private int state(long alertId) {
        try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(CalendarAlerts.CONTENT_URI, alertId),
                new String[] { CalendarAlerts.STATE }, null, null, null)) {
            // Reads the state from the first row; an alert id with no row leaves the cursor empty
            // and the read fails.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
