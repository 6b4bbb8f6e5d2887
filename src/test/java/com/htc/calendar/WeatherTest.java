/*
 * Checks the day view's weather against rows the test puts into the weather provider through the
 * content resolver: two cities in its location list, and three forecast days for one of them, with
 * day 0 being today. Each test picks a city through the settings list, starts the main activity on
 * the Day view, and reads back the texts that the current day page draws into a bitmap. Some tests
 * leave the screen and return through pause and resume on the same activity, or delete the city's
 * row, to check that the running view follows the change. setUp must run before chooseCity, whose
 * check expects both cities to be listed already.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.idle;
import static com.htc.calendar.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.text.format.Time;
import android.view.View;

import com.htc.lib1.cc.view.viewpager.HtcViewPager;
import com.htc.lib2.weather.WeatherRequest;
import com.htc.lib2.weather.WeatherUtility;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.util.ReflectionHelpers;

/**
 * Weather in the day view ([S], [V]): a city chosen in the settings' weather list shows on each
 * day's page with the day's condition icon and text and its high and low from the weather
 * provider; "None" hides them, and a city without weather shows none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WeatherTest {

    /**
     * Location code under which Lisbon's forecast rows are inserted, and by which its list row is
     * deleted in aChosenCityTheWeatherAppDropsLeavesNoWeather.
     */
    private static final String LISBON = "EUR|PT|PO011|LISBON";
    /**
     * Oslo is listed as a city but gets no forecast rows, so choosing it must show nothing.
     */
    private static final String OSLO = "EUR|NO|NO015|OSLO";

    private Application app;

    @Before
    public void setUp() {
        StartApp.registerHosts();
        app = RuntimeEnvironment.getApplication();
        // Clears this static field of HtcUtils so that a value left in it by an earlier test does
        // not carry into this one.
        ReflectionHelpers.setStaticField(HtcUtils.class, "startActivityTab", null);
        addCity("Lisbon", LISBON);
        addCity("Oslo", OSLO);
        // Three days of Lisbon's forecast: sunny, cloudy, rain.
        String[][] days = { { "1", "25", "77", "18", "64" }, { "7", "23", "73", "16", "61" },
                { "18", "19", "66", "14", "57" } };
        // One insert per day, each under the URI built from Lisbon's code. Only row 0 also carries
        // current conditions, so the current temperature 22 can appear only on today's page.
        for (int i = 0; i < days.length; i++) {
            ContentValues row = new ContentValues();
            if (i == 0) {
                row.put("curLocName", "Lisbon");
                row.put("curConditionId", "1");
                row.put("curTempC", "22");
                row.put("curTempF", "72");
            }
            Time day = day(i);
            // Time.month counts from 0, hence the + 1: a day of 20 June 2030 has month 5 and is
            // stored as "6/20/2030".
            row.put("fstDate", (day.month + 1) + "/" + day.monthDay + "/" + day.year);
            // %a gives the short weekday name of that day.
            row.put("fstName", day.format("%a"));
            row.put("fstConditionId", days[i][0]);
            row.put("fstHighTempC", days[i][1]);
            row.put("fstHighTempF", days[i][2]);
            row.put("fstLowTempC", days[i][3]);
            row.put("fstLowTempF", days[i][4]);
            app.getContentResolver().insert(Uri.parse(WeatherRequest.generateWeatherRequestForLocCode(LISBON).toString()), row);
        }
    }

    @Test
    public void dayPagesShowTheirDaysWeather() throws Exception {
        chooseCity("Lisbon");
        CalendarActivityMain activity = start();
        // Each inner array lists texts that the page for day i must draw, taken from the matching
        // row of setUp's days: city, condition, and high and low in Celsius. Today's array also
        // holds the current 22.
        String[][] shown = { { "Lisbon", "Sunny", "25", "18", "22" }, { "Lisbon", "Cloudy", "23", "16" },
                { "Lisbon", "Rain", "19", "14" } };
        for (int i = 0; i < shown.length; i++) {
            DayView view = dayView(activity);
            // The weather arrives after the page is first drawn, so the loop polls the drawn texts
            // until the city appears.
            waitFor(() -> texts(view).contains("Lisbon"));
            List<String> texts = texts(view);
            for (String text : shown[i]) {
                assertTrue(texts.toString(), texts.contains(text));
            }
            // The fragment's weather manager must hold day i's data, with an icon whose bounds are
            // set.
            WeatherData data = ((DayBaseFragment) activity.getCurrentFragment()).mWeatherManager.getWeatherData(day(i));
            assertFalse(data.getWeatherIcon().getBounds().isEmpty());
            HtcViewPager pager = MainScreenTest.find(activity.getCurrentFragment().getView(), HtcViewPager.class);
            // Moves the pager to the next day without animation; idle lets the new page settle
            // before the next pass reads it.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            idle();
        }
        // Past the three days there is no weather.
        assertFalse(texts(dayView(activity)).contains("Lisbon"));
    }

    @Test
    public void noneHidesTheWeather() throws Exception {
        chooseCity("Lisbon");
        // A first start does show the weather, so the later absence comes from choosing "None" and
        // not from weather that never loaded.
        CalendarActivityMain shown = start();
        waitFor(() -> texts(dayView(shown)).contains("Lisbon"));
        assertTrue(texts(dayView(shown)).contains("Lisbon"));
        chooseCity(app.getString(R.string.setting_none));
        // A second activity, started after the new choice.
        CalendarActivityMain activity = start();
        idle();
        List<String> texts = texts(dayView(activity));
        // 25 is today's high, so neither the city nor that temperature may be drawn.
        assertFalse(texts.toString(), texts.contains("Lisbon") || texts.contains("25"));
    }

    @Test
    public void aCityWithoutWeatherShowsNone() throws Exception {
        chooseCity("Oslo");
        CalendarActivityMain activity = start();
        // An absence gives nothing to wait for, so 20 rounds of idling with 20 ms sleeps give
        // background loading time to deliver anything before the check.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(20);
        }
        List<String> texts = texts(dayView(activity));
        assertFalse(texts.toString(), texts.contains("Oslo") || texts.contains("Lisbon"));
    }

    @Test
    public void theRunningDayViewShowsEachChosenCitysOwnWeather() throws Exception {
        chooseCity("Lisbon");
        CalendarActivityMain activity = start();
        // Pause and resume are driven on the same activity, so the Day view is not recreated
        // between choices.
        ActivityReflector main = reflector(ActivityReflector.class, activity);
        String[] cities = { "Lisbon", "Oslo", "Lisbon" };
        for (int i = 0; i < cities.length; i++) {
            if (i > 0) { // Settings, "Weather", the city, back to the same Day view.
                main.performPause();
                shadowOf(activity).clickMenuItem(MenuHelper.MENU_PREFERENCES);
                Activity settings = StartApp.follow(shadowOf(activity).getNextStartedActivity());
                SettingsTest.chooseInList(settings, CalendarPreferenceActivity.KEY_CITY_CODE, cities[i]);
                settings.finish();
                main.performResume(true, "back");
            }
            // Lisbon is chosen on passes 0 and 2, and Oslo on pass 1.
            boolean lisbon = i != 1;
            waitFor(() -> texts(dayView(activity)).contains("Lisbon") == lisbon && !texts(dayView(activity)).contains("Oslo"));
            List<String> texts = texts(dayView(activity));
            // When Lisbon is chosen, both its name and today's high 25 must be drawn; when Oslo is
            // chosen, the two must not both be drawn.
            assertEquals(texts.toString(), lisbon, texts.contains("Lisbon") && texts.contains("25"));
            // Oslo has no rows, so its name is never drawn, and on the Oslo pass Lisbon's 25 must
            // be gone as well.
            assertFalse(texts.toString(), texts.contains("Oslo") || !lisbon && texts.contains("25"));
        }
    }

    @Test
    public void aChosenCityTheWeatherAppDropsLeavesNoWeather() throws Exception {
        chooseCity("Lisbon");
        CalendarActivityMain activity = start();
        waitFor(() -> texts(dayView(activity)).contains("Lisbon"));
        // Without Lisbon and without a current location, the choice falls back to "None".
        app.getContentResolver().delete(WeatherUtility.LOCATIONS_URI, "code=?", new String[] { LISBON });
        // With Lisbon's row deleted, a pause and a resume on the same activity come between the
        // deletion and the check.
        ActivityReflector main = reflector(ActivityReflector.class, activity);
        main.performPause();
        main.performResume(true, "back");
        waitFor(() -> !texts(dayView(activity)).contains("Lisbon"));
        List<String> texts = texts(dayView(activity));
        assertFalse(texts.toString(), texts.contains("Lisbon") || texts.contains("25"));
    }

    // ---- helpers

    private void addCity(String name, String code) {
        ContentValues city = new ContentValues();
        // Each city row names the weather app's package as its owner.
        city.put("app", Utils.WEATHER_APP_PACKAGE_NAME);
        city.put("name", name);
        city.put("code", code);
        app.getContentResolver().insert(WeatherUtility.LOCATIONS_URI, city);
    }

    /** Settings, "Weather": the list offers the weather app's cities; the one named is chosen. */
    private void chooseCity(String name) throws Exception {
        Activity settings = SettingsTest.openSettings();
        ListPreference cities = (ListPreference) ((PreferenceActivity) settings)
                .findPreference(CalendarPreferenceActivity.KEY_CITY_CODE);
        // The entries fill in after the screen opens, so this waits for them before comparing.
        waitFor(() -> cities.getEntries() != null);
        // "None" comes first, then the cities in the order addCity inserted them.
        assertEquals(Arrays.asList(app.getString(R.string.setting_none), "Lisbon", "Oslo"),
                Arrays.asList(cities.getEntries()));
        SettingsTest.chooseInList(settings, CalendarPreferenceActivity.KEY_CITY_CODE, name);
    }

    private static Time day(int offset) {
        Time day = new Time();
        day.setToNow();
        // Adding to monthDay can pass the month's end; normalize carries the excess over, so 31
        // July plus 1 becomes 1 August.
        day.monthDay += offset;
        day.normalize(true);
        return day;
    }

    private CalendarActivityMain start() throws Exception {
        CalendarActivityMain activity = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());
        idle();
        // The app opens on the view last shown.
        if (!(activity.getCurrentFragment() instanceof DayFragment)) {
            MainScreenTest.switchTo(activity, "Day");
        }
        return activity;
    }

    private static DayView dayView(CalendarActivityMain activity) {
        // The current view of the Day fragment, which is the page the pager shows.
        return (DayView) ((CalendarFragment) activity.getCurrentFragment()).getCurrentView();
    }

    /** The texts the view draws. */
    private static List<String> texts(View view) {
        // Bitmap.createBitmap rejects a width or height of 0, so a view that is not yet laid out
        // is drawn into a 1 by 1 bitmap instead.
        return StartApp.draw(view, Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888));
    }
}
