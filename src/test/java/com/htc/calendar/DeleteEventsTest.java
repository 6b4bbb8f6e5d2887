/*
 * Robolectric tests of deleting events from the details screen, from DeleteActivity and from
 * QuickDeleteActivity, plus the week listing of DeleteActivity. setUp registers the hosts, inserts
 * one calendar and fixes tomorrow at 10:00 local time. Each test inserts its own one-hour events
 * relative to that instant. Results are read back from the Instances table over the next ten weeks
 * through titles(), or from the quick-response list in HtcUtils. idle() and waitForDialog() pace
 * the main looper so that posted work and dialogs have run before each check.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.event;
import static com.htc.calendar.StartApp.insertCalendar;
import static com.htc.calendar.StartApp.resolver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Deleting events: from the details screen (a single one, or an occurrence of a weekly series as
 * this one / this and following / all), several at once in DeleteActivity, and the checked quick
 * responses in QuickDeleteActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DeleteEventsTest {

    /**
     * One hour in milliseconds: every event lasts HOUR, and the instance window is 70 * 24 * HOUR,
     * ten weeks.
     */
    private static final long HOUR = 3600000L;
    private static final int MENU_DELETE = 22;

    private long calendarId;
    /** Tomorrow at 10:00, local time. */
    private long tomorrow;

    @Before
    public void setUp() {
        StartApp.registerHosts();
        calendarId = insertCalendar();
        // Zeroing minutes, seconds and milliseconds makes tomorrow exactly 10:00:00.000.
        // Occurrence starts built from it by week() then equal the series' own starts.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        tomorrow = c.getTimeInMillis();
    }

    @Test
    public void singleEventFromDetails() throws Exception {
        long dentist = insertEvent("Dentist", tomorrow, null);
        insertEvent("Gym", tomorrow + 2 * HOUR, null);
        // Dentist's occurrence is opened; Gym, two hours later, must survive.
        Activity info = openDetails(dentist, tomorrow, tomorrow + HOUR);
        shadowOf(info).clickMenuItem(MENU_DELETE);
        AlertDialog dialog = waitForDialog();
        // A single event gets a plain confirmation whose positive button deletes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // titles() lists every instance in the ten-week window, so Gym alone must remain.
        assertEquals(Arrays.asList("Gym"), titles());
        assertTrue(info.isFinishing());
    }

    @Test
    public void repeatingEventFromDetails() throws Exception {
        // this one, this and following, all: the occurrences left of a weekly series of five
        int[] left = { 4, 2, 0 };
        // Each pass deletes from its own series so the passes do not interact. On the third of
        // five occurrences, choice 0 removes only it and leaves 4, choice 1 removes it and the two
        // after it and leaves 2, and choice 2 leaves 0.
        for (int which = 0; which < 3; which++) {
            long id = insertEvent("Weekly " + which, tomorrow, "FREQ=WEEKLY;COUNT=5");
            // week(2) is the third occurrence; the last one, week(4), is 28 days after tomorrow
            // and falls inside the window titles() reads.
            long third = week(2);
            Activity info = openDetails(id, third, third + HOUR);
            shadowOf(info).clickMenuItem(MENU_DELETE);
            AlertDialog dialog = waitForDialog();
            ListView choices = dialog.getListView();
            // A null view is enough to select item which in the dialog's list before the positive
            // button confirms it.
            choices.performItemClick(null, which, which);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("choice " + which, left[which], occurrences("Weekly " + which));
        }
    }

    @Test
    public void deleteActivityDeletesThePickedOnes() throws Exception {
        for (String title : new String[] { "A", "B", "C", "D" }) {
            // titles().size() counts the events already inserted, so A, B, C and D start 0, 1, 2
            // and 3 hours after tomorrow and list in title order.
            insertEvent(title, tomorrow + titles().size() * HOUR, null);
        }
        DeleteActivity cancelled = openDelete();
        pick(cancelled, "A", "C");
        // The secondary button cancels: the activity finishes with all four events intact even
        // though A and C were picked.
        cancelled.findViewById(R.id.zep_secondary_text_button).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Arrays.asList("A", "B", "C", "D"), titles());

        DeleteActivity activity = openDelete();
        pick(activity, "A", "C");
        activity.findViewById(R.id.zep_primary_action_button).performClick();
        // Deletion completes later; up to 100 idles, about two seconds of 20 ms sleeps, are
        // allowed for the activity to finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            idle();
        }
        assertEquals(Arrays.asList("B", "D"), titles());
    }

    @Test
    public void quickDeleteRemovesTheCheckedResponses() throws Exception {
        Activity activity = openQuickDelete();
        // Snapshot of whatever the screen holds before deleting, used to build the expected list.
        ArrayList before = HtcUtils.getQListItems(activity);
        deleteRows(activity, 0, 2);
        List<Object> expected = new ArrayList<Object>(before);
        // Index 2 goes before index 0 so the first removal does not shift the second; [a, b, c, d]
        // becomes [b, d].
        expected.remove(2);
        expected.remove(0);
        assertEquals(expected, HtcUtils.getQListItems(activity));
    }

    @Test
    public void weekStartingMondayOpenedOnASundayListsThatSundaysWeek() throws Exception {
        // commit() writes synchronously, so DeleteActivity sees the week-start preference when it
        // opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CalendarPreferenceActivity.KEY_START_WEEKDAY, "2").commit();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(tomorrow);
        // Moves forward to the first Sunday at 10:00; if tomorrow is a Sunday it is used as is.
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        long sunday = c.getTimeInMillis();
        insertEvent("Sunday", sunday, null);
        // The following Monday begins the next week under this setting, so Next Monday must not
        // appear in Sunday's week.
        c.add(Calendar.DAY_OF_YEAR, 1);
        insertEvent("Next Monday", c.getTimeInMillis(), null);
        ArrayList rows = openDelete(sunday, "Week").listView.getRowInfo();
        List<String> shown = new ArrayList<String>();
        // getRowInfo also holds rows other than events; only EventRow titles are collected.
        for (Object row : rows) {
            if (row instanceof EventRow) {
                shown.add(((EventRow) row).title);
            }
        }
        assertEquals(Arrays.asList("Sunday"), shown);
    }

    @Test
    public void quickDeleteOfEveryResponseDoesNotBringThemBack() throws Exception {
        // Storing two responses fixes the whole list. The set's order is unspecified, but rows 0
        // and 1 cover both entries either way.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet(HtcUtils.KEY_QUICK_RESPONSES, new HashSet<String>(Arrays.asList("Running late", "Call me after 3")))
                .commit();
        Activity activity = openQuickDelete();
        deleteRows(activity, 0, 1);
        assertFalse(HtcUtils.getQListItems(activity).contains("Running late"));
        assertFalse(HtcUtils.getQListItems(activity).contains("Call me after 3"));
    }

    private DeleteActivity openDelete() throws Exception {
        return openDelete(tomorrow, "Day");
    }

    private DeleteActivity openDelete(long begin, String viewType) throws Exception {
        // as the main screen's multiple delete asks for it
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setClassName("com.htc.calendar", DeleteActivity.class.getName());
        intent.putExtra("beginTime", begin);
        intent.putExtra("ViewType", viewType);
        DeleteActivity activity = (DeleteActivity) StartApp.follow(intent);
        // getRowInfo stays null until the list is filled. Up to 50 idles, about one second, are
        // allowed, and the activity is returned even if it is still null.
        for (int i = 0; i < 50 && activity.listView.getRowInfo() == null; i++) {
            idle();
        }
        return activity;
    }

    private static void pick(DeleteActivity activity, String... titles) {
        DeleteListView list = activity.listView;
        // Measuring and laying out 2000 pixels tall turns the rows into child views that
        // getChildAt can return.
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        ArrayList rows = list.getRowInfo();
        for (String title : titles) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) instanceof EventRow && title.equals(((EventRow) rows.get(i)).title)) {
                    // i is an adapter position; subtracting the first visible position gives the
                    // child index. Every row whose title matches is clicked.
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                }
            }
        }
        // The delete button is enabled only if the clicks landed on rows.
        assertTrue(activity.deleteButton.isEnabled());
    }

    private static Activity openDetails(long id, long begin, long end) throws Exception {
        // as HtcUtils.StartEventInfoActivity opens an occurrence from the views
        Intent intent = new Intent(Intent.ACTION_VIEW, HtcCalendarManager.getInstance(RuntimeEnvironment.getApplication())
                .generateEventUri(id, begin, end));
        intent.setClass(RuntimeEnvironment.getApplication(), EventInfoActivity.class);
        Activity activity = StartApp.follow(intent);
        // Fails early if the intent opened some other screen.
        assertEquals(EventInfoActivity.class, activity.getClass());
        return activity;
    }

    /** Opens Quick delete with its list laid out. */
    private static Activity openQuickDelete() throws Exception {
        Intent intent = new Intent();
        intent.setClassName("com.htc.calendar", "com.htc.calendar.QuickDeleteActivity");
        Activity activity = StartApp.follow(intent);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Same layout as in pick, so deleteRows can click rows by child index.
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        return activity;
    }

    /** Checks the given rows of Quick delete and confirms the deletion. */
    private static void deleteRows(Activity activity, int... rows) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        for (int row : rows) {
            // The row number serves as child index and as position, which holds because the list
            // was laid out from its top.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        idle();
        activity.findViewById(R.id.footer_btn_2).performClick();
        // footer_btn_2 raises a confirmation; its positive button performs the delete.
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        // Up to 50 rounds of idle(), roughly one second. A dialog that exists but is no longer
        // showing does not count.
        for (int i = 0; i < 50; i++) {
            idle();
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        throw new AssertionError("no dialog");
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets work on other threads finish and post back; the second idle runs what
        // they posted.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start of the weekly occurrence n (0 is the first), 10:00 local time. */
    private long week(int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(tomorrow);
        // Adding days rather than 7 * 24 hours keeps 10:00 local time across a daylight-saving
        // change.
        c.add(Calendar.DAY_OF_YEAR, 7 * n);
        return c.getTimeInMillis();
    }

    /** Titles of the instances over the next ten weeks, in order. */
    private static List<String> titles() {
        List<String> out = new ArrayList<String>();
        Cursor c = instances();
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    private static int occurrences(String title) {
        int n = 0;
        for (String t : titles()) {
            if (t.equals(title)) {
                n++;
            }
        }
        return n;
    }

    private static Cursor instances() {
        // The window runs from now to 70 days later, and begin ASC returns instances in time
        // order.
        long now = System.currentTimeMillis();
        Uri uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
                .appendPath(String.valueOf(now)).appendPath(String.valueOf(now + 70 * 24 * HOUR)).build();
        return resolver().query(uri, new String[] { CalendarContract.Instances.TITLE }, null, null, "begin ASC");
    }

    private long insertEvent(String title, long start, String rrule) {
        // StartApp.event gives a one-hour event with DTEND. A recurring one swaps DTEND for RRULE
        // plus DURATION PT1H, since recurring provider rows carry a duration instead of an end.
        ContentValues values = event(calendarId, title, start, start + HOUR);
        if (rrule != null) {
            values.remove(Events.DTEND);
            values.put(Events.RRULE, rrule);
            values.put(Events.DURATION, "PT1H");
        }
        return StartApp.insertEvent(values);
    }
}
