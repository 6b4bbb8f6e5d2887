/*
 * Checks that each setting changed on the settings screen takes effect where the app uses it. The
 * settings screen is always reached the way a user reaches it: main screen, menu, then a
 * preference row. clickPreference and chooseInList find a row by its key and click it. Most tests
 * then restart a screen or call the app's reader for that setting to see the new value. Quick
 * responses are added in the quick response editor, then checked both in the stored list and in
 * the answer dialog offered for a meeting. Because the start view outlives a test, every test is
 * followed by a reset to the month view.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings ([J]): opened from the main screen's menu, each choice takes effect where the app
 * reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SettingsTest {

    /**
     * Hosts are registered before any screen is opened, so the content queries those screens make
     * can be answered.
     */
    @Before
    public void setUp() {
        StartApp.registerHosts();
    }

    @After
    public void startInMonthAgain() {
        // The start view is also kept in memory for the process's life, which tests share.
        HtcUtils.updateStartActivity(CalendarContext.TAB_TAG_MONTH, RuntimeEnvironment.getApplication());
    }

    @Test
    public void startInAgendaShowsTheAgendaOnRestart() throws Exception {
        // Start-in lives on the views sub-screen, so that screen is opened first and the choice is
        // made there.
        Activity settings = openSettings();
        Activity views = StartApp.follow(clickPreference(settings, "preferences_views"));
        chooseInList(views, "preferences_start_in", views.getString(R.string.agenda_view));

        // Only a new start of the main screen reads the start view, so it is started again here.
        CalendarActivityMain main = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());
        assertTrue(String.valueOf(main.getCurrentFragment()), main.getCurrentFragment() instanceof AgendaFragment);
    }

    @Test
    public void mondayStartsTheWeek() throws Exception {
        Activity settings = openSettings();
        // The list entry is matched by its shown label, not by its stored value.
        chooseInList(settings, "preferences_start_weekday_selected", "Monday");

        assertEquals(Time.MONDAY, HtcTimeUtils.getTimeWeekStartDay(settings));
    }

    @Test
    public void newEventsProposeTheDefaultReminder() throws Exception {
        Activity settings = openSettings();
        chooseInList(settings, "preferences_default_reminder", "30 minutes");

        // The same choice must read back as the number 30 through one reader and as the text "30"
        // through the other.
        assertEquals(30, HtcUtils.getCalendarReminderDuration(settings));
        assertEquals("30", CalendarPreferenceActivity.getAllCalendarReminder(settings));
    }

    @Test
    public void theHomeTimeZoneIsShownBesideTheDevicesZone() throws Exception {
        TimeZone device = TimeZone.getDefault();
        // The device zone is set to London, so Tokyo's +9 hours differs from it. The JVM-wide
        // default is restored in finally so later tests keep the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            Activity settings = openSettings();
            // The world clock's picker, through the app's pass-through TimeZonePickerActivity.
            ListActivity picker = (ListActivity) StartApp.follow(clickPreference(settings, "preferences_home_time_zone"));
            ListView zones = picker.getListView();
            for (int i = 0; i < zones.getCount(); i++) {
                if ("Tokyo".equals(zones.getItemAtPosition(i))) {
                    // Every row labelled Tokyo is clicked; the loop does not stop at the first
                    // match.
                    zones.performItemClick(null, i, i);
                }
            }
            // Hands the picker's result back to the settings screen, which stores the chosen zone.
            StartApp.returnResults();

            TimeZoneData data = new TimeZoneData(settings);
            data.updateTimeZoneData();
            assertTrue(data.isSecondTimeZoneEnable());
            // The offset is computed for today's Julian day, where Tokyo shows as (GMT+9:00).
            assertEquals("(GMT+9:00)", data.getSecondTimeZoneOffset(HtcUtils.getTodayJulianDay()));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void anAddedQuickResponseIsOfferedWhenAnsweringAMeeting() throws Exception {
        QuickResponseSetting2 quick = openQuickResponses();
        addQuickResponse(quick, "Running late");
        // The list menu item leaves the add form and goes back to the stored list.
        shadowOf(quick).clickMenuItem(QuickResponseSetting2.MENU_LIST);
        idle();

        // The meeting's organizer becomes the mail recipient checked at the end.
        long eventId = insertMeeting("boss@example.com");
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), QuickResponseActivity.class);
        answer.putExtra("event_id", eventId);
        Activity reply = StartApp.follow(answer);
        waitForLoads();
        // The quick response screen offers its choices in a list dialog, so the newest dialog
        // holds them.
        ListView offered = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < offered.getAdapter().getCount(); i++) {
            items.add(offered.getAdapter().getItem(i));
        }
        int late = items.indexOf("Running late");
        assertTrue(String.valueOf(items), late >= 0);

        // Choosing a response must start a send intent carrying that text, addressed only to the
        // organizer.
        offered.performItemClick(null, late, 0);
        Intent mail = shadowOf(reply).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Running late", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList("boss@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void twoQuickResponsesAddedInARowAreBothKept() throws Exception {
        QuickResponseSetting2 quick = openQuickResponses();
        addQuickResponse(quick, "Parking, 5 min");
        addQuickResponse(quick, "Call me after 3");
        // Back, not the list menu item, closes the add form this time. Both entries must survive
        // it, and the second add must not replace the first.
        quick.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();

        List<String> shown = new ArrayList<>();
        // Reads what the list fragment shows, to check the screen as well as the stored items.
        ListAdapter list = ((ListView) quick.getCurrentFragment().getView().findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            shown.add(String.valueOf(list.getItem(i)));
        }
        for (String text : Arrays.asList("Parking, 5 min", "Call me after 3")) {
            assertTrue(text, HtcUtils.getQListItems(quick).contains(text));
            assertTrue(shown.toString(), shown.contains(text));
        }
    }

    @Test
    public void anEmptyQuickResponseIsNotSaved() throws Exception {
        QuickResponseSetting2 quick = openQuickResponses();
        // The stored count taken before the add is what the empty add must leave unchanged.
        int before = HtcUtils.getQListItems(quick).size();
        addQuickResponse(quick, "");
        shadowOf(quick).clickMenuItem(QuickResponseSetting2.MENU_LIST);
        idle();

        assertEquals(before, HtcUtils.getQListItems(quick).size());
        assertFalse(HtcUtils.getQListItems(quick).contains(""));
    }

    static Activity openSettings() throws Exception {
        Activity main = StartApp.follow(StartApp.startIntent());
        // Settings are opened only from the main screen's menu item, as a user would.
        shadowOf(main).clickMenuItem(MenuHelper.MENU_PREFERENCES);
        return StartApp.follow(shadowOf(main).getNextStartedActivity());
    }

    private static QuickResponseSetting2 openQuickResponses() throws Exception {
        Activity settings = openSettings();
        return (QuickResponseSetting2) StartApp.follow(clickPreference(settings, "preferences_quick_response"));
    }

    /** Add from the menu, type the text and send it. */
    private static void addQuickResponse(QuickResponseSetting2 quick, String text) {
        // The add menu item switches the screen to the add fragment, which the cast below depends
        // on.
        shadowOf(quick).clickMenuItem(QuickResponseSetting2.MENU_ADD);
        idle();
        QuickAddFragment add = (QuickAddFragment) quick.getCurrentFragment();
        add.editText.setText(text);
        // The button press is the step that saves; an empty text is sent the same way.
        add.getView().findViewById(R.id.quick_add_button).performClick();
    }

    /** Clicks the preference's row; returns the activity it started, if any. */
    static Intent clickPreference(Activity activity, String key) {
        ListView list = activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Rows that are not preferences, or that have other keys, are skipped.
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                // Returns null when the click opened no activity, for example when it opened a
                // dialog instead, as in chooseInList.
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // A key with no shown row fails the test, not a silent no-op.
        throw new AssertionError(key + " not shown");
    }

    /** Opens the list preference's dialog and picks the entry. */
    static void chooseInList(Activity activity, String key, String entry) {
        clickPreference(activity, key);
        // The list preference shows its entries in a dialog, which is the latest one after the
        // click.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are compared by their string form against the shown label.
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError(entry + " not offered for " + key);
    }

    private static long insertMeeting(String organizer) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Mine");
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // The calendar is inserted as a sync adapter for the local account. CalendarContract asks
        // sync adapters to name the account in the URI. Owner access lets the app treat the
        // meeting as the user's own.
        Uri calendars = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        long calendarId = ContentUris.parseId(StartApp.resolver().insert(calendars, values));
        long now = System.currentTimeMillis();
        // A one-hour meeting starting an hour from now, so it lies in the future.
        values = StartApp.event(calendarId, "Planning", now + 3600000L, now + 7200000L);
        values.put(CalendarContract.Events.ORGANIZER, organizer);
        return StartApp.insertEvent(values);
    }

    /** Lets the background queries of the screen answer. */
    private static void waitForLoads() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and an idle, about half a second, let the screen's
        // background queries answer and post their results.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
