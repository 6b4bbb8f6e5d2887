/*
 * Checks the app's event search as a user meets it, against three one-hour events inserted at noon
 * one, two and three days ahead, two of them titled with "lunch". Each test starts the search
 * screen through search(), which sends an explicit ACTION_SEARCH intent, gives the background
 * queries time to answer and lays the list out. Then it reads the rows, the empty text or the
 * suggestion cursor. The last test first toggles the hide-declined setting through SettingsTest.
 * It answers an invitation from the details screen, then uses placesShowing() to see where the
 * event still appears.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.calendar;
import static com.htc.calendar.StartApp.noonInDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.EditText;

import com.htc.widget.SearchBoxView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Searching events from the search screen, as the main screen's search footer opens it with the
 * text the user searched: matches listed under their days, a tap opens the details; and the
 * system's search box suggesting events through the screen's searchable configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SearchTest {

    /**
     * Calendar that setUp creates fresh for each test; every inserted event goes into it.
     */
    private long calendarId;
    /**
     * Id of the "Team lunch" event, which the tests expect to see in the details intent's data.
     */
    private long teamLunch;

    @Before
    public void setUp() {
        // Hosts are registered before any insert, so that the calendar and event writes below have
        // a provider to reach.
        StartApp.registerHosts();
        calendarId = insertCalendar();
        // Dentist is tomorrow's only event and never matches "lunch", so it shows that the search
        // filters by title.
        insertEvent(calendarId, "Dentist", noonInDays(1));
        teamLunch = insertEvent(calendarId, "Team lunch", noonInDays(2));
        insertEvent(calendarId, "Lunch with Ana", noonInDays(3));
    }

    /**
     * With two matches on two different days, the day adapter holds four rows in the order header,
     * Team lunch, header, Lunch with Ana. That is why count is 4 and positions 0 and 2 map to no
     * cursor row (-1).
     */
    @Test
    public void lunchListsTheTwoLunchesByDayAndOpensOne() throws Exception {
        Activity activity = search("lunch");
        EventListView list = (EventListView) activity.findViewById(R.id.list);
        EventDayAdapter days = list.getDayAdapter();
        assertEquals(4, days.getCount());
        assertEquals(-1, days.getCursorPosition(0));
        assertEquals(-1, days.getCursorPosition(2));
        List<String> texts = StartApp.texts(list);
        assertTrue(texts.toString(), texts.contains("Team lunch") && texts.contains("Lunch with Ana"));
        assertFalse(texts.toString(), texts.contains("Dentist"));
        // Team lunch is two days out and Lunch with Ana three, so day order puts Team lunch first.
        assertTrue(texts.indexOf("Team lunch") < texts.indexOf("Lunch with Ana"));
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());

        // Child 1 is the first event row after the first day header, which is Team lunch.
        list.performItemClick(list.getChildAt(1), 1, days.getItemId(1));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), details.getComponent().getClassName());
        // Path segment 1 of the event URI is the event's id.
        assertEquals(String.valueOf(teamLunch), details.getData().getPathSegments().get(1));
    }

    /**
     * With no match the list is empty and the empty text is visible. With no query extra at all,
     * nothing is searched, so the empty text stays hidden too.
     */
    @Test
    public void noMatchShowsTheEmptyTextAndEmptyQueryShowsNothing() throws Exception {
        Activity activity = search("zebra");
        assertEquals(0, ((EventListView) activity.findViewById(R.id.list)).getDayAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertTrue(StartApp.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.search_result_not_found)));

        activity = search(null);
        assertEquals(0, ((EventListView) activity.findViewById(R.id.list)).getDayAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    /**
     * Starts with matches shown, then edits the screen's own search box: the list must follow the
     * typed text without a new search intent.
     */
    @Test
    public void lunchChangedToZebraShowsTheEmptyTextAndClearedShowsNothing() throws Exception {
        // the user types on the screen: touch mode, as on a device
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Activity activity = search("lunch");
        View empty = activity.findViewById(android.R.id.empty);
        EditText box = ((SearchBoxView) activity.findViewById(R.id.search_box_custom_view)).getTextField();

        box.setText("zebra");
        // The new query runs in the background, so the test polls until the empty view turns
        // visible, not asserting at once.
        StartApp.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("zebra", activity.getString(R.string.search_result_not_found)),
                StartApp.shownTexts(activity));

        // Clearing the box behaves like the null query: no rows and no empty text. The only shown
        // text left is none at all, not even the box's.
        box.setText("");
        StartApp.waitFor(() -> empty.getVisibility() == View.GONE);
        assertEquals(Collections.emptyList(), StartApp.shownTexts(activity));
    }

    /**
     * Goes the system's way, reading the search screen's searchable meta-data and asking
     * SearchManager for suggestions. This exercises the manifest entry and the suggestion provider
     * together.
     */
    @Test
    public void lunchSuggestionsComeThroughTheSearchableConfigurationAndOneOpensItsEvent() throws Exception {
        // as the system's search box reads the search screen's configuration and asks its suggestions
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo screen = context.getPackageManager().getActivityInfo(
                new ComponentName(context, CalendarSearchActivity.class), PackageManager.GET_META_DATA);
        SearchableInfo searchable = SearchableInfo.getActivityMetaData(context, screen, 0);
        Cursor suggestions = ((SearchManager) context.getSystemService(Context.SEARCH_SERVICE))
                .getSuggestions(searchable, "lunch");
        List<String> titles = new ArrayList<String>();
        List<String> data = new ArrayList<String>();
        while (suggestions.moveToNext()) {
            titles.add(suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
            data.add(suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        }
        suggestions.close();
        // Same filter and day order as the list search: Dentist is left out and Team lunch comes
        // first.
        assertEquals(Arrays.asList("Team lunch", "Lunch with Ana"), titles);

        // choosing "Team lunch": its data, and the configuration's action as its row names none
        Intent chosen = new Intent(searchable.getSuggestIntentAction(), Uri.parse(data.get(0)));
        // The chosen intent is aimed at the search screen, yet the activity that ends up shown
        // must be the event's details.
        chosen.setComponent(searchable.getSearchActivity());
        Activity details = StartApp.follow(chosen);
        assertEquals(EventInfoActivity.class, details.getClass());
        assertEquals(String.valueOf(teamLunch), details.getIntent().getData().getPathSegments().get(1));
        assertTrue(StartApp.shownTexts(details).contains("Team lunch"));
    }

    @Test
    public void aDeclinedInvitationLeavesTheAgendaAndSearchWhereDeclinedAreHiddenAndAcceptedComesBack() throws Exception {
        // One-hour event today, with an organizer and attendee data. Its single attendee row
        // starts as invited, so the details screen offers accept and decline answers.
        ContentValues values = StartApp.event(calendarId, "Lunch talk", noonInDays(0), noonInDays(0) + 3600000L);
        values.put(Events.ORGANIZER, "ann@example.com");
        values.put(Events.HAS_ATTENDEE_DATA, 1);
        long id = StartApp.insertEvent(values);
        StartApp.insertAttendee(id, "", "me@example.com", Attendees.RELATIONSHIP_ATTENDEE, Attendees.ATTENDEE_STATUS_INVITED);
        // Turns on hiding of declined events before any answer is given.
        SettingsTest.clickPreference(SettingsTest.openSettings(), "preferences_hide_declined");
        Intent view = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Events.CONTENT_URI, id));
        view.setClass(RuntimeEnvironment.getApplication(), EventInfoActivity.class);
        EventInfoActivity info = (EventInfoActivity) StartApp.follow(view);
        // The response buttons are only clicked once the details screen reports its data loaded.
        StartApp.waitFor(() -> info.isLoaded);

        info.findViewById(R.id.response_button_decline).performClick();
        // The answer is written in the background; polling the attendee row's status waits for it
        // to land.
        StartApp.waitFor(() -> myAnswer(id) == Attendees.ATTENDEE_STATUS_DECLINED);
        assertEquals(Collections.emptyList(), placesShowing("Lunch talk"));
        info.findViewById(R.id.response_button_accept).performClick();
        StartApp.waitFor(() -> myAnswer(id) == Attendees.ATTENDEE_STATUS_ACCEPTED);
        // Accepting brings the event back to both the agenda and the search.
        assertEquals(Arrays.asList("agenda", "search"), placesShowing("Lunch talk"));
    }

    /**
     * Where the title shows: the agenda as the main screen opens it (today's page loads before
     * tomorrow's, which has the dentist), the search for "lunch".
     */
    private static List<String> placesShowing(String title) throws Exception {
        // A fresh start of the main screen, so the agenda reads the current data and the
        // hide-declined setting.
        CalendarActivityMain main = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());
        main.switchFragment("Agenda");
        // Dentist is tomorrow's event, so seeing it means today's page, where the event under test
        // would be, has loaded too.
        StartApp.waitFor(() -> MainScreenTest.screen(main).texts().contains("Dentist"));
        List<String> places = new ArrayList<String>();
        if (MainScreenTest.screen(main).texts().contains(title)) {
            places.add("agenda");
        }
        // The next start opens the month again.
        main.switchFragment("Month");
        List<String> found = StartApp.texts(search("lunch").findViewById(R.id.list));
        // Team lunch always matches, so its presence proves the search ran. An absent title then
        // means it was hidden, not that the list failed to load.
        assertTrue(found.toString(), found.contains("Team lunch"));
        if (found.contains(title)) {
            places.add("search");
        }
        return places;
    }

    private static int myAnswer(long eventId) {
        try (Cursor c = StartApp.resolver().query(Attendees.CONTENT_URI, new String[] { Attendees.ATTENDEE_STATUS },
                Attendees.EVENT_ID + "=?", new String[] { String.valueOf(eventId) }, null)) {
            // Reads only the first attendee row of the event, which is the single one these tests
            // insert. Returns -1 when the event has none.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /**
     * Builds the same explicit intent the app uses to open the search screen. A null query leaves
     * the extra out, to test the screen with no search text.
     */
    private static Activity search(String query) throws Exception {
        // as Utils.doCalendarSearch starts it, with the searched text
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setClassName("com.htc.calendar", "com.htc.calendar.CalendarSearchActivity");
        if (query != null) {
            intent.putExtra(SearchManager.QUERY, query);
        }
        Activity activity = StartApp.follow(intent);
        // Idles the main looper five times with short sleeps between them. This lets the
        // background query post its result and the adapter update.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View list = activity.findViewById(R.id.list);
        // A fixed 360 by 600 pixel layout creates the list's child views, which getChildAt and the
        // text reads below rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 600);
        return activity;
    }

    private static long insertEvent(long calendarId, String title, long start) {
        // Every test event lasts one hour (3600000 ms).
        return StartApp.insertEvent(calendarId, title, start, start + 3600000L);
    }

    /** My local calendar "Mine", without a time zone of its own. */
    private static long insertCalendar() {
        // Local account with the calendar's display name "Mine".
        ContentValues values = calendar("me@example.com", CalendarContract.ACCOUNT_TYPE_LOCAL, "me@example.com", "Mine");
        // The calendar's time zone column is dropped, so the calendar has no zone of its own.
        values.remove(CalendarContract.Calendars.CALENDAR_TIME_ZONE);
        return StartApp.insertCalendar(values);
    }
}
