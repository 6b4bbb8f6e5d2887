/*
 * Robolectric tests of which calendars are shown, which calendar new events default to, and the
 * account screens, all run against the app's own providers and activities. The @Before fixture
 * adds two GOOGLE accounts to the shadow AccountManager and inserts three calendars through
 * StartApp: Team under the first account, Home and Birthdays under the second. It also inserts one
 * event, Standup, in Team. Helpers open real activities with StartApp.follow, drive them through
 * Robolectric shadows, then read the outcome back from the calendar provider or the default shared
 * preferences. Each assertion therefore checks stored state as well as what a screen lists.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.calendar;
import static com.htc.calendar.StartApp.insertEvent;
import static com.htc.calendar.StartApp.resolver;
import static com.htc.calendar.StartApp.shownTexts;
import static com.htc.calendar.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.htc.calendar.selectcalendars.SelectCalendarActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Calendars and accounts ([K]): the calendars screen ticks which calendars show in the provider
 * and the month; the default-calendar broadcast picks the calendar new events go to; the manage
 * screen lists calendars by account; the add-account screen adds one through AccountManager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CalendarsTest {

    /**
     * Account type used by both accounts, by every calendar inserted here, by the broadcast's
     * syncAccountType extra and by the first authenticator registered in the add-account test.
     */
    private static final String GOOGLE = "com.google";

    /**
     * Ids of Team and Home, kept so tests can read their VISIBLE column and compare them with the
     * stored default calendar; no test reads Birthdays by id.
     */
    private long teamCalendar;
    private long homeCalendar;

    @Before
    public void twoAccountsThreeCalendars() {
        // Called before any resolver insert in this setup.
        StartApp.registerHosts();
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("team@example.com", GOOGLE));
        shadowOf(accounts).addAccount(new Account("home@example.com", GOOGLE));
        teamCalendar = insertCalendar("team@example.com", "Team");
        homeCalendar = insertCalendar("home@example.com", "Home");
        insertCalendar("home@example.com", "Birthdays");
        // Standup starts now and lasts 60000 ms, so the main screen that monthShows restarts on
        // this month includes it.
        long now = System.currentTimeMillis();
        insertEvent(teamCalendar, "Standup", now, now + 60000);
    }

    @Test
    public void untickedCalendarHidesItsEventsAndTickedBringsThemBack() throws Exception {
        // Baseline with every calendar visible, so a later false result can only come from the
        // unticked calendar.
        assertTrue(monthShows("Standup"));

        SelectCalendarActivity select = openCalendars();
        // Each tap toggles the account's tick; the second tap further down ticks it back.
        tick(select, "team@example.com");
        click(select, R.id.select_calendar_ok);
        // The provider reads below run only after waitFor sees the activity finishing, so OK has
        // been handled first.
        waitFor(select::isFinishing);
        // Unticking one account hides only its calendar: Team reads 0 while Home still reads 1.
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
        // Cancel is checked straight after the click, with no wait, so the activity must already
        // be finishing when performClick returns.
        click(select, R.id.select_calendar_cancel);

        assertTrue(select.isFinishing());
        // The tick made before Cancel is not written: Team stays visible and Standup stays in the
        // month.
        assertEquals(1, visible(teamCalendar));
        assertTrue(monthShows("Standup"));
    }

    @Test
    public void defaultCalendarBroadcastChoosesTheCalendarOfNewEvents() throws Exception {
        Intent intent = new Intent("com.htc.calendar.ACTION_SET_DEFAULT_CALENDAR");
        intent.putExtra("syncAccountType", GOOGLE);
        intent.putExtra("ownerAccount", "home@example.com");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);

        // Delivery and handling are not immediate, so the preference is polled; assertEquals then
        // reports the stored id if the poll ended without a match.
        waitFor(() -> defaultCalendar() == homeCalendar);
        assertEquals(homeCalendar, defaultCalendar());
    }

    @Test
    public void manageCalendarsListsEachAccountWithItsCalendars() throws Exception {
        Activity manage = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(),
                ManageCalendarsActivity.class));
        ListView list = manage.findViewById(R.id.items);
        // Six rows: a leading All calendars row, then each account followed by its calendars in
        // insertion order.
        waitFor(() -> list.getChildCount() >= 6);

        assertEquals(List.of("All calendars", "team@example.com", "Team", "home@example.com", "Home",
                "Birthdays"), StartApp.texts(list));
    }

    @Test
    public void addAccountListsTypesWithTheirAppAndAddsThroughAccountManager() throws Exception {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Three types are registered but only two apps are installed, and two rows are expected.
        // The com.htc.family type, with no activity installed for it, is the one left out.
        shadowOf(accounts).addAuthenticator(GOOGLE);
        shadowOf(accounts).addAuthenticator("com.htc.android.mail.eas");
        shadowOf(accounts).addAuthenticator("com.htc.family");
        installActivity("com.google.android.gsf.login", "com.google.android.gsf.login.AccountIntroUIActivity");
        installActivity("com.htc.android.mail", "com.htc.android.mail.ComposeActivity");

        Activity add = StartApp.follow(new Intent(RuntimeEnvironment.getApplication(), AddAccountActivity.class));
        ListView list = add.findViewById(R.id.AccountListView);
        waitFor(() -> list.getChildCount() >= 2);
        // GOOGLE was registered first but is expected second, so the screen orders the rows itself
        // rather than keeping registration order.
        assertEquals(List.of("Exchange ActiveSync", "Google"), StartApp.texts(list));

        // Clicking the GOOGLE row at position 1 finishes the screen at once. The new account is
        // then added directly to the shadow AccountManager. Idling the main looper lets the screen
        // react, and its log must then hold Account created.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertTrue(add.isFinishing());
        shadowOf(accounts).addAccount(new Account("new@example.com", GOOGLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AddAccountActivity").stream()
                .anyMatch(log -> log.msg.equals("Account created")));
    }

    /** Puts an app's activity on the device, as the add-account screen looks for it. */
    private static void installActivity(String pkg, String cls) {
        // The component is registered first, then given an ACTION_SEND filter for text/x-vcalendar
        // in the DEFAULT category.
        ComponentName component = new ComponentName(pkg, cls);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("text/x-vcalendar");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType can throw only the checked MalformedMimeTypeException; wrapping it in
            // AssertionError keeps the helper free of a throws clause.
            throw new AssertionError(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** The calendar that EditEvent's calendar list proposes for a new event. */
    private static long defaultCalendar() {
        // A missing entry reads as -1, which does not match Home's id, so the polling above keeps
        // waiting.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getLong(Utils.KEY_DEFAULT_CALENDAR_ID, -1);
    }

    private static SelectCalendarActivity openCalendars() throws Exception {
        Activity main = StartApp.follow(StartApp.startIntent());
        // The accounts menu item starts the calendars screen; the shadow only records the intent,
        // so it is followed by hand.
        shadowOf(main).clickMenuItem(MenuHelper.MENU_ACCOUNTS);
        SelectCalendarActivity select =
                (SelectCalendarActivity) StartApp.follow(shadowOf(main).getNextStartedActivity());
        ListView list = select.findViewById(R.id.calendar_list);
        // At least two rows, one per account, must exist before any tick is attempted.
        waitFor(() -> list.getChildCount() >= 2);
        return select;
    }

    /** Taps the row of the account (Google rows show the account under the Google title). */
    private static void tick(SelectCalendarActivity select, String name) {
        ListView list = select.findViewById(R.id.calendar_list);
        // Only rows attached as children are searched. The first visible position is added so that
        // performItemClick gets an adapter position, not a child index; child 1 under first
        // visible position 3 is position 4.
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
        // Idling the main looper runs what the click posted before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Restarts the main screen on this month and tells whether it shows the title. */
    private static boolean monthShows(String title) throws Exception {
        Activity main = StartApp.follow(StartApp.startIntent());
        // The text is read again after the wait. The assertFalse callers depend on waitFor
        // returning after its wait even when the title never appears.
        waitFor(() -> shownTexts(main).contains(title));
        return shownTexts(main).contains(title);
    }

    private static int visible(long calendarId) {
        // The query selects the one calendar row by id and returns its VISIBLE column: 1 when
        // shown, 0 when hidden.
        try (Cursor c = resolver().query(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI,
                calendarId), new String[] { CalendarContract.Calendars.VISIBLE }, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** A Google calendar of the account, without a time zone of its own. */
    private static long insertCalendar(String account, String name) {
        ContentValues values = calendar(account, GOOGLE, name, name);
        // The key is removed from the values rather than set to null, so the insert does not carry
        // the column at all.
        values.remove(CalendarContract.Calendars.CALENDAR_TIME_ZONE);
        return StartApp.insertCalendar(values);
    }
}
