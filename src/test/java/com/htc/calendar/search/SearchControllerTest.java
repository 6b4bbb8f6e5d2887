/*
 * The tests check SearchController's paging of "lunch" matches against a calendar provider filled
 * in setUp. setUp inserts one local calendar and three one-hour events at noon on days 1, 2 and 3,
 * and two of those titles contain "lunch". searchLunch wires a fragment, a list view and a
 * controller together and calls refresh from the current time. The query completes asynchronously,
 * so each test pumps the main looper and waits before it reads controller.mSearchAdapter. The
 * second test queues a NEWER query before the first result arrives and checks that both loads end
 * up in the list.
 */
package com.htc.calendar.search;

import static com.htc.calendar.StartApp.noonInDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.Time;

import com.htc.calendar.EventInfoActivity;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.StartApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The search list pages the matching instances by day: a header for each day with matches, then
 * that day's events; a row maps back to its event and a tap on it opens the event.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchControllerTest {

    /**
     * The calendar id is kept so that the second test can add a further event to the same
     * calendar.
     */
    private long calendarId;
    /**
     * The id of the "Team lunch" event, which is compared with what getEventByPosition returns for
     * the first header.
     */
    private long teamLunch;

    @Before
    public void setUp() {
        StartApp.registerHosts();
        // On the maker's devices SearchDataAsyncQuery lists the whole day range; others ask the
        // provider's search URI, which this test follows.
        ShadowBuild.setManufacturer("unknown");
        calendarId = insertCalendar();
        // "Dentist" does not contain "lunch" and must not be listed. The two lunches fall on
        // different days, so each gets its own header.
        insertEvent(calendarId, "Dentist", noonInDays(1));
        teamLunch = insertEvent(calendarId, "Team lunch", noonInDays(2));
        insertEvent(calendarId, "Lunch with Ana", noonInDays(3));
    }

    @Test
    public void lunchGivesAHeaderPerDayAndRowsMapToTheirEvents() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        SearchController controller = searchLunch(context);
        SearchAgendaListView list = controller.mAgendaListView;
        // The query runs off the main thread and posts its result. Alternating looper idles with
        // 10 ms sleeps, 20 times, gives it roughly 200 ms to arrive.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        SearchAgendaAdapter adapter = controller.mSearchAdapter;
        // The count is 4 because there are two matching days, each with one header and one event,
        // and Dentist is left out.
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof SearchController.EventHeader);
        assertEquals("Team lunch", ((SearchController.EventContent) adapter.getItem(1)).getData());
        assertTrue(adapter.getItem(2) instanceof SearchController.EventHeader);
        assertEquals("Lunch with Ana", ((SearchController.EventContent) adapter.getItem(3)).getData());

        // a header stands for the first event under it
        SearchEvent event = controller.getEventByPosition(0);
        assertEquals(teamLunch, event.eventId);
        assertEquals("Team lunch", event.title);
        assertEquals(noonInDays(2), event.startMillis);
        // The end time is the start plus the one hour that insertEvent adds.
        assertEquals(noonInDays(2) + 3600000L, event.endMillis);

        // a tap on an event row opens its details; a tap on a later day header opens nothing
        HtcUtils.lastStartActivityTick = 0;
        list.performItemClick(null, 3, adapter.getItemId(3));
        Intent details = shadowOf(context).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), details.getComponent().getClassName());
        // The details intent's data URI ends in the event id, so for a path such as events/7 the
        // segment at index 1 is "7".
        assertEquals(String.valueOf(((SearchController.EventContent) adapter.getItem(3)).getEventID()),
                details.getData().getPathSegments().get(1));
        HtcUtils.lastStartActivityTick = 0;
        list.performItemClick(null, 2, adapter.getItemId(2));
        // Position 2 is the second day's header, so tapping it leaves the started-activity queue
        // empty.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void theNextMonthAskedForWhileTheFirstLoadRunsIsListedToo() throws Exception {
        // This event lies 40 days ahead. Only the NEWER query that follows brings it into the
        // list.
        insertEvent(calendarId, "Lunch in six weeks", noonInDays(40));
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        SearchController controller = searchLunch(context);
        // the list scrolled to its end before the first result came
        controller.queueQuery(new SearchController.QuerySpec(SearchController.QUERY_TYPE_NEWER));
        StartApp.waitFor(() -> titles(controller).contains("Lunch in six weeks"));

        // Titles come out in date order across both loads, and the non-matching "Dentist" does not
        // appear.
        assertEquals(Arrays.asList("Team lunch", "Lunch with Ana", "Lunch in six weeks"), titles(controller));
    }

    /** Starts a search for "lunch" from now, listed on the given screen. */
    private static SearchController searchLunch(Activity context) {
        SearchAgendaFragment fragment = SearchAgendaFragment.newInstance();
        fragment.setQueryString("lunch");
        SearchAgendaListView list = new SearchAgendaListView(context);
        SearchController controller = new SearchController(context, list, fragment);
        // The list view is given its controller here, after construction, because the controller
        // itself takes the list in its constructor.
        list.controller = controller;

        Time now = new Time();
        now.set(System.currentTimeMillis());
        // The true flag is passed with the current time, and the fragment's query string "lunch"
        // is the text searched for.
        controller.refresh(now, true);
        return controller;
    }

    private static List<String> titles(SearchController controller) {
        List<String> titles = new ArrayList<String>();
        // The adapter is null-checked on every pass because waitFor can poll before the first
        // result has created an adapter.
        for (int i = 0; controller.mSearchAdapter != null && i < controller.mSearchAdapter.getCount(); i++) {
            if (controller.mSearchAdapter.getItem(i) instanceof SearchController.EventContent) {
                titles.add(((SearchController.EventContent) controller.mSearchAdapter.getItem(i)).getData());
            }
        }
        return titles;
    }

    private static long insertEvent(long calendarId, String title, long start) {
        // Each event is one hour long in the default time zone. The returned id is parsed from the
        // URI that the insert returns.
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, calendarId);
        values.put(Events.TITLE, title);
        values.put(Events.DTSTART, start);
        values.put(Events.DTEND, start + 3600000L);
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return ContentUris.parseId(resolver().insert(Events.CONTENT_URI, values));
    }

    private static long insertCalendar() {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, "me@example.com");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Mine");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3366CC);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@example.com");
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The Calendars table accepts inserts only from a sync adapter. The URI therefore carries
        // CALLER_IS_SYNCADAPTER together with the matching account name and type.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        return ContentUris.parseId(resolver().insert(uri, values));
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}
