/*
 * Robolectric tests that give calendar files to IcsImportActivity through ACTION_VIEW intents and
 * check the rows it writes to the events provider. They also check that the stream
 * ShareVCalendarActivity offers for an event reads as vCalendar text and imports back as an equal
 * event. Each test writes or obtains a file Uri and starts the importer with open. It then answers
 * the importer's preview and calendar-choice dialogs through click, chooseCalendar or
 * importOneThroughPreview, and reads the provider back with event and count. setUp adds two local
 * calendars, Home and then Work, and the Dentist assert expects row 1 of the choice list to be
 * Work.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.calendar;
import static com.htc.calendar.StartApp.resolver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.ListView;

import com.htc.lib1.cc.widget.HtcAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening .ics/.vcs files (IcsImportActivity) and sharing an event (ShareVCalendarActivity). */
@RunWith(RobolectricTestRunner.class)
public class ImportShareTest {

    /**
     * iCalendar 2.0 text with two events. The first is all-day, with DATE values one day apart.
     * The second is a weekly 15-minute event with two display alarms, 15 minutes and one day
     * before its start.
     */
    private static final String ICS = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//me//EN\r\n"
            + "BEGIN:VEVENT\r\nUID:h1\r\nSUMMARY:Holiday\r\nDTSTART;VALUE=DATE:20250704\r\n"
            + "DTEND;VALUE=DATE:20250705\r\nEND:VEVENT\r\n"
            + "BEGIN:VEVENT\r\nUID:s1\r\nSUMMARY:Standup\r\nLOCATION:Room 4\r\nDTSTART:20250707T090000Z\r\n"
            + "DTEND:20250707T091500Z\r\nRRULE:FREQ=WEEKLY;BYDAY=MO\r\n"
            + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\n"
            + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nTRIGGER:-P1D\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    /**
     * vCalendar 1.0 text with one event. Its recurrence uses the 1.0 rule syntax, and its two
     * AALARM lines give absolute times, 30 and 60 minutes before DTSTART.
     */
    private static final String VCS = "BEGIN:VCALENDAR\r\nVERSION:1.0\r\n"
            + "BEGIN:VEVENT\r\nSUMMARY:Dentist\r\nLOCATION:Main St\r\nDTSTART:20250710T140000Z\r\n"
            + "DTEND:20250710T150000Z\r\nRRULE:W1 TH #4\r\nAALARM:20250710T133000Z;;;\r\n"
            + "AALARM:20250710T130000Z;;;\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";

    /**
     * Provider id of the Work calendar, the second one inserted in setUp; the imported Dentist
     * event must land in it.
     */
    private long work;

    @Before
    public void setUp() {
        StartApp.registerHosts();
        // Both permissions are granted before any activity is built, so the import and share
        // screens start with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_SMS);
        insertCalendar("Home");
        work = insertCalendar("Work");
    }

    @Test
    public void icsAndVcsFilesImportIntoTheChosenCalendar() throws Exception {
        Activity ics = open(file("mine.ics", ICS), "text/calendar");
        // A file with two events first shows a preview dialog; its positive button imports all of
        // them and leads on to the calendar-choice dialog.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE); // preview: Import all
        // Row 1 is the second row of the choice list; the idle inside click has already let that
        // dialog appear.
        chooseCalendar(1);
        ContentValues holiday = event("Holiday");
        // DTEND is 86,400,000 ms after DTSTART, one whole day, matching the DATE values one day
        // apart.
        assertEquals(1751587200000L, (long) holiday.getAsLong(Events.DTSTART));
        assertEquals(1751673600000L, (long) holiday.getAsLong(Events.DTEND));
        assertEquals(1, (int) holiday.getAsInteger(Events.ALL_DAY));
        ContentValues standup = event("Standup");
        assertEquals(1751878800000L, (long) standup.getAsLong(Events.DTSTART));
        assertEquals("FREQ=WEEKLY;BYDAY=MO", standup.getAsString(Events.RRULE));
        // The recurring event is stored with a DURATION: from 09:00 to 09:15 is 900 seconds.
        assertEquals("P900S", standup.getAsString(Events.DURATION));
        assertEquals("Room 4", standup.getAsString(Events.EVENT_LOCATION));
        // TRIGGER -PT15M and -P1D become reminders of 15 and 1440 minutes.
        assertEquals(Arrays.asList(15, 1440), StartApp.reminderMinutes(standup.getAsLong(Events._ID)));
        assertTrue(ics.isFinishing());

        // A file with a single event skips the preview dialog and opens the details screen
        // instead.
        importOneThroughPreview(open(file("mine.vcs", VCS), "text/x-vcalendar"));
        ContentValues dentist = event("Dentist");
        assertEquals(1752156000000L, (long) dentist.getAsLong(Events.DTSTART));
        // The 1.0 rule W1 TH #4 becomes a weekly rule on Thursdays with four occurrences.
        assertEquals("FREQ=WEEKLY;COUNT=4;BYDAY=TH", dentist.getAsString(Events.RRULE));
        assertEquals("Main St", dentist.getAsString(Events.EVENT_LOCATION));
        assertEquals(work, (long) dentist.getAsLong(Events.CALENDAR_ID));
        // Alarms at 13:30 and 13:00 against a 14:00 start give reminders of 30 and 60 minutes.
        assertEquals(Arrays.asList(30, 60), StartApp.reminderMinutes(dentist.getAsLong(Events._ID)));
        // Holiday, Standup and Dentist make three rows; nothing else was written.
        assertEquals(3, count(null));
    }

    @Test
    public void aFileThatIsNotACalendarShowsTheErrorAndImportsNothing() throws Exception {
        // Plain text under a calendar MIME type, so the file is not a calendar.
        Activity activity = open(file("notes.ics", "shopping: milk, eggs\n"), "text/calendar");
        assertEquals(activity.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(0, count(null));
    }

    @Test
    public void aSharedEventIsAVCalendarStreamThatImportsAsTheSameEvent() throws Exception {
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, work);
        values.put(Events.TITLE, "Lunch with Ana");
        values.put(Events.DTSTART, 1752580800000L); // 2025-07-15 12:00 UTC
        values.put(Events.DTEND, 1752584400000L);
        values.put(Events.EVENT_TIMEZONE, "UTC");
        long id = ContentUris.parseId(resolver().insert(Events.CONTENT_URI, values));

        Intent share = VCalendar.prepareShareViaIntent(id, 1752580800000L, 1752584400000L);
        Activity activity = Robolectric.buildActivity(ShareVCalendarActivity.class, share).setup().get();
        // The share screen starts another activity and passes its candidate intents in
        // EXTRA_INTENT_LIST; only the first is checked.
        Parcelable[] offered = shadowOf(activity).getNextStartedActivity().getParcelableArrayExtra("EXTRA_INTENT_LIST");
        Intent send = (Intent) offered[0];
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is served by CalendarFileProvider, so the resolver can read it back as text.
        assertEquals(CalendarFileProvider.AUTHORITY, stream.getAuthority());
        String text;
        try (InputStream in = resolver().openInputStream(stream)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Times are written in UTC form with the Z suffix; on failure the message is the whole
        // shared text.
        assertTrue(text, text.startsWith("BEGIN:VCALENDAR") && text.contains("SUMMARY:Lunch with Ana")
                && text.contains("DTSTART:20250715T120000Z") && text.contains("DTEND:20250715T130000Z"));

        // The shared stream goes back into the importer with the MIME type the provider reports
        // for it.
        importOneThroughPreview(open(stream, resolver().getType(stream)));
        // Two rows: the original event and its imported copy.
        assertEquals(2, count("Lunch with Ana"));
        // Excluding the original id leaves only the copy, whose start and end must equal the
        // original's.
        try (Cursor c = resolver().query(Events.CONTENT_URI, new String[] {Events.DTSTART, Events.DTEND},
                Events.TITLE + "=? AND " + Events._ID + "<>?", new String[] {"Lunch with Ana", "" + id}, null)) {
            c.moveToFirst();
            assertEquals(1752580800000L, c.getLong(0));
            assertEquals(1752584400000L, c.getLong(1));
        }
    }

    /** One event: its details screen opens; Import there, then Import into the first calendar. */
    private void importOneThroughPreview(Activity importer) {
        // The importer starts the details screen for a result; that same intent is used to build
        // the screen here.
        ShadowActivity.IntentForResult preview = shadowOf(importer).getNextStartedActivityForResult();
        Activity details = Robolectric.buildActivity(VCalEventDetailPreview.class, preview.intent).setup().get();
        details.findViewById(R.id.vcal_detail_import).performClick();
        // Hands the details screen's result code and intent back to the importer, which then shows
        // the calendar choice.
        shadowOf(importer).receiveResult(preview.intent, shadowOf(details).getResultCode(),
                shadowOf(details).getResultIntent());
        chooseCalendar(1);
    }

    private static void chooseCalendar(int row) {
        // The latest dialog must be the calendar choice, so this runs only after the step that
        // opens it.
        HtcAlertDialog choice = (HtcAlertDialog) ShadowDialog.getLatestDialog();
        ListView list = choice.getListView();
        // The item click passes no view, with position and id both equal to row.
        list.performItemClick(null, row, row);
        click(choice, DialogInterface.BUTTON_POSITIVE);
    }

    private static void click(android.app.Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs the main looper's queued work, so any dialog the click leads to exists before
        // getLatestDialog is next read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.setClass(RuntimeEnvironment.getApplication(), IcsImportActivity.class);
        // setup takes the activity through create, start and resume, where it reads the intent's
        // file.
        return Robolectric.buildActivity(IcsImportActivity.class, intent).setup().get();
    }

    private static Uri file(String name, String text) throws Exception {
        // Files go to the app's cache directory; reusing a name overwrites the earlier file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Uri.fromFile(f);
    }

    private static ContentValues event(String title) {
        // Takes the first row with the title; if there is none, the assertion fails with the title
        // as its message.
        try (Cursor c = resolver().query(Events.CONTENT_URI, null, Events.TITLE + "=?", new String[] {title}, null)) {
            assertTrue(title, c.moveToFirst());
            ContentValues values = new ContentValues();
            // Copies every column of that row, including _ID and CALENDAR_ID.
            android.database.DatabaseUtils.cursorRowToContentValues(c, values);
            return values;
        }
    }

    private static int count(String title) {
        // A null title means no selection, so every event row is counted.
        try (Cursor c = resolver().query(Events.CONTENT_URI, null, title == null ? null : Events.TITLE + "=?",
                title == null ? null : new String[] {title}, null)) {
            return c.getCount();
        }
    }

    /** My local calendar of the name, not synced. */
    private static long insertCalendar(String name) {
        ContentValues values = calendar("me@example.com", CalendarContract.ACCOUNT_TYPE_LOCAL, name, name);
        // The inserted row leaves out the SYNC_EVENTS value that StartApp.calendar put in.
        values.remove(CalendarContract.Calendars.SYNC_EVENTS);
        return StartApp.insertCalendar(values);
    }
}
