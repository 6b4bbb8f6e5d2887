/*
 * Robolectric tests of the main calendar activity that check what is actually drawn on the window.
 * screen renders the window into a recording Canvas that keeps each drawn text and RectF rectangle
 * at its window position. Screen then answers where a text or colour lies and can tap there. setUp
 * clears a static tab field and inserts four events around today into one calendar. start opens
 * the activity at today's 10 AM, switchTo and page drive the drop-down and the pagers, and idle
 * pumps the main looper between steps. Texts are matched within 25 px across and rectangles within
 * 20 px up and down.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Events;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.htc.calendar.adapter.DropDownMenuAdapter;
import com.htc.calendar.widget.MonthAgenda;
import com.htc.lib1.cc.widget.ActionBarDropDown;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen ([D]): Month, Week, Day and Agenda show the provider's events on their day and
 * hour; the action bar drop-down switches views, paging moves a month, week or day, the today item
 * comes back to today, a tapped day lists its events, the all-day list shows the all-day events,
 * and the last view and the week's first day are kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainScreenTest {

    /**
     * Set to now in the default time zone in setUp; day, at and utcDay build every event time and
     * tapped day from its fields.
     */
    private Time today;
    /**
     * ARGB colour that tests pass to Screen.rect and hasRect to find the calendar's event blocks
     * among the recorded rectangles.
     */
    private int calendarColor;

    /** Today: a 10-11 AM visit, an all-day holiday, a 2-day all-day meeting, a trip from 8 PM to 9 AM. */
    @Before
    public void setUp() {
        StartApp.registerHosts();
        // A new process reads the last view from the settings.
        ReflectionHelpers.setStaticField(HtcUtils.class, "startActivityTab", null);
        today = new Time();
        today.setToNow();
        long calendarId = insertCalendar();
        // Timed events use local wall-clock hours from at; all-day ones use UTC midnights from
        // utcDay.
        insertEvent(calendarId, "Dentist", at(0, 10), at(0, 11), false);
        insertEvent(calendarId, "Holiday", utcDay(0), utcDay(1), true);
        insertEvent(calendarId, "Summit", utcDay(0), utcDay(2), true);
        // Runs from 8 PM past midnight to 9 AM tomorrow, so it shows on both days. With Summit it
        // makes the two events the Day view loads for tomorrow.
        insertEvent(calendarId, "Trip", at(0, 20), at(1, 9), false);
    }

    @Test
    public void monthListsTheSelectedDayAndATappedDay() throws Exception {
        CalendarActivityMain activity = start();
        assertTrue(activity.getCurrentFragment() instanceof MonthFragment);
        MonthAgenda agenda = ((MonthFragment) activity.getCurrentFragment()).getMonthAgenda();
        // The day's first event shows, with the count of the others that the agenda lists.
        waitFor(() -> StartApp.texts(agenda).contains("3"));
        Screen screen = screen(activity);
        Time tomorrow = day(1);
        // The column is the x of today's uppercased weekday header.
        float column = screen.x(HtcUtils.toUpperCase(today.format("%a")));
        // A late day's number may also stand in the first row (the month before), an early one's in the last.
        float row = today.monthDay < 15 ? screen.yOf(String.valueOf(today.monthDay), column)
                : screen.lastYOf(String.valueOf(today.monthDay), column);
        // When tomorrow is the first day of a week, it sits in the next row. The tap moves down by
        // the y gap between the first drawn 2 and 1.
        if (tomorrow.weekDay == firstWeekDay()) {
            row += screen.yOf("2", -1) - screen.yOf("1", -1);
        }
        screen.tap(activity, screen.x(HtcUtils.toUpperCase(tomorrow.format("%a"))), row);
        // Tomorrow has Summit and Trip, so one is listed with the count 1.
        waitFor(() -> StartApp.texts(agenda).contains("1"));
        assertTrue(StartApp.texts(agenda).toString(), StartApp.texts(agenda).contains("Summit") && StartApp.texts(agenda).contains("1"));
        View next = find(activity.getWindow().getDecorView(), activity.getString(R.string.start_duration_sign));
        // The drawn label itself may not take clicks, so the loop climbs to its first clickable
        // ancestor.
        while (!next.isClickable()) {
            next = (View) next.getParent();
        }
        next.performClick();
        waitFor(() -> texts(activity).contains("Trip"));
        assertTrue(activity.getCurrentFragment() instanceof AgendaFragment);
        // The agenda opened from the tapped day shows Summit but not today's Dentist.
        assertTrue(texts(activity).toString(), texts(activity).contains("Summit") && !texts(activity).contains("Dentist"));
    }

    @Test
    public void anAllDayEventOpensOnItsDayEachTimeEastOfUtc() throws Exception {
        TimeZone device = TimeZone.getDefault();
        // The default zone is global to the JVM, so the finally block puts the device zone back
        // for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        try {
            CalendarActivityMain activity = start();
            switchTo(activity, "Day");
            waitFor(() -> screen(activity).has("Holiday"));
            Intent first = openDetails(activity, "Holiday");
            Intent second = openDetails(activity, "Holiday");
            // Both taps on the all-day event must open the same event Uri.
            assertEquals(first.getData(), second.getData());
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void dropDownSwitchesViews() throws Exception {
        CalendarActivityMain activity = start();
        // The list ends with Month, so the activity finishes on the view it started with.
        String[] names = { "Week", "Day", "Agenda", "Month" };
        Class<?>[] fragments = { WeekFragment.class, DayFragment.class, AgendaFragment.class, MonthFragment.class };
        for (int i = 0; i < names.length; i++) {
            switchTo(activity, names[i]);
            assertEquals(fragments[i], activity.getCurrentFragment().getClass());
        }
        // The drop-down's own label then shows the month item's text.
        assertTrue(texts(activity).contains(activity.getString(R.string.action_bar_drop_down_menu_month)));
    }

    @Test
    public void weekShowsEventsInTheirDayColumnAndHour() throws Exception {
        CalendarActivityMain activity = start();
        switchTo(activity, "Week");
        WeekView week = (WeekView) ((CalendarFragment) activity.getCurrentFragment()).getCurrentView();
        // Waits until at least the four inserted events are loaded into the week view.
        waitFor(() -> week.mEvents.size() >= 4);
        Screen screen = screen(activity);
        float column = screen.x(HtcUtils.toUpperCase(today.format("%a")));
        // A block of the calendar colour in today's column must have its top and bottom within 20
        // px of the 10 AM and 11 AM label y values.
        assertTrue(screen.rects.toString(), screen.hasRect(calendarColor, column, screen.yOf("10 AM", -1), screen.yOf("11 AM", -1)));
    }

    @Test
    public void dayShowsTimedAndAllDayEventsAtTheirHour() throws Exception {
        CalendarActivityMain activity = start();
        switchTo(activity, "Day");
        waitFor(() -> screen(activity).has("Dentist"));
        Screen screen = screen(activity);
        float dentist = screen.yOf("Dentist", -1);
        assertTrue(screen.texts.toString(), screen.yOf("10 AM", -1) < dentist && dentist < screen.yOf("11 AM", -1));
        // The all-day events are in the top area, above the hours.
        DayView view = (DayView) ((CalendarFragment) activity.getCurrentFragment()).getCurrentView();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float holiday = screen.yOf("Holiday", -1);
        // The all-day title must lie between the view's top and the bottom of its first cell.
        assertTrue(screen.texts.toString(), location[1] < holiday && holiday < location[1] + view.getFirstCellHeight());
    }

    @Test
    public void agendaListsTheDaysEvents() throws Exception {
        CalendarActivityMain activity = start();
        switchTo(activity, "Agenda");
        waitFor(() -> texts(activity).contains("Trip"));
        List<String> shown = texts(activity);
        int allDay = shown.indexOf(activity.getString(R.string.all_day));
        // The all-day header comes first, then Holiday, then the timed events by start: Dentist at
        // 10 AM before Trip at 8 PM.
        assertTrue(shown.toString(), allDay >= 0 && allDay < shown.indexOf("Holiday"));
        assertTrue(shown.toString(), shown.indexOf("Holiday") < shown.indexOf("Dentist"));
        assertTrue(shown.toString(), shown.indexOf("Dentist") < shown.indexOf("Trip"));
    }

    @Test
    public void pagingMovesAMonthAWeekOrADay() throws Exception {
        CalendarActivityMain activity = start();
        switchTo(activity, "Day");
        long day = selectedDay(activity);
        page(activity);
        // One page on in the Day view is the next Julian day.
        assertEquals(1, selectedDay(activity) - day);
        // The trip's second day runs to 9 AM (its title, centred on the whole block, is above the shown hours).
        CalendarView view = ((CalendarFragment) activity.getCurrentFragment()).getCurrentView();
        waitFor(() -> view.mEvents.size() == 2);
        Screen screen = screen(activity);
        // x 200 falls in the single day column; the block's bottom must be less than 20 px below
        // the 9 AM label.
        assertTrue(screen.rects.toString(), screen.rect(calendarColor, 200).bottom - screen.yOf("9 AM", -1) < 20);

        switchTo(activity, "Week");
        long week = selectedDay(activity);
        page(activity);
        // One page on in the Week view is seven days later.
        assertEquals(7, selectedDay(activity) - week);

        switchTo(activity, "Month");
        Time next = new Time();
        next.set(((Navigator) activity.getCurrentFragment()).getSelectedTime());
        // Month plus one with day 1, then normalize; December rolls over to January of the next
        // year.
        next.month++;
        next.monthDay = 1;
        next.normalize(true);
        page(activity);
        assertEquals(HtcTimeUtils.getMonthTitle(activity, next), ((MonthFragment) activity.getCurrentFragment()).getCurrentTitle());
    }

    @Test
    public void todayComesBackToTheCurrentDate() throws Exception {
        CalendarActivityMain activity = start();
        switchTo(activity, "Day");
        page(activity);
        page(activity);
        // Two pages on from today's Julian day, computed with today's own gmtoff.
        assertEquals(2, selectedDay(activity) - Time.getJulianDay(today.toMillis(true), today.gmtoff));
        View todayItem = find(activity.getWindow().getDecorView(), activity.getString(R.string.description_today));
        todayItem.performClick();
        idle();
        assertEquals(0, selectedDay(activity) - Time.getJulianDay(today.toMillis(true), today.gmtoff));
    }

    @Test
    public void allDayListShowsTheAllDayEvents() throws Exception {
        CalendarActivityMain activity = start();
        switchTo(activity, "Week");
        WeekView week = (WeekView) ((CalendarFragment) activity.getCurrentFragment()).getCurrentView();
        waitFor(() -> week.mEvents.size() >= 4);
        Screen screen = screen(activity);
        RectF block = screen.rect(week.mMoreAllDayEventColor, screen.x(HtcUtils.toUpperCase(today.format("%a"))));
        screen.tap(activity, block.centerX(), block.centerY());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null);
        Activity list = StartApp.follow(next);
        assertTrue(String.valueOf(list), list instanceof AllDayEventsActivity);
        waitFor(() -> texts(list).contains("Summit"));
        assertTrue(texts(list).toString(), texts(list).contains("Holiday") && texts(list).contains("Summit"));
    }

    @Test
    public void theLastViewOpensNextTime() throws Exception {
        CalendarActivityMain activity = start();
        switchTo(activity, "Agenda");
        activity.finish();
        // Cleared again so the second start cannot take the tab kept in memory by the first.
        ReflectionHelpers.setStaticField(HtcUtils.class, "startActivityTab", null);
        CalendarActivityMain again = start();
        assertTrue(String.valueOf(again.getCurrentFragment()), again.getCurrentFragment() instanceof AgendaFragment);
    }

    @Test
    public void weeksStartOnTheChosenDay() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(CalendarPreferenceActivity.KEY_START_WEEKDAY, "2").commit();
        CalendarActivityMain activity = start();
        Screen month = screen(activity);
        assertTrue(month.x("MON") < month.x("SUN"));
        switchTo(activity, "Week");
        Screen week = screen(activity);
        assertTrue(week.x("MON") < week.x("SUN"));
    }

    // ---- driving the screen

    private CalendarActivityMain start() throws Exception {
        Intent intent = StartApp.startIntent();
        // Opens the activity at today's 10 AM.
        intent.putExtra("beginTime", at(0, 10));
        CalendarActivityMain activity = (CalendarActivityMain) StartApp.follow(intent);
        idle();
        return activity;
    }

    /** Picks the view's item in the action bar's drop-down list. */
    static void switchTo(CalendarActivityMain activity, String name) throws Exception {
        // Takes the first ActionBarDropDown in a depth-first walk of the window.
        ActionBarDropDown dropDown = find(activity.getWindow().getDecorView(), ActionBarDropDown.class);
        dropDown.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The items are read from the popup list that the click has just shown.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // The loop does not stop at a match; each item whose tab name equals name is clicked.
        for (int i = 0; i < list.getCount(); i++) {
            if (((DropDownMenuAdapter.DropDownMenuItem) list.getItemAtPosition(i)).getTabName().equals(name)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        idle();
    }

    /** Taps the event in the view, opens the details screen it starts and goes back; returns its intent. */
    private static Intent openDetails(CalendarActivityMain activity, String title) throws Exception {
        // The app drops a second start within a second (a double tap); statics outlive each test.
        HtcUtils.lastStartActivityTick = 0;
        Screen screen = screen(activity);
        screen.tap(activity, screen.x(title), screen.yOf(title, -1));
        // The tap must start an activity; it is then followed and must be EventInfoActivity.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(details), details != null);
        Activity info = StartApp.follow(details);
        assertTrue(String.valueOf(info), info instanceof EventInfoActivity);
        // Finishing the details screen and idling returns to the main screen before the next tap.
        info.finish();
        idle();
        return details;
    }

    /** Moves the current view's pager one page on, as a swipe ends. */
    private static void page(CalendarActivityMain activity) throws Exception {
        com.htc.lib1.cc.view.viewpager.HtcViewPager pager = find(activity.getCurrentFragment().getView(),
                com.htc.lib1.cc.view.viewpager.HtcViewPager.class);
        // Moves without smooth scrolling, so the page changes at once.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        idle();
    }

    private static long selectedDay(CalendarActivityMain activity) {
        Time time = new Time();
        time.set(((Navigator) activity.getCurrentFragment()).getSelectedTime());
        // The selected time as a Julian day using its own gmtoff, so differences count whole days.
        return Time.getJulianDay(time.toMillis(true), time.gmtoff);
    }

    private int firstWeekDay() {
        // Compared with Time.weekDay of tomorrow in the month test.
        return HtcTimeUtils.getTimeWeekStartDay(RuntimeEnvironment.getApplication());
    }

    // ---- what the screen shows

    private static List<String> texts(Activity activity) {
        return screen(activity).texts();
    }

    /** The texts drawn on the window, with their positions, and the drawn rectangles. */
    static Screen screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Screen screen = new Screen();
        // Width and height are at least 1, because Bitmap.createBitmap rejects zero sizes before
        // layout.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            // Maps a point through the canvas's current matrix, turning view-local coordinates
            // into window positions.
            private float[] map(float x, float y) {
                float[] point = { x, y };
                getMatrix().mapPoints(point);
                return point;
            }

            private void text(CharSequence text, float x, float y) {
                float[] p = map(x, y);
                screen.texts.add(new Drawn(text.toString(), p[0], p[1]));
            }

            // The text overrides record without calling super, so the bitmap gets no glyphs; only
            // the text and its mapped origin are kept.
            @Override public void drawText(String t, float x, float y, Paint p) { text(t, x, y); }
            @Override public void drawText(char[] t, int i, int n, float x, float y, Paint p) { text(new String(t, i, n), x, y); }
            @Override public void drawText(CharSequence t, int i, int e, float x, float y, Paint p) { text(t.subSequence(i, e), x, y); }
            @Override public void drawTextRun(char[] t, int i, int n, int ci, int cn, float x, float y, boolean r, Paint p) { text(new String(t, i, n), x, y); }
            @Override public void drawTextRun(CharSequence t, int i, int e, int ci, int ce, float x, float y, boolean r, Paint p) { text(t.subSequence(i, e), x, y); }

            // Only rectangles passed to this RectF overload are recorded, as pairs of paint colour
            // and mapped rectangle.
            @Override
            public void drawRect(RectF rect, Paint paint) {
                float[] a = map(rect.left, rect.top);
                float[] b = map(rect.right, rect.bottom);
                screen.rects.add(new Object[] { paint.getColor(), new RectF(a[0], a[1], b[0], b[1]) });
            }
        });
        return screen;
    }

    /**
     * One drawn text and the window point it was drawn at.
     */
    static final class Drawn {
        final String text;
        final float x;
        final float y;

        Drawn(String text, float x, float y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            // Rounds the position to whole pixels for assertion messages.
            return text + "@" + (int) x + "," + (int) y;
        }
    }

    static final class Screen {
        final List<Drawn> texts = new ArrayList<>();
        /**
         * Each entry is an Integer colour at index 0 and a RectF at index 1, in draw order.
         */
        final List<Object[]> rects = new ArrayList<>();

        List<String> texts() {
            List<String> out = new ArrayList<>();
            texts.forEach(d -> out.add(d.text));
            return out;
        }

        boolean has(String text) {
            return texts().contains(text);
        }

        /**
         * Returns the first match in draw order. A negative x accepts any column; otherwise the
         * text must be within 25 px across. No match throws with every recorded text.
         */
        private Drawn drawn(String text, float x) {
            for (Drawn d : texts) {
                if (d.text.equals(text) && (x < 0 || Math.abs(d.x - x) < 25)) {
                    return d;
                }
            }
            throw new AssertionError(text + " not drawn in " + texts);
        }

        /** The x of a drawn text. */
        float x(String text) {
            return drawn(text, -1).x;
        }

        /** The y of a drawn text, in the column at x if x >= 0. */
        float yOf(String text, float x) {
            return drawn(text, x).y;
        }

        float lastYOf(String text, float x) {
            // Starts from the first match, which throws if there is none, and then keeps the y of
            // the last match in draw order within 25 px of x.
            float y = yOf(text, x);
            for (Drawn d : texts) {
                if (d.text.equals(text) && Math.abs(d.x - x) < 25) {
                    y = d.y;
                }
            }
            return y;
        }

        /** A rectangle of the colour across the column at x. */
        RectF rect(int color, float x) {
            for (Object[] r : rects) {
                RectF rect = (RectF) r[1];
                // The colour must match exactly as an ARGB int, and x must lie within the
                // rectangle's left and right edges.
                if ((Integer) r[0] == color && rect.left <= x && x <= rect.right) {
                    return rect;
                }
            }
            throw new AssertionError(Integer.toHexString(color) + " at " + x + " not in " + rects);
        }

        /** Whether a rectangle of the colour lies across the column at x, from about top to about bottom. */
        boolean hasRect(int color, float x, float top, float bottom) {
            for (Object[] r : rects) {
                RectF rect = (RectF) r[1];
                // Top and bottom must each be within 20 px of the given values.
                if ((Integer) r[0] == color && rect.left <= x && x <= rect.right
                        && Math.abs(rect.top - top) < 20 && Math.abs(rect.bottom - bottom) < 20) {
                    return true;
                }
            }
            return false;
        }

        void tap(Activity activity, float x, float y) throws InterruptedException {
            View root = activity.getWindow().getDecorView();
            long now = SystemClock.uptimeMillis();
            // Sends DOWN and then UP at the same point, 50 ms apart, to the decor view, then idles
            // so any click handler has run.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String description) {
        ArrayList<View> out = new ArrayList<>();
        // Matches either visible text or content description. The assertion fails with the string
        // if nothing is found, and the first view found is returned.
        view.findViewsWithText(out, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        assertTrue(description, !out.isEmpty());
        return out.get(0);
    }

    // ---- the provider's data

    private long insertCalendar() {
        // Set before the calendar is inserted; the colour tests expect its event blocks to be
        // drawn in.
        calendarColor = 0xFF3366CC;
        return StartApp.insertCalendar();
    }

    private static void insertEvent(long calendarId, String title, long start, long end, boolean allDay) {
        ContentValues values = StartApp.event(calendarId, title, start, end);
        values.put(Events.ALL_DAY, allDay ? 1 : 0);
        // All-day rows carry the UTC zone to match their UTC-midnight times; timed rows carry the
        // device's default zone id.
        values.put(Events.EVENT_TIMEZONE, allDay ? Time.TIMEZONE_UTC : TimeZone.getDefault().getID());
        StartApp.insertEvent(values);
    }

    private Time day(int plusDays) {
        Time time = new Time();
        // Day numbers past the month's end are carried over by normalize; for example, day 31 plus
        // 1 in a 31-day month becomes the 1st of the next month.
        time.set(today.monthDay + plusDays, today.month, today.year);
        time.normalize(true);
        return time;
    }

    private long at(int plusDays, int hour) {
        Time time = new Time();
        // Midnight plus hour, local time, on today plus plusDays; returns epoch milliseconds.
        time.set(0, 0, hour, today.monthDay + plusDays, today.month, today.year);
        return time.normalize(true);
    }

    private long utcDay(int plusDays) {
        Time time = new Time(Time.TIMEZONE_UTC);
        // Midnight UTC of today's date plus plusDays.
        time.set(today.monthDay + plusDays, today.month, today.year);
        return time.normalize(true);
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of running the main looper with a 20 ms sleep between, about 200 ms, so work
        // posted back from other threads gets to run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
