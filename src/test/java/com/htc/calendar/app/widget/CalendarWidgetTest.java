/*
 * Drives the app's home-screen widget through Robolectric's shadow AppWidgetManager. Events go
 * into the calendar provider, a widget is created and its first update is applied, and the tests
 * read the event list that the host builds from the remote adapter. Most waits poll until the
 * list's adapter reports the expected count. One test lays the list out and reapplies the first
 * row's RemoteViews so that a click reaches the event details screen; another runs the
 * provider-change job to make the widget reload.
 */
package com.htc.calendar.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.htc.calendar.CalendarProviderChangeJobService;
import com.htc.calendar.EventInfoActivity;
import com.htc.calendar.R;
import com.htc.calendar.StartApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home-screen widget ([P]) as the launcher, Robolectric's AppWidgetManager, shows it: today's
 * date over the coming events from the calendar provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CalendarWidgetTest {

    /**
     * One hour in milliseconds; each inserted event also lasts this long.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void addedWidgetShowsTodayAndTheNextEventsEachOpeningItsDetails() throws Exception {
        StartApp.registerHosts();
        long now = System.currentTimeMillis();
        insertEvent("Gym", now + 5 * HOUR);
        // Start offsets are 5, 1, 3 and -3 hours. The -3 hour event ended two hours ago, so three
        // rows remain, ordered by start as Dentist, Lunch, Gym.
        long dentist = insertEvent("Dentist", now + HOUR);
        insertEvent("Lunch", now + 3 * HOUR);
        insertEvent("Review", now - 3 * HOUR);

        View widget = addWidget();
        ListView list = (ListView) widget.findViewById(R.id.events_list);
        waitFor(() -> list.getAdapter().getCount() == 3);

        // The header shows today's weekday and date as DateUtils formats them for the current
        // time.
        assertEquals(DateUtils.formatDateTime(app(), now, DateUtils.FORMAT_SHOW_WEEKDAY), text(widget, R.id.day_of_week));
        assertEquals(DateUtils.formatDateTime(app(), now, DateUtils.FORMAT_SHOW_DATE), text(widget, R.id.date));
        assertEquals(Arrays.asList("Dentist", "Lunch", "Gym"), titles(list));

        // As the host does when told the data changed, the list takes the rows; it marks each as a
        // list item, which gives the row its click.
        list.setAdapter(list.getAdapter());
        // Measuring and laying out at 360 by 640 makes the list create its child views, so child 0
        // exists below.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        // The factory that was bound last supplies row 0's RemoteViews. With the collection-child
        // flag added, reapplying them to the laid-out child gives the row its click.
        RemoteViews first = CalendarAppWidgetService.CalendarFactory.bound.getViewAt(0);
        first.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        first.reapply(app(), list.getChildAt(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(app()).getNextStartedActivity();
        // The click must start an activity on the Dentist event's URI, built from the id returned
        // when the event was inserted.
        assertEquals(ContentUris.withAppendedId(Events.CONTENT_URI, dentist), open.getData());
        Activity details = StartApp.follow(open);
        assertTrue(details instanceof EventInfoActivity);
        waitFor(() -> StartApp.texts(details.getWindow().getDecorView()).contains("Dentist"));
    }

    @Test
    public void addedEventShowsAfterTheProviderChangeJob() throws Exception {
        StartApp.registerHosts();
        long now = System.currentTimeMillis();
        insertEvent("Dentist", now + 2 * HOUR);
        ListView list = (ListView) addWidget().findViewById(R.id.events_list);
        waitFor(() -> list.getAdapter().getCount() == 1);

        insertEvent("Standup", now + HOUR);
        // The job is started directly with null parameters. After it the widget reloads, and
        // Standup, one hour out, comes before Dentist at two hours.
        Robolectric.buildService(CalendarProviderChangeJobService.class).create().get().onStartJob(null);

        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Standup", "Dentist"), titles(list));
    }

    @Test
    public void noEventsShowsTheEmptyText() throws Exception {
        StartApp.registerHosts();
        insertEvent("Review", System.currentTimeMillis() - 3 * HOUR);
        View widget = addWidget();
        ListView list = (ListView) widget.findViewById(R.id.events_list);
        // A count of 0 also holds before any load, so the wait is for a bound factory whose
        // lastSerial has moved off -1.
        waitFor(() -> CalendarAppWidgetService.CalendarFactory.bound != null
                && CalendarAppWidgetService.CalendarFactory.bound.lastSerial != -1);
        // Blocks until an empty task submitted to the factory's executor has run.
        CalendarAppWidgetService.CalendarFactory.executor.submit(() -> { }).get();

        assertEquals(0, list.getAdapter().getCount());
        View empty = widget.findViewById(R.id.appwidget_no_events);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no rows, the empty view is visible and carries this text.
        assertEquals("No upcoming events", ((TextView) empty).getText().toString());
    }

    /** Places a widget of the app's provider and waits for its first update. */
    private static View addWidget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        int id = shadowOf(manager).createWidget(CalendarAppWidgetProvider.class, R.layout.appwidget);
        // The shadow applies an update on the provider's worker thread; a launcher applies it in
        // the widget's host view on its main thread, where it binds the list's service.
        shadowOf(CalendarAppWidgetProvider.thread.getLooper()).idle();
        shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
        // The returned root holds the events list, the header texts and the empty view that the
        // tests read.
        return shadowOf(manager).getViewFor(id);
    }

    /** The rows' titles as the host draws them. */
    private static List<String> titles(ListView list) {
        Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh, with no recycled view passed in.
            out.add(text(adapter.getView(i, null, list), R.id.title));
        }
        return out;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        StartApp.waitFor(done);
        // Asserts the condition after waiting, so a wait that ends without it fails the test here.
        assertTrue(done.getAsBoolean());
    }

    /**
     * -1 means there is no calendar yet. JUnit makes a new instance for each test, so each test
     * creates one calendar on its first insert.
     */
    private long calendarId = -1;

    private long insertEvent(String title, long start) {
        if (calendarId == -1) {
            calendarId = insertCalendar();
        }
        return StartApp.insertEvent(calendarId, title, start, start + HOUR);
    }

    /** My local calendar "Mine", neither synced nor with a time zone of its own. */
    private static long insertCalendar() {
        ContentValues values = StartApp.calendar("me@example.com", CalendarContract.ACCOUNT_TYPE_LOCAL, "me@example.com", "Mine");
        // Removes these two keys from the values that StartApp.calendar builds, before inserting.
        values.remove(Calendars.SYNC_EVENTS);
        values.remove(Calendars.CALENDAR_TIME_ZONE);
        return StartApp.insertCalendar(values);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
