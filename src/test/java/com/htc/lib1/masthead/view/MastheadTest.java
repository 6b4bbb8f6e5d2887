/*
 * Lays a Masthead out in a bare activity and checks the city, time, date and current weather it
 * shows. Those values come from the rows setUp and the test write through the application's
 * resolver to the weather provider registered in setUp. The weather row is inserted after the view
 * is on screen, and the test waits until the city name is shown. It then compares the views with
 * values computed from Robolectric's clock. Finally it advances the main looper past the next
 * minute and checks that the clock digits move on.
 */
package com.htc.lib1.masthead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.htc.calendar.StartApp;
import com.htc.lib1.masthead.R;
import com.htc.lib2.weather.WeatherRequest;
import com.htc.lib2.weather.WeatherUtility;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

/**
 * The masthead ([S]) laid out on a screen shows the time, the date and the current weather of
 * the device's city, and its clock follows the minute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MastheadTest {

    /**
     * The same location code keys the city row saved in setUp and the weather request URI used in
     * the test, so the weather row is for that city.
     */
    private static final String CODE = "EUR|PT|PO011|LISBON";

    @Before
    public void setUp() {
        StartApp.registerHosts();
        // Registers hosts.WeatherProvider under WeatherUtility.AUTHORITY before any row is written
        // through the application's resolver.
        Robolectric.setupContentProvider(hosts.WeatherProvider.class, WeatherUtility.AUTHORITY);
        ContentValues city = new ContentValues();
        // The row is marked as the current-location entry, which is the city the test expects the
        // masthead to show.
        city.put("app", WeatherTimeKeeper.APP_CURRENT_LOCATION);
        city.put("name", "Lisbon");
        city.put("code", CODE);
        RuntimeEnvironment.getApplication().getContentResolver().insert(WeatherUtility.LOCATIONS_URI, city);
    }

    @Test
    public void showsTimeDateAndWeatherAndFollowsTheMinute() throws Exception {
        ContentValues today = new ContentValues();
        today.put("curLocName", "Lisbon");
        today.put("curConditionId", "15");
        today.put("curTempC", "21");
        today.put("curTempF", "70");
        today.put("fstDate", "1/1/2030");
        today.put("fstConditionId", "15");
        today.put("fstHighTempC", "24");
        today.put("fstLowTempC", "17");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Masthead masthead = new Masthead(activity);
        activity.setContentView(masthead);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse(WeatherRequest.generateWeatherRequestForLocCode(CODE).toString()), today);
        TextView cityView = masthead.findViewById(R.id.city_name);
        // Waits until the city view both reads Lisbon and is shown; the assertions below read the
        // other views only after that.
        waitFor(() -> "Lisbon".contentEquals(cityView.getText()) && cityView.isShown());

        // now() formats with "h:mm", which has no leading zero on the hour, matching clock()
        // skipping a hidden first slot.
        assertEquals(now("h:mm"), clock(masthead));
        TextView date = masthead.findViewById(R.id.week_date);
        assertEquals(DateUtils.formatDateTime(activity, ShadowSystem.currentTimeMillis(), DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR), date.getText().toString());
        // The test expects the condition id it inserted to be described as Thunderstorms on the
        // sun block.
        assertEquals("Thunderstorms", masthead.findViewById(R.id.sun_block).getContentDescription());
        ImageView icon = masthead.findViewById(R.id.sun);
        assertTrue(icon.isShown());
        assertNotNull(icon.getDrawable());
        // The temperature view shows curTempC's 21, not curTempF's 70.
        assertEquals("21", ((TextView) masthead.findViewById(R.id.temperature)).getText().toString());

        String before = clock(masthead);
        // To a second past the next minute: the changed digits slide in meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61000 - ShadowSystem.currentTimeMillis() % 60000));
        assertEquals(now("h:mm"), clock(masthead));
        // Makes sure the reading changed, so the check above cannot pass on a clock that never
        // moved.
        assertTrue(!before.equals(clock(masthead)));
    }

    private static String now(String format) {
        // Formats ShadowSystem's time, which idleFor advances, rather than wall time.
        return DateFormat.format(format, ShadowSystem.currentTimeMillis()).toString();
    }

    /** The clock's four digit slots as shown, e.g. "9:05". */
    private static String clock(Masthead masthead) {
        // digitViews is read directly, since this test shares DigitalClock's package.
        DigitalClock clock = masthead.findViewById(R.id.digital_clock);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < clock.digitViews.length; i++) {
            // The colon goes before slot 2, so slots 0 and 1 hold the hour and slots 2 and 3 the
            // minutes.
            if (i == 2) {
                shown.append(':');
            }
            // Hidden slots are skipped: for 9:05 with slot 0 hidden, this builds "9", then ":",
            // then "05".
            if (clock.digitViews[i].getVisibility() == View.VISIBLE) {
                shown.append(clock.digitViews[i].getText());
            }
        }
        return shown.toString();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // The condition is checked again after StartApp.waitFor, so the test fails here if it
        // still does not hold.
        StartApp.waitFor(done);
        assertTrue(done.getAsBoolean());
    }
}
