/*
 * Tests the calendar reminder on the lock screen, with a LockscreenHost service playing the lock
 * screen's part. setUp registers that host so the app's bind for the reminder service action
 * reaches it, and it stores a fired alert for an event starting in 10 minutes. showReminder starts
 * CalendarLockscreenService with the reminder's extras, checks that it stops itself, and builds
 * the CalendarLockscreenActivity it launched. The tests then dismiss, snooze, dismiss through the
 * reminder receiver, or drop the tile. Each checks the alert's state in the provider, whether the
 * activity is finishing, or the host's mode or lock.
 */
package com.htc.calendar.lockscreen;

import static com.htc.calendar.StartApp.idle;
import static com.htc.calendar.StartApp.insertEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.calendar.EventInfoActivity;
import com.htc.calendar.HtcAlertUtils;
import com.htc.calendar.R;
import com.htc.calendar.ReminderReceiver;
import com.htc.calendar.StartApp;
import com.htc.lib1.lockscreen.reminder.HtcReminderManager;

import hosts.LockscreenHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The calendar's reminder on the lock screen: the lock screen starts the service, which shows it. */
@RunWith(RobolectricTestRunner.class)
public class LockscreenTest {
    private static final long MINUTE = 60000L;
    private Application app;
    private LockscreenHost host;
    private long now;
    private long eventId;
    private long alertId;
    /**
     * Kept from showReminder so that a test can destroy the activity later.
     */
    private ActivityController<CalendarLockscreenActivity> controller;

    @Before
    public void setUp() throws Exception {
        StartApp.registerHosts();
        app = RuntimeEnvironment.getApplication();
        // Creates the host service; its binder is what the app receives when it binds.
        host = Robolectric.setupService(LockscreenHost.class);
        ComponentName name = new ComponentName(app, LockscreenHost.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        // The package manager must know the service and its filter so that an intent for the
        // reminder service action resolves to it.
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter(HtcReminderManager.ACTION_REMINDER_SERVICE));
        // Any bind to that component returns the host's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, host.onBind(null));
        now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        // A local calendar with only the account and owner set, inserted directly into the
        // provider.
        long calendarId = ContentUris.parseId(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values));
        // The event runs from 10 to 40 minutes from now.
        eventId = insertEvent(calendarId, "Dentist", now + 10 * MINUTE, now + 40 * MINUTE);
        values = HtcAlertUtils.makeScheduledContent(eventId, now + 10 * MINUTE, now + 40 * MINUTE, now, 10);
        // The alert row is stored already in the fired state.
        values.put(CalendarAlerts.STATE, CalendarAlerts.STATE_FIRED);
        alertId = ContentUris.parseId(app.getContentResolver().insert(CalendarAlerts.CONTENT_URI, values));
    }

    @Test
    public void lockScreenShowsTheReminderWithItsTime() {
        CalendarLockscreenActivity activity = showReminder();
        assertEquals(8000, host.getViewMode());
        assertEquals("Dentist", text(activity, R.id.reminder_tile_text));
        String time = text(activity, R.id.reminder_tile_secondary_text);
        // The secondary line is the formatted time range followed by the event_where extra, ",
        // Room 4".
        assertEquals(DateUtils.formatDateRange(app, now + 10 * MINUTE, now + 40 * MINUTE, DateUtils.FORMAT_SHOW_TIME)
                + ", Room 4", time);
        assertEquals(app.getString(R.string.nn_calendar), text(activity, R.id.reminder_tile_title));
    }

    @Test
    public void dismissOnLockScreenDismissesTheReminder() throws Exception {
        CalendarLockscreenActivity activity = showReminder();
        // Clicks the only view labelled with the dismiss string.
        click(activity, app.getString(R.string.dismiss));
        idle();
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(alertId));
        assertTrue(activity.isFinishing());
        assertEquals(LockscreenHost.VIEW_MODE_IDLE, host.getViewMode());
        // Once gone, the lock screen tells what was done.
        controller.destroy();
        // Running the activity started after the destroy raises the toast, which must carry the
        // dismissed message.
        StartApp.follow(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.Speaker_Reminder_Dismissed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void snoozeOnLockScreenSetsTheReminderAgain() {
        CalendarLockscreenActivity activity = showReminder();
        click(activity, app.getString(R.string.snooze));
        idle();
        // The fired alert is closed, and exactly one new scheduled alert for the event must exist.
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(alertId));
        try (Cursor c = app.getContentResolver().query(CalendarAlerts.CONTENT_URI, null,
                CalendarAlerts.EVENT_ID + "=? AND " + CalendarAlerts.STATE + "=?",
                new String[] { String.valueOf(eventId), String.valueOf(CalendarAlerts.STATE_SCHEDULED) }, null)) {
            assertEquals(1, c.getCount());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dismissFromTheNotificationClosesTheLockScreen() {
        CalendarLockscreenActivity activity = showReminder();
        // An intent with the notification-handle action and a dismiss calendar_action, for the
        // event's begin and end.
        Intent dismiss = new Intent("com.htc.intent.action.calendar.CALENDAR_NOTIFICATION_HANDLE");
        dismiss.putExtra("event_id", eventId);
        dismiss.putExtra("beginTime", now + 10 * MINUTE);
        dismiss.putExtra("endTime", now + 40 * MINUTE);
        dismiss.putExtra("calendar_action", "dismiss");
        // A new receiver is called directly with the app as its context, without a broadcast being
        // delivered.
        new ReminderReceiver().onReceive(app, dismiss);
        idle();
        // The alert must be dismissed in the provider, and the lock screen activity must close.
        assertEquals(CalendarAlerts.STATE_DISMISSED, state(alertId));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tileDropOpensTheEventAndUnlocks() {
        CalendarLockscreenActivity activity = showReminder();
        // The tile dragged off: the view hands its event to the activity.
        lockscreenView(activity).onTileDrop(null);
        // The activity started by the tile drop.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity gets the event's URI, which holds /events/ and the event's id.
        assertTrue(detail.getData().toString().contains("/events/" + eventId));
        // The drop also unlocks the host.
        assertFalse(host.isLocked());
    }

    /** The lock screen starts the service with the reminder, then shows the calendar's view mode. */
    private CalendarLockscreenActivity showReminder() {
        Intent reminder = new Intent();
        reminder.putExtra("event_id", eventId);
        reminder.putExtra("event_description", "Dentist");
        reminder.putExtra("event_where", "Room 4");
        reminder.putExtra("beginTime", now + 10 * MINUTE);
        reminder.putExtra("endTime", now + 40 * MINUTE);
        // startCommand passes flags 0 and start id 1.
        ServiceController<CalendarLockscreenService> service =
                Robolectric.buildService(CalendarLockscreenService.class, reminder).create().startCommand(0, 1);
        // Runs what the start posted to the main looper before the checks below.
        idle();
        // Having handed over to the activity, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The activity the service launched, which is rebuilt below from its intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarLockscreenActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume; the controller is kept for a
        // later destroy.
        controller = Robolectric.buildActivity(CalendarLockscreenActivity.class, started).setup();
        idle();
        return controller.get();
    }

    private static CalendarLockscreenView lockscreenView(CalendarLockscreenActivity activity) {
        // The lock screen view is the content frame's first child.
        return (CalendarLockscreenView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(CalendarLockscreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(CalendarLockscreenActivity activity, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the label, so a missing or duplicated button fails here.
        assertEquals(1, found.size());
        found.get(0).performClick();
    }

    private int state(long id) {
        try (Cursor c = app.getContentResolver().query(ContentUris.withAppendedId(CalendarAlerts.CONTENT_URI, id),
                new String[] { CalendarAlerts.STATE }, null, null, null)) {
            // Reads the single row for that alert id, where the state is the only column asked
            // for.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
