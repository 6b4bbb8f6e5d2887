/*
 * Robolectric tests that write calendars, events, reminders, attendees and alerts into the
 * calendar provider through StartApp's resolver. They open an event by following a VIEW intent,
 * then check either the detail screen's texts, links and buttons or the provider rows that its
 * actions change. Each test calls StartApp.registerHosts() before touching the provider. The
 * private helpers below put every row on a calendar that is found, or created, by owner account,
 * open the screen, and read stored values back. Changes made by the screen are awaited with
 * waitFor before any assertion.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.calendar;
import static com.htc.calendar.StartApp.insertCalendar;
import static com.htc.calendar.StartApp.insertEvent;
import static com.htc.calendar.StartApp.resolver;
import static com.htc.calendar.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem2LineText;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Event details ([E]): a VIEW intent of an event uri, through LaunchActivity and
 * EventDetailDispatcher, opens EventInfoActivity on the event as the provider stores it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = hosts.AsyncQueryShadow.class)
public class EventInfoTest {

    /**
     * One hour in milliseconds; start times are now plus a multiple of it, so 24 * HOUR =
     * 86,400,000 ms puts an event one day ahead.
     */
    private static final long HOUR = 3600000L;
    /**
     * Account type handed to calendarId so the weekly test gets an Exchange-typed calendar; every
     * other event goes on a local-typed one.
     */
    private static final String EAS = "com.htc.android.mail.eas";

    @Test
    public void plainEventShowsItsFields() throws Exception {
        // Registered before any insert, as in every test here.
        StartApp.registerHosts();
        long start = System.currentTimeMillis() + 24 * HOUR;
        long id = insertEvent(event("Dentist", start, start + HOUR));
        // This wrapper also sets HAS_ALARM on the event after adding the reminder row.
        insertReminder(id, 10);

        Activity activity = open(id);

        // Texts of every view in the activity's window, collected from the decor view.
        List<String> shown = shown(activity);
        assertTrue(shown.toString(), shown.contains("Dentist"));
        // "Mine" is the name calendarId gives each calendar it creates.
        assertTrue(shown.toString(), shown.contains("Calendar : Mine"));
        // The start's hour and minute lead the time row (a range in one half of the day names AM/PM once).
        String time = android.text.format.DateFormat.format("h:mm", start).toString();
        // The start is formatted in the default zone, so a start at 9:05 needs a row beginning
        // "9:05".
        assertTrue(time + " in " + shown, shown.stream().anyMatch(text -> text.startsWith(time)));
        // Comes from the 10-minute reminder inserted above.
        assertTrue(shown.toString(), shown.contains("10 minutes"));
        assertTrue(shown.toString(), shown.contains("Busy"));
    }

    @Test
    public void weeklyEventShowsRecurrenceZoneLocationAndDescription() throws Exception {
        StartApp.registerHosts();
        long start = System.currentTimeMillis() + 48 * HOUR;
        // An Exchange event, whose description may be HTML (mime type 1 in SYNC_DATA9).
        ContentValues values = event("Standup", start, start + HOUR);
        // A different owner account, so calendarId creates a second calendar instead of reusing
        // the local one.
        values.put(Events.CALENDAR_ID, calendarId("me@corp.example.com", EAS));
        // The provider takes a recurring event's length from DURATION, not DTEND, so DTEND is
        // dropped once RRULE is set.
        values.remove(Events.DTEND);
        values.put(Events.DURATION, "PT1H");
        values.put(Events.RRULE, "FREQ=WEEKLY;BYDAY=MO,TH");
        // The event's own zone; the assertion below expects the device default zone's name, not
        // this one.
        values.put(Events.EVENT_TIMEZONE, "Asia/Tokyo");
        values.put(Events.EVENT_LOCATION, "+1 650-555-0100");
        values.put(Events.SYNC_DATA9, 1);
        values.put(Events.SYNC_DATA10, "<p>Bring the <b>slides</b></p>");
        long id = insertEvent(values);

        Activity activity = open(id);

        List<String> shown = shown(activity);
        assertTrue(shown.toString(), shown.contains("Standup"));
        assertTrue(shown.toString(), shown.contains("Weekly on Monday, Thursday"));
        assertTrue(shown.toString(), shown.contains("+1 650-555-0100"));
        String zone = TimeZone.getDefault().getDisplayName();
        // The time row ends with the default zone's display name in parentheses, for example
        // "(Coordinated Universal Time)".
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.endsWith("(" + zone + ")")));
        WebView description = activity.findViewById(R.id.event_detail_description_webview);
        assertEquals(View.VISIBLE, description.getVisibility());
        // The last loadDataWithBaseURL payload shows the markup reached the WebView with its tags
        // intact rather than as escaped text.
        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Bring the <b>slides</b>"));
        // The location is a phone number: tapping it dials it.
        activity.findViewById(R.id.event_detail_location_item).performClick();
        Uri dialed = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("tel", dialed.getScheme());
        // With spaces removed only digits are expected, so the dialed number carries neither the
        // plus sign nor the dash of the location text.
        assertEquals("16505550100", dialed.getSchemeSpecificPart().replace(" ", ""));
    }

    @Test
    public void webAddressInLocationOpensAsWritten() throws Exception {
        StartApp.registerHosts();
        long start = System.currentTimeMillis() + 24 * HOUR;
        ContentValues values = event("Webinar", start, start + HOUR);
        // Mixed case checks that the started link keeps the letters exactly as stored.
        values.put(Events.EVENT_LOCATION, "http://Example.com/Room");
        Activity activity = open(insertEvent(values));

        HtcListItem2LineText location = activity.findViewById(R.id.event_detail_location_secondary_text_view);
        TextView text = location.getSecondaryTextView();
        // The location text must carry exactly one URLSpan, the whole address.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        // Clicking the span starts the link's activity, which the shadow records.
        links[0].onClick(text);
        assertEquals("http://Example.com/Room", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void meetingShowsOrganizerAndAttendeesAndAcceptingIsStored() throws Exception {
        StartApp.registerHosts();
        long start = System.currentTimeMillis() + 72 * HOUR;
        ContentValues values = event("Budget review", start, start + HOUR);
        values.put(Events.ORGANIZER, "ann@example.com");
        // Marks the event as having attendee rows, which the inserts below add.
        values.put(Events.HAS_ATTENDEE_DATA, 1);
        long id = insertEvent(values);
        insertAttendee(id, "Ann Boss", "ann@example.com", Attendees.RELATIONSHIP_ORGANIZER);
        // An empty name and the owner account's address; the returned row id is kept to read back
        // the stored response.
        long me = insertAttendee(id, "", "me@example.com", Attendees.RELATIONSHIP_ATTENDEE);
        insertAttendee(id, "Bob", "bob@example.com", Attendees.RELATIONSHIP_ATTENDEE);
        insertAttendee(id, "Carol", "carol@example.com", Attendees.RELATIONSHIP_ATTENDEE);

        Activity activity = open(id);

        List<String> shown = shown(activity);
        assertTrue(shown.toString(), shown.contains("Ann Boss"));
        // The expected row lists Bob, Carol, then the address in place of the empty name, joined
        // by "; ", with the organizer shown on her own.
        assertTrue(shown.toString(), shown.contains("Bob; Carol; me@example.com"));
        activity.findViewById(R.id.response_button_accept).performClick();
        // Polls the provider until the accept click's write lands; the read helper returns -1 if
        // the row is gone, which never matches.
        waitFor(() -> attendeeStatus(me) == Attendees.ATTENDEE_STATUS_ACCEPTED);
        assertEquals(Attendees.ATTENDEE_STATUS_ACCEPTED, attendeeStatus(me));
    }

    @Test
    public void reminderChangedTo30MinutesIsSaved() throws Exception {
        StartApp.registerHosts();
        long start = System.currentTimeMillis() + 24 * HOUR;
        long id = insertEvent(event("Dentist", start, start + HOUR));
        insertReminder(id, 10);
        Activity activity = open(id);

        // Tapping the reminder row opens a list dialog of durations.
        activity.findViewById(R.id.event_detail_reminder_item).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> labels = Arrays.asList(activity.getResources().getStringArray(
                R.array.reminder_minutes_labels));
        // The index is looked up by label in the app's own array, so the test does not depend on
        // the array's order.
        shadowOf(dialog).clickOnItem(labels.indexOf("30 minutes"));
        // Waits for exactly "30": a result of "10,30" would mean the old reminder was kept rather
        // than replaced.
        waitFor(() -> reminderMinutes(id).equals("30"));

        assertEquals("30", reminderMinutes(id));
    }

    @Test
    public void missingEventClosesTheScreen() throws Exception {
        StartApp.registerHosts();
        // No event has this id, so the dispatcher ends the chain and finishes itself without
        // reaching the detail screen.
        Activity activity = open(4242);
        assertTrue(String.valueOf(activity), activity instanceof EventDetailDispatcher);
        assertTrue(activity.isFinishing());

        // Opened straight, as a notification does, the screen closes too.
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Events.CONTENT_URI, 4242));
        // Naming the class directly skips LaunchActivity and the dispatcher.
        intent.setClass(RuntimeEnvironment.getApplication(), EventInfoActivity.class);
        EventInfoActivity info = Robolectric.buildActivity(EventInfoActivity.class, intent).setup().get();
        waitFor(info::isFinishing);
        assertTrue(info.isFinishing());
        // On closing, the detail screen starts the main calendar activity.
        assertEquals(CalendarActivityMain.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firedAlertOffersSnoozeAndDismiss() throws Exception {
        StartApp.registerHosts();
        // Start is 15 minutes ahead, so the 30-minute alarm time below is start - 1,800,000 ms,
        // already 15 minutes past.
        long start = System.currentTimeMillis() + HOUR / 4;
        long id = insertEvent(event("Call mum", start, start + HOUR));
        insertReminder(id, 30);
        ContentValues alert = new ContentValues();
        alert.put(CalendarAlerts.EVENT_ID, id);
        alert.put(CalendarAlerts.BEGIN, start);
        alert.put(CalendarAlerts.END, start + HOUR);
        alert.put(CalendarAlerts.ALARM_TIME, start - 30 * 60000L);
        alert.put(CalendarAlerts.MINUTES, 30);
        // A fired alert is what makes the screen show snooze and dismiss.
        alert.put(CalendarAlerts.STATE, CalendarAlerts.STATE_FIRED);
        long alertId = ContentUris.parseId(resolver().insert(CalendarAlerts.CONTENT_URI, alert));

        Activity activity = open(id);
        // The buttons appear only after the screen finds the alert, so this waits for them.
        waitFor(() -> activity.findViewById(R.id.button_dismiss).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_snooze).getVisibility());
        activity.findViewById(R.id.button_dismiss).performClick();
        // Dismiss hides the buttons; the stored state is read only after that.
        waitFor(() -> activity.findViewById(R.id.button_dismiss).getVisibility() == View.GONE);
        try (Cursor cursor = resolver().query(ContentUris.withAppendedId(CalendarAlerts.CONTENT_URI, alertId),
                new String[] { CalendarAlerts.STATE }, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(CalendarAlerts.STATE_DISMISSED, cursor.getInt(0));
        }
    }

    private static ContentValues event(String title, long start, long end) {
        return StartApp.event(calendarId("me@example.com", CalendarContract.ACCOUNT_TYPE_LOCAL), title, start, end);
    }

    private static void insertReminder(long eventId, int minutes) {
        StartApp.insertReminder(eventId, minutes);
        ContentValues values = new ContentValues();
        values.put(Events.HAS_ALARM, 1);
        resolver().update(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), values, null, null);
    }

    private static long insertAttendee(long eventId, String name, String email, int relationship) {
        // Organizers are stored as accepted and every other attendee as invited, so accepting
        // changes only the invitee's row.
        return StartApp.insertAttendee(eventId, name, email, relationship, relationship == Attendees.RELATIONSHIP_ORGANIZER
                ? Attendees.ATTENDEE_STATUS_ACCEPTED : Attendees.ATTENDEE_STATUS_INVITED);
    }

    private static int attendeeStatus(long attendeeId) {
        try (Cursor cursor = resolver().query(ContentUris.withAppendedId(Attendees.CONTENT_URI, attendeeId),
                new String[] { Attendees.ATTENDEE_STATUS }, null, null, null)) {
            // -1 when the attendee row is missing.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** The event's reminders as stored, minutes joined by commas. */
    private static String reminderMinutes(long eventId) {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = resolver().query(Reminders.CONTENT_URI, new String[] { Reminders.MINUTES },
                Reminders.EVENT_ID + "=?", new String[] { String.valueOf(eventId) }, Reminders.MINUTES)) {
            while (cursor.moveToNext()) {
                // A comma goes only before the second and later values; no rows give "".
                out.append(out.length() > 0 ? "," : "").append(cursor.getInt(0));
            }
        }
        return out.toString();
    }

    /** Opens the event's uri as another app would and waits for the detail screen's load. */
    private static Activity open(long id) throws Exception {
        // The app drops a second start within a second (a double tap); statics outlive each test.
        HtcUtils.lastStartActivityTick = 0;
        // follow returns whichever activity the intent chain ends on, which can be the dispatcher
        // rather than the detail screen.
        Activity activity = StartApp.follow(new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Events.CONTENT_URI, id)));
        // Only the detail screen has isLoaded to wait on; any other activity is returned as it is.
        if (activity instanceof EventInfoActivity) {
            waitFor(() -> ((EventInfoActivity) activity).isLoaded);
        }
        return activity;
    }

    private static List<String> shown(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    /** The calendar of the account, added on first use. */
    private static long calendarId(String account, String type) {
        // The lookup uses the owner account only, so a calendar found for an account is returned
        // whatever its type.
        try (Cursor cursor = resolver().query(Calendars.CONTENT_URI, new String[] { Calendars._ID },
                Calendars.OWNER_ACCOUNT + "=?", new String[] { account }, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // Created on the first call for an account; later calls find this row, so each account
        // keeps one calendar within a test.
        return insertCalendar(calendar(account, type, account, "Mine"));
    }
}
