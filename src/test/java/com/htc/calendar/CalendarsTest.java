package com.htc.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.htc.calendar.selectcalendars.SelectCalendarActivity;

import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Calendars and accounts ([K]): the calendars screen ticks which calendars show in the provider
 * and the month; the default-calendar broadcast picks the calendar new events go to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CalendarsTest {

    private static final String GOOGLE = "com.google";

    private long teamCalendar;
    private long homeCalendar;

    @Before
    public void twoAccountsThreeCalendars() {
        StartApp.registerHosts();
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("team@example.com", GOOGLE));
        shadowOf(accounts).addAccount(new Account("home@example.com", GOOGLE));
        teamCalendar = insertCalendar("team@example.com", "Team");
        homeCalendar = insertCalendar("home@example.com", "Home");
        insertCalendar("home@example.com", "Birthdays");
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, teamCalendar);
        values.put(CalendarContract.Events.TITLE, "Standup");
        long now = System.currentTimeMillis();
        values.put(CalendarContract.Events.DTSTART, now);
        values.put(CalendarContract.Events.DTEND, now + 60000);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        resolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    @Test
    public void untickedCalendarHidesItsEventsAndTickedBringsThemBack() throws Exception {
        assertTrue(monthShows("Standup"));

        SelectCalendarActivity select = openCalendars();
        tick(select, "team@example.com");
        click(select, R.id.select_calendar_ok);
        waitFor(select::isFinishing);
        assertEquals(0, visible(teamCalendar));
        assertEquals(1, visible(homeCalendar));
        assertFalse(monthShows("Standup"));

        select = openCalendars();
        tick(select, "team@example.com");
        click(select, R.id.select_calendar_ok);
        waitFor(select::isFinishing);
        assertEquals(1, visible(teamCalendar));
        assertTrue(monthShows("Standup"));
    }

    @Test
    public void cancelLeavesTheCalendarsAsTheyWere() throws Exception {
        SelectCalendarActivity select = openCalendars();
        tick(select, "team@example.com");
        click(select, R.id.select_calendar_cancel);

        assertTrue(select.isFinishing());
        assertEquals(1, visible(teamCalendar));
        assertTrue(monthShows("Standup"));
    }

    @Test
    public void defaultCalendarBroadcastChoosesTheCalendarOfNewEvents() throws Exception {
        Intent intent = new Intent("com.htc.calendar.ACTION_SET_DEFAULT_CALENDAR");
        intent.putExtra("syncAccountType", GOOGLE);
        intent.putExtra("ownerAccount", "home@example.com");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);

        waitFor(() -> defaultCalendar() == homeCalendar);
        assertEquals(homeCalendar, defaultCalendar());
    }

    /** The calendar that EditEvent's calendar list proposes for a new event. */
    private static long defaultCalendar() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getLong(Utils.KEY_DEFAULT_CALENDAR_ID, -1);
    }

    private static SelectCalendarActivity openCalendars() throws Exception {
        Activity main = StartApp.follow(StartApp.startIntent());
        shadowOf(main).clickMenuItem(MenuHelper.MENU_ACCOUNTS);
        SelectCalendarActivity select =
                (SelectCalendarActivity) StartApp.follow(shadowOf(main).getNextStartedActivity());
        ListView list = select.findViewById(R.id.calendar_list);
        waitFor(() -> list.getChildCount() >= 2);
        return select;
    }

    /** Taps the row of the account (Google rows show the account under the Google title). */
    private static void tick(SelectCalendarActivity select, String name) {
        ListView list = select.findViewById(R.id.calendar_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StartApp.texts(row).contains(name)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Restarts the main screen on this month and tells whether it shows the title. */
    private static boolean monthShows(String title) throws Exception {
        Activity main = StartApp.follow(StartApp.startIntent());
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = main.getWindow().getDecorView();
            List<String> shown = StartApp.texts(root);
            shown.addAll(StartApp.draw(root, Bitmap.createBitmap(Math.max(1, root.getWidth()),
                    Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            if (shown.contains(title)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static int visible(long calendarId) {
        try (Cursor c = resolver().query(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI,
                calendarId), new String[] { CalendarContract.Calendars.VISIBLE }, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static long insertCalendar(String account, String name) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, GOOGLE);
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3366CC);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, GOOGLE)
                .build();
        return ContentUris.parseId(resolver().insert(uri, values));
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
