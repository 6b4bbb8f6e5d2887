/*
 * Robolectric tests of EditEvent: creating, editing, deleting and refusing events, and adding
 * guests by typing, from the contacts picker or from suggestions. Each test registers the hosts
 * and inserts its own calendars, opens the editor through openFromAddButton or openLoaded, and
 * works its widgets. It then saves through save(), which taps Done and answers the notes page's
 * JavaScript request with HTML the test chooses. Stored results are read back from the Events and
 * Attendees tables through eventRows and attendeeEmails. These reads are polled with waitFor,
 * because rows appear only some time after the tap. find walks the view tree to reach widgets the
 * tests cannot look up by id.
 */
package com.htc.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.htc.calendar.StartApp.resolver;
import static com.htc.calendar.StartApp.shownTexts;
import static com.htc.calendar.StartApp.waitFor;

import android.app.Activity;
import android.app.ListActivity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import android.support.design.widget.FloatingActionButton;
import com.htc.calendar.widget.CalendarSpinner;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcDatePicker;
import com.htc.lib1.cc.widget.HtcDatePickerDialog;
import com.htc.lib1.cc.widget.recipientblock.RecipientBlock;
import com.htc.lib1.HtcEasPim.eas.EASGalSearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The edit screen ([F]): new events from the add button, edits, deletion and the refusal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class EditEventTest {

    @Test
    public void timedEventFromTheAddButtonIsSavedAndShownInTheMonth() throws Exception {
        StartApp.registerHosts();
        insertCalendar("Mine");
        long work = insertCalendar("Work");
        EditEvent edit = openFromAddButton();

        edit.headerBarDropDown.performClick();
        // Item 1 of the calendar drop-down is picked. Mine was inserted before Work, and the saved
        // row is expected in Work.
        edit.headerBarDropDown.popupWindow.performItemClick(1);
        edit.titleView.setText("Dentist");
        edit.locationView.setText("Main street 1");
        WebView notes = find(edit.findViewById(R.id.description_framelayout), WebView.class).get(0);
        // The notes editor waits for its page to load; calling onPageFinished by hand makes it
        // ready before text is inserted.
        shadowOf(notes).getWebViewClient().onPageFinished(notes, "file:///android_asset/");
        edit.editableWebView.insertText("Bring the card");
        // Inserted text reaches the page as evaluated JavaScript, so the last script must carry
        // it.
        assertTrue(shadowOf(notes).getLastEvaluatedJavascript().contains("Bring the card"));
        // One tap of the adder leaves two reminder spinners, so the editor starts with one
        // reminder row already.
        edit.findViewById(R.id.reminder_adder).performClick();
        List<CalendarSpinner> reminders = find(edit.findViewById(R.id.reminder_items_container),
                CalendarSpinner.class);
        assertEquals(2, reminders.size());
        choose(reminders.get(0), "10 minutes");
        choose(reminders.get(1), "1 hour");
        choose(edit.repeatView, edit.getString(R.string.weekly));
        // The page answers with the notes wrapped in a div; the stored DESCRIPTION is the plain
        // text.
        save(edit, "<div>Bring the card</div>");

        ContentValues row = waitForEvent("Dentist");
        assertEquals(work, (long) row.getAsLong(Events.CALENDAR_ID));
        assertEquals("Main street 1", row.getAsString(Events.EVENT_LOCATION));
        assertEquals("Bring the card", row.getAsString(Events.DESCRIPTION));
        // DTSTART matches the editor's start in UTC millis. The weekly repeat leaves the length as
        // DURATION P3600S, and the reminders are stored as 10 and 60 minutes.
        assertEquals(edit.startTime.toMillis(true), (long) row.getAsLong(Events.DTSTART));
        assertTrue(row.getAsString(Events.RRULE), row.getAsString(Events.RRULE).startsWith("FREQ=WEEKLY"));
        assertEquals("P3600S", row.getAsString(Events.DURATION));
        assertEquals("[10, 60]", StartApp.reminderMinutes(row.getAsLong(Events._ID)).toString());
        assertTrue(edit.isFinishing());
        assertShownInMonth("Dentist", edit.startTime.toMillis(true));
    }

    @Test
    public void allDayEventOfTwoDaysIsSavedAndShownInTheMonth() throws Exception {
        StartApp.registerHosts();
        insertCalendar("Mine");
        EditEvent edit = openFromAddButton();
        edit.titleView.setText("Trip");
        // All-day is ticked, then the end date is set one day past the start; normalize carries
        // the 31st into the first of the next month.
        edit.allDayCheckBox.performClick();
        edit.endDateButton.performClick();
        HtcDatePickerDialog picker = (HtcDatePickerDialog) ShadowDialog.getLatestDialog();
        Time next = new Time(edit.startTime);
        next.monthDay++;
        next.normalize(true);
        find(picker.getWindow().getDecorView(), HtcDatePicker.class).get(0)
                .updateDate(next.year, next.month, next.monthDay);
        // Calling onClick with BUTTON_POSITIVE applies the picked date as OK would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        save(edit, "");

        ContentValues row = waitForEvent("Trip");
        assertEquals(1, (int) row.getAsInteger(Events.ALL_DAY));
        Time utc = new Time(Time.TIMEZONE_UTC);
        // All-day rows are stored at UTC midnight of the start date. The end is exclusive, so a
        // trip on the 5th and 6th ends at midnight starting the 7th, start plus two days.
        utc.set(edit.startTime.monthDay, edit.startTime.month, edit.startTime.year);
        long start = utc.normalize(true);
        assertEquals(start, (long) row.getAsLong(Events.DTSTART));
        assertEquals(start + 2 * DateUtils.DAY_IN_MILLIS, (long) row.getAsLong(Events.DTEND));
        assertShownInMonth("Trip", edit.startTime.toMillis(true));
    }

    @Test
    public void reopenedEventMovedAnHourIsSaved() throws Exception {
        StartApp.registerHosts();
        long calendarId = insertCalendar("Mine");
        long start = tomorrowAt(9);
        long id = insertWeeklyStandup(calendarId, start);

        Intent intent = new Intent(Intent.ACTION_EDIT);
        // The event's item URI and type, with beginTime and endTime extras, open the editor on the
        // occurrence from 9:00 to 10:00 tomorrow.
        intent.setDataAndType(ContentUris.withAppendedId(Events.CONTENT_URI, id), "vnd.android.cursor.item/event");
        intent.putExtra("beginTime", start);
        intent.putExtra("endTime", start + DateUtils.HOUR_IN_MILLIS);
        EditEvent edit = openLoaded(intent);
        assertEquals("Standup", edit.titleView.getText().toString());
        // Moving the start to 10:00 shifts the series by an hour; the duration and the weekly rule
        // must stay.
        setTime(edit, edit.startTimeButton, 10, 0);
        save(edit, "");

        // Polls until DTSTART changes, then checks that it moved by exactly one hour.
        waitFor(() -> eventRow(id).getAsLong(Events.DTSTART) != start);
        ContentValues row = eventRow(id);
        assertEquals(start + DateUtils.HOUR_IN_MILLIS, (long) row.getAsLong(Events.DTSTART));
        assertEquals("P3600S", row.getAsString(Events.DURATION));
        assertTrue(row.getAsString(Events.RRULE), row.getAsString(Events.RRULE).startsWith("FREQ=WEEKLY"));
    }

    @Test
    public void notesWithMarkupAndLinesComeBackAsTypedWhenTheEventIsSaved() throws Exception {
        StartApp.registerHosts();
        long calendarId = insertCalendar("Mine");
        long start = tomorrowAt(9);
        ContentValues values = StartApp.event(calendarId, "Standup", start, start + DateUtils.HOUR_IN_MILLIS);
        // Notes with markup characters, a newline and a script tag, stored raw in the provider.
        values.put(Events.DESCRIPTION, "Check a < b & <b>c</b>\nthen <script>go()</script>");
        long id = StartApp.insertEvent(values);

        Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Events.CONTENT_URI, id));
        intent.setClass(RuntimeEnvironment.getApplication(), EditEvent.class);
        EditEvent edit = openLoaded(intent);
        edit.titleView.setText("Planning");
        // loadedNotes hands back the body the editor loaded, as the page would. The saved
        // description must equal the inserted one, so encoding on load and decoding on save must
        // round-trip exactly.
        save(edit, loadedNotes(edit));

        waitFor(() -> "Planning".equals(eventRow(id).getAsString(Events.TITLE)));
        assertEquals("Check a < b & <b>c</b>\nthen <script>go()</script>",
                eventRow(id).getAsString(Events.DESCRIPTION));
    }

    @Test
    public void onlyThisOccurrenceIsSavedAsAnExceptionOfTheSeries() throws Exception {
        StartApp.registerHosts();
        long calendarId = insertCalendar("Mine");
        long start = tomorrowAt(9);
        long id = insertWeeklyStandup(calendarId, start);
        long second = start + 7 * DateUtils.DAY_IN_MILLIS;

        Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Events.CONTENT_URI, id));
        intent.setClass(RuntimeEnvironment.getApplication(), EditEvent.class);
        // beginTime selects the second occurrence, one week after start; no endTime is given.
        intent.putExtra("beginTime", second);
        EditEvent edit = openLoaded(intent);
        // Opening a recurring event raises a choice dialog, and item 0 is picked.
        HtcAlertDialog choice = (HtcAlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        // One hour later than the occurrence's start: 10:00 for a 9:00 start.
        setTime(edit, edit.startTimeButton, edit.startTime.hour + 1, 0);
        save(edit, "");

        // The exception row points back through ORIGINAL_ID, and exactly one must appear. Its
        // ORIGINAL_INSTANCE_TIME is the second occurrence and its DTSTART an hour later, while the
        // series keeps its own start and rule.
        waitFor(() -> eventRows(Events.ORIGINAL_ID + "=?", Long.toString(id)).size() == 1);
        ContentValues exception = eventRows(Events.ORIGINAL_ID + "=?", Long.toString(id)).get(0);
        assertEquals(second, (long) exception.getAsLong(Events.ORIGINAL_INSTANCE_TIME));
        assertEquals(second + DateUtils.HOUR_IN_MILLIS, (long) exception.getAsLong(Events.DTSTART));
        ContentValues series = eventRow(id);
        assertEquals(start, (long) series.getAsLong(Events.DTSTART));
        assertEquals("FREQ=WEEKLY", series.getAsString(Events.RRULE));
    }

    @Test
    public void eventIsDeletedFromTheEditScreen() throws Exception {
        StartApp.registerHosts();
        long calendarId = insertCalendar("Mine");
        long start = tomorrowAt(9);
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, calendarId);
        values.put(Events.TITLE, "Dentist");
        values.put(Events.DTSTART, start);
        values.put(Events.DTEND, start + DateUtils.HOUR_IN_MILLIS);
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        long id = ContentUris.parseId(resolver().insert(Events.CONTENT_URI, values));

        Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Events.CONTENT_URI, id));
        intent.setClass(RuntimeEnvironment.getApplication(), EditEvent.class);
        EditEvent edit = (EditEvent) StartApp.follow(intent);
        // The menu is clicked only after the loaded event has enabled editing.
        waitFor(() -> edit.isEditingEnabled());
        shadowOf(edit).clickMenuItem(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the delete runs before the row count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, eventRows(Events._ID + "=?", Long.toString(id)).size());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        StartApp.registerHosts();
        insertCalendar("Mine");
        EditEvent edit = openFromAddButton();
        edit.titleView.setText("Backwards");
        // The end is set an hour before the start's hour. A start at hour 0 gives an end at 23,
        // which on the same day would follow the start, so the end day is moved back one.
        setTime(edit, edit.endTimeButton, edit.startTime.hour == 0 ? 23 : edit.startTime.hour - 1, 0);
        if (edit.startTime.hour == 0) {
            // Midnight starts: the end goes to the day before.
            edit.endTime.monthDay--;
            edit.endTime.normalize(true);
        }
        edit.findViewById(R.id.btn_done).performClick(); // refused before the notes are asked for

        // Refusal shows the cant_save_event_duration_invalid toast and leaves the editor open.
        assertEquals(edit.getString(R.string.cant_save_event_duration_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The pause gives any background save time to reach the provider before checking that no
        // Backwards row exists.
        Thread.sleep(300);
        assertEquals(0, eventRows(Events.TITLE + "=?", "Backwards").size());
    }

    @Test
    public void backWithChangesAsksToSaveOrDiscard() throws Exception {
        StartApp.registerHosts();
        insertCalendar("Mine");
        EditEvent edit = openFromAddButton();
        edit.titleView.setText("Gym");
        edit.onBackPressed();
        // Back with unsaved changes first asks the notes page, so its answer is given before the
        // dialog is read.
        pageAnswers(edit, "");

        assertFalse(edit.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button saves, which asks the notes page again; hence the second answer.
        pageAnswers(edit, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gym", waitForEvent("Gym").getAsString(Events.TITLE));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void attendeesTypedAreSavedWithTheEvent() throws Exception {
        StartApp.registerHosts();
        insertCalendar("Mine");
        EditEvent edit = openFromAddButton();
        edit.titleView.setText("Review");
        HtcAutoCompleteTextView input = find(edit.findViewById(R.id.compose_recipient_block),
                HtcAutoCompleteTextView.class).get(0);
        input.setText("ann@example.com");
        // IME_ACTION_DONE commits the first address; the second is left typed in the field and
        // must still be saved.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.setText("bob@example.com");
        save(edit, "");

        long id = waitForEvent("Review").getAsLong(Events._ID);
        waitFor(() -> attendeeEmails(id).size() == 3);
        // The two guests plus the calendar's own account, sorted by address by attendeeEmails.
        assertEquals("[ann@example.com, bob@example.com, me@example.com]", attendeeEmails(id).toString());
    }

    @Test
    public void guestWhoseAddressEndsAnotherGuestsIsAddedToTheReopenedEvent() throws Exception {
        StartApp.registerHosts();
        long calendarId = insertCalendar("Mine");
        long start = tomorrowAt(9);
        ContentValues values = StartApp.event(calendarId, "Review", start, start + DateUtils.HOUR_IN_MILLIS);
        values.put(Events.HAS_ATTENDEE_DATA, 1);
        long id = StartApp.insertEvent(values);
        // The existing guest's address ends with the one typed later, so the typed guest must be
        // added as a new attendee rather than matched to it.
        StartApp.insertAttendee(id, "", "joann@example.com", Attendees.RELATIONSHIP_ATTENDEE,
                Attendees.ATTENDEE_STATUS_NONE);

        Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(Events.CONTENT_URI, id));
        intent.setClass(RuntimeEnvironment.getApplication(), EditEvent.class);
        EditEvent edit = openLoaded(intent);
        find(edit.findViewById(R.id.compose_recipient_block), HtcAutoCompleteTextView.class).get(0)
                .setText("ann@example.com");
        save(edit, "");

        waitFor(() -> attendeeEmails(id).contains("ann@example.com"));
        assertEquals("[ann@example.com, joann@example.com]", attendeeEmails(id).toString());
    }

    @Test
    public void showMeAsFreeIsSavedWithTheEvent() throws Exception {
        StartApp.registerHosts();
        insertCalendar("Mine");
        EditEvent edit = openFromAddButton();
        edit.titleView.setText("Walk");
        choose(find(edit.transparencyView, CalendarSpinner.class).get(0),
                edit.getString(R.string.gmail_sms_get_manual_sync_time_title_always));
        save(edit, "");

        assertEquals(Events.AVAILABILITY_FREE, (int) waitForEvent("Walk").getAsInteger(Events.AVAILABILITY));
    }

    @Test
    public void guestsPickedInTheContactsAppAreSavedAsAttendees() throws Exception {
        StartApp.registerHosts();
        insertContacts(Email.CONTENT_ITEM_TYPE, "Annika Lund", "annika@example.com", "Anton Weber", "anton@example.com",
                "Dana Zulu", "dana@example.com", "Jonathan Andersen", "jon@example.com");
        insertCalendar("Mine");
        EditEvent edit = openFromAddButton();
        edit.titleView.setText("Review");
        // Leaving the picker without choosing hands back no guests.
        openPicker(edit).onBackPressed();
        StartApp.returnResults();
        assertEquals(0, edit.recipientHelper.getAttendeesAddress().length);

        // The text typed is the picker's query; it matches the start of the address or of a word of the name.
        find(edit.findViewById(R.id.compose_recipient_block), HtcAutoCompleteTextView.class).get(0).setText("an");
        ListView picker = openPicker(edit).getListView();
        // With the query an, three of the four contacts match. The first two match by the start of
        // the address. The third matches only by the start of its second name word. The fourth
        // contains an only in the middle of a word, so it is left out.
        assertEquals(List.of("Annika Lund\nannika@example.com", "Anton Weber\nanton@example.com",
                "Jonathan Andersen\njon@example.com"), rows(picker));
        // Rows 0 and 1 are checked, OK is tapped and returnResults delivers the picker's answer to
        // the editor.
        pick(picker, 0, 1);
        waitFor(() -> edit.recipientHelper.getAttendeesAddress().length == 2);
        save(edit, "");
        long id = waitForEvent("Review").getAsLong(Events._ID);
        waitFor(() -> attendeeEmails(id).size() == 3);
        assertEquals("[annika@example.com, anton@example.com, me@example.com]", attendeeEmails(id).toString());
    }

    @Test
    public void numbersPickedForACtMyCalendarEventAreItsSmsRecipients() throws Exception {
        StartApp.registerHosts();
        insertContacts(Phone.CONTENT_ITEM_TYPE, "Annika Lund", "+16505550101", "Anton Weber", "+16505550102");
        // In a calendar of the com.htc.smscalendar type the guests are phone numbers, and they are
        // stored in the attendee email column.
        StartApp.insertCalendar(StartApp.calendar("me@example.com", "com.htc.smscalendar", "SMS", "SMS"));
        EditEvent edit = openFromAddButton();
        edit.titleView.setText("Call");
        pick(openPicker(edit).getListView(), 0, 1);
        waitFor(() -> edit.recipientHelper.getAttendeesAddress().length == 2);
        save(edit, "");
        long id = waitForEvent("Call").getAsLong(Events._ID);
        waitFor(() -> attendeeEmails(id).size() == 3);
        assertEquals("[+16505550101, +16505550102, me@example.com]", attendeeEmails(id).toString());
        // The SMS to them opens with the event's text.
        Intent sms = shadowOf(edit).getNextStartedActivity();
        // After saving, the editor starts an SMS addressed to every number, each followed by a
        // semicolon.
        assertEquals("smsto:+16505550101;+16505550102;", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("Call"));
    }

    @Test
    public void guestSuggestionsOfANewExchangeEventSkipMyAddressAndSearchTheDirectory() throws Exception {
        StartApp.registerHosts();
        insertContacts(Email.CONTENT_ITEM_TYPE, "Annika Lund", "annika@corp.example.com", "Anton Weber", "anton@example.org",
                "Zed Zulu", "zed@corp.example.com");
        String me = "andrea@corp.example.com";
        // The calendar's owner address is on the same domain as two of the contacts and as the
        // directory entries below.
        StartApp.insertCalendar(StartApp.calendar(me, "com.htc.android.mail.eas", me, "Work"));
        ContentValues account = new ContentValues();
        account.put("_emailaddress", me);
        account.put("_easSvrProtocol", "12.1");
        hosts.EasService eas = Robolectric.setupService(hosts.EasService.class);
        // The mail account row the EAS service is keyed by, holding the same address as the
        // calendar's owner.
        eas.addAccount(ContentUris.parseId(resolver().insert(Uri.parse("content://mail/accounts"), account)), me);
        for (String name : new String[] { "Andrea Berg", "Anders Holm", "Bo Ek" }) {
            Bundle entry = new Bundle();
            entry.putString(EASGalSearchResult.DISPLAY_NAME, name);
            // Each directory address is the lower-cased first word of the name at the corp domain.
            entry.putString(EASGalSearchResult.EMAIL_ADDRESS, name.split(" ")[0].toLowerCase() + "@corp.example.com");
            eas.addGalEntry(me, entry);
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.htc.android.mail", "com.htc.android.mail.eassvc.EASAppSvc"), eas.onBind(null));
        EditEvent edit = openFromAddButton();
        HtcAutoCompleteTextView input = find(edit.findViewById(R.id.compose_recipient_block),
                HtcAutoCompleteTextView.class).get(0);

        input.setText("an");
        // Contacts come before directory results. One contact and one directory entry do not start
        // with an; the entry whose address is the owner's own is still offered.
        waitFor(() -> suggestions(input).size() == 4);
        assertEquals("[Annika Lund annika@corp.example.com, Anton Weber anton@example.org, "
                + "Andrea Berg andrea@corp.example.com, Anders Holm anders@corp.example.com]", suggestions(input).toString());
        pickSuggestion(input, "Andrea Berg");
        // Typing again reruns the query after the first pick.
        input.setText("an");
        waitFor(() -> suggestions(input).size() == 4);
        pickSuggestion(input, "Annika Lund");
        // Picking the owner's own address adds no guest, so only the contact picked second is an
        // attendee.
        assertEquals("[annika@corp.example.com]", Arrays.toString(edit.recipientHelper.getAttendeesAddress()));
    }

    /** Inserts contacts of mine, each a name and an e-mail address or phone number. */
    private static void insertContacts(String mimeType, String... namesAndAddresses) {
        // Arguments come in name, address pairs; each pair becomes one raw contact with a name row
        // and an address row.
        for (int i = 0; i < namesAndAddresses.length; i += 2) {
            ContentValues raw = new ContentValues();
            raw.put(RawContacts.ACCOUNT_NAME, "phone");
            long rawId = ContentUris.parseId(resolver().insert(RawContacts.CONTENT_URI, raw));
            for (String[] row : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, namesAndAddresses[i] },
                    { mimeType, namesAndAddresses[i + 1] } }) {
                ContentValues data = new ContentValues();
                data.put(Data.RAW_CONTACT_ID, rawId);
                data.put(Data.MIMETYPE, row[0]);
                data.put(Data.DATA1, row[1]);
                resolver().insert(Data.CONTENT_URI, data);
            }
        }
    }

    /** Taps the Guests' "+" and follows the contacts app's picker it starts. */
    private static ListActivity openPicker(EditEvent edit) throws Exception {
        ((RecipientBlock) edit.findViewById(R.id.compose_recipient_block)).getPickerButton().performClick();
        // followFrom follows the activity that the tap started.
        return (ListActivity) StartApp.followFrom(edit);
    }

    /** The picker's rows above its OK button. */
    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        // Footer views, which hold the OK button, are left out of the count.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    /** Checks the picker's rows at those positions, taps OK and hands the result to the editor. */
    private static void pick(ListView list, int... positions) {
        for (int position : positions) {
            list.performItemClick(null, position, position);
        }
        // The first Button found in the list is taken as OK.
        find(list, Button.class).get(0).performClick();
        StartApp.returnResults();
    }

    /** The Guests field's suggestions offered, each "name address". */
    private static List<String> suggestions(HtcAutoCompleteTextView input) {
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list, so waitFor can poll before suggestions exist. Rows
        // of ITEM_VIEW_TYPE_IGNORE are skipped.
        for (int i = 0; input.getAdapter() != null && i < input.getAdapter().getCount(); i++) {
            if (input.getAdapter().getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
                Cursor row = (Cursor) input.getAdapter().getItem(i);
                // Column 0 of each suggestion cursor is the name and column 1 the address.
                out.add(row.getString(0) + " " + row.getString(1));
            }
        }
        return out;
    }

    /** Taps the suggestion of that name in the drop-down. */
    private static void pickSuggestion(HtcAutoCompleteTextView input, String name) {
        for (int i = 0; i < input.getAdapter().getCount(); i++) {
            if (input.getAdapter().getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_IGNORE
                    && name.equals(((Cursor) input.getAdapter().getItem(i)).getString(0))) {
                // The listener is called directly with adapter position i; every suggestion with
                // that name is picked.
                input.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
    }

    static List<String> attendeeEmails(long eventId) {
        List<String> emails = new ArrayList<>();
        try (Cursor c = resolver().query(Attendees.CONTENT_URI, new String[] { Attendees.ATTENDEE_EMAIL },
                Attendees.EVENT_ID + "=?", new String[] { Long.toString(eventId) }, Attendees.ATTENDEE_EMAIL)) {
            while (c.moveToNext()) {
                emails.add(c.getString(0));
            }
        }
        return emails;
    }

    /** Taps Save; the notes editor's page answers the notes asked for with the HTML it holds. */
    static void save(EditEvent edit, String notesHtml) throws Exception {
        edit.findViewById(R.id.btn_done).performClick();
        pageAnswers(edit, notesHtml);
    }

    private static void pageAnswers(EditEvent edit, String notesHtml) throws Exception {
        // The first idle lets the editor ask for the notes. The callback of the latest evaluated
        // script gets a JSON object whose innerHTML is the given HTML. The second idle runs the
        // save that follows.
        shadowOf(Looper.getMainLooper()).idle();
        WebView notes = find(edit.findViewById(R.id.description_framelayout), WebView.class).get(0);
        shadowOf(notes).getLastEvaluatedJavascriptCallback()
                .onReceiveValue(new JSONObject().put("innerHTML", notesHtml).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The body of the page the notes editor was loaded with, as the page gives it back unchanged. */
    private static String loadedNotes(EditEvent edit) {
        WebView notes = find(edit.findViewById(R.id.description_framelayout), WebView.class).get(0);
        String page = shadowOf(notes).getLastLoadDataWithBaseURL().data;
        // Starts two characters past the body tag's >, skipping it and the next character, and
        // stops before </body>; a page holding <body id=a> then a newline then Notes</body> gives
        // Notes.
        return page.substring(page.indexOf('>', page.indexOf("<body")) + 2, page.indexOf("</body>"));
    }

    /** Opens the editor with that intent and waits until the event and the calendars are loaded. */
    static EditEvent openLoaded(Intent intent) throws Exception {
        EditEvent edit = (EditEvent) StartApp.follow(intent);
        // Both are awaited so that later clicks see the loaded event and the calendar list.
        waitFor(() -> edit.isEditingEnabled() && edit.headerBarDropDown.getCalendarsQueryComplete());
        return edit;
    }

    /** Taps the main screen's add button, opens the editor it starts and waits for its calendars. */
    static EditEvent openFromAddButton() throws Exception {
        Activity main = StartApp.follow(StartApp.startIntent());
        // The first FloatingActionButton in the main window is taken as the add button.
        find(main.getWindow().getDecorView(), FloatingActionButton.class).get(0).performClick();
        EditEvent edit = (EditEvent) StartApp.follow(shadowOf(main).getNextStartedActivity());
        waitFor(() -> edit.headerBarDropDown.getCalendarsQueryComplete());
        return edit;
    }

    /** Picks the row with that text in the spinner's list. */
    private static void choose(CalendarSpinner spinner, String text) {
        spinner.performClick();
        HtcAlertDialog dialog = (HtcAlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Items are compared by equals, so the text must match an offered item exactly.
            if (text.equals(spinner.getAdapter().getItem(i))) {
                dialog.getListView().performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    static void setTime(EditEvent edit, View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime and then the positive button apply the time as a user would; idling runs the
        // editor's update.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShownInMonth(String title, long day) throws Exception {
        Intent intent = StartApp.startIntent();
        // beginTime makes the main screen open on the month of that day.
        intent.putExtra("beginTime", day);
        Activity main = StartApp.follow(intent);
        waitFor(() -> shownTexts(main).contains(title));
        assertTrue(title + " in " + shownTexts(main), shownTexts(main).contains(title));
    }

    private static long insertCalendar(String name) {
        return StartApp.insertCalendar(StartApp.calendar("me@example.com", "LOCAL", name, name));
    }

    /** A weekly one-hour "Standup" series starting at start. */
    private static long insertWeeklyStandup(long calendarId, long start) {
        // Built with start as both ends; DTEND is then replaced by DURATION and RRULE.
        ContentValues values = StartApp.event(calendarId, "Standup", start, start);
        values.remove(Events.DTEND);
        values.put(Events.DURATION, "P3600S");
        values.put(Events.RRULE, "FREQ=WEEKLY");
        return StartApp.insertEvent(values);
    }

    private static long tomorrowAt(int hour) {
        Time time = new Time();
        time.setToNow();
        // Time.set takes second, minute, hour, day, month, year. monthDay + 1 may pass the month's
        // end, and normalize(true) rolls the 32nd into the next month's first.
        time.set(0, 0, hour, time.monthDay + 1, time.month, time.year);
        return time.normalize(true);
    }

    static ContentValues waitForEvent(String title) throws Exception {
        // Polls for exactly one match; assertEquals then fails with the real count if there are
        // none or duplicates.
        waitFor(() -> eventRows(Events.TITLE + "=?", title).size() == 1);
        List<ContentValues> rows = eventRows(Events.TITLE + "=?", title);
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    private static ContentValues eventRow(long id) {
        return eventRows(Events._ID + "=?", Long.toString(id)).get(0);
    }

    private static List<ContentValues> eventRows(String selection, String arg) {
        List<ContentValues> rows = new ArrayList<>();
        // A null projection returns every column, and each row is copied into its own
        // ContentValues.
        try (Cursor c = resolver().query(Events.CONTENT_URI, null, selection, new String[] { arg }, null)) {
            while (c.moveToNext()) {
                ContentValues row = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(c, row);
                rows.add(row);
            }
        }
        return rows;
    }


    /**
     * Depth-first: the view itself comes before its children, so get(0) is the first match in tree
     * order.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }
}
