/*
 * Tests the calendar's start from the launcher intent, following each started activity through
 * StartApp. With the calendar permissions granted, the month view of today shows its title and
 * every day number. The view also follows event days: it shows one event and not another, then the
 * reverse after moving to the other event's day. Without the permissions, the start opens a
 * request for both calendar permissions. Denying them leads to a landing page whose button opens
 * the app's settings page. Granting them finishes the request screen and opens the main screen on
 * the month view.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.insertCalendar;
import static com.htc.calendar.StartApp.insertEvent;
import static com.htc.calendar.StartApp.shownTexts;
import static com.htc.calendar.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.format.Time;

import com.htc.calendar.permission.LandingPageActivity;
import com.htc.calendar.permission.RequestPermissionsActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start ([C]): the launcher intent opens CalendarActivityMain on the month of today, with the
 * provider's events on their days; without the calendar permissions it opens the permission screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStartTest {

    /**
     * Both permissions, in this order. The permission tests compare the requested list against
     * this array and deny or grant exactly these.
     */
    private static final String[] CALENDAR_PERMISSIONS = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR };

    @Test
    public void launcherOpensTheMonthOfToday() throws Exception {
        StartApp.registerHosts();
        Activity activity = StartApp.follow(StartApp.startIntent());

        // The message shows which activity the start actually led to if it is not the main screen.
        assertTrue(String.valueOf(activity), activity instanceof CalendarActivityMain);
        Fragment fragment = ((CalendarActivityMain) activity).getCurrentFragment();
        assertTrue(String.valueOf(fragment), fragment instanceof MonthFragment);

        Time today = new Time();
        today.setToNow();
        String title = HtcTimeUtils.getMonthTitle(activity, today);
        // The expected title comes from the app's own month formatter, and the check is repeated
        // through waitFor until the fragment reports that same title.
        waitFor(() -> title.equals(((MonthFragment) fragment).getCurrentTitle()));
        List<String> shown = shownTexts(activity);
        // The swipe tabs show the titles in capitals.
        assertTrue(title + " in " + shown, shown.stream().anyMatch(title::equalsIgnoreCase));
        // Every day number from 1 to the month's length must be shown, for example 1 to 30 in a
        // 30-day month.
        for (int day = 1; day <= today.getActualMaximum(Time.MONTH_DAY); day++) {
            assertTrue(day + " in " + shown, shown.contains(String.valueOf(day)));
        }
    }

    @Test
    public void eventsOfThisMonthShowOnTheirDays() throws Exception {
        StartApp.registerHosts();
        Time today = new Time();
        today.setToNow();
        // Keeps both events inside the current month whatever today is: days 20 and 23 in the
        // first half of the month, 5 and 8 otherwise. Every month has at least 28 days, so 23
        // always exists.
        int firstDay = today.monthDay <= 14 ? 20 : 5;
        int secondDay = firstDay + 3;
        long calendarId = insertCalendar();
        // Two events three days apart, each an hour long, on the calendar just inserted.
        insertEvent(calendarId, "Dentist", at(today, firstDay, 10), at(today, firstDay, 11));
        insertEvent(calendarId, "Team lunch", at(today, secondDay, 12), at(today, secondDay, 13));

        Intent intent = StartApp.startIntent();
        // beginTime is 9:00 on the first event's day, so the start opens on that day.
        intent.putExtra("beginTime", at(today, firstDay, 9));
        CalendarActivityMain activity = (CalendarActivityMain) StartApp.follow(intent);
        // Dentist appears and Team lunch does not, so the view shows the events of its day rather
        // than the whole month's.
        waitFor(() -> shownTexts(activity).contains("Dentist"));
        assertFalse(shownTexts(activity).contains("Team lunch"));

        Time second = new Time();
        second.set(at(today, secondDay, 9));
        ((Navigator) activity.getCurrentFragment()).goTo(second, false);
        waitFor(() -> shownTexts(activity).contains("Team lunch"));
        assertFalse(shownTexts(activity).contains("Dentist"));
    }

    @Test
    public void withoutCalendarPermissionTheStartAsksForIt() throws Exception {
        StartApp.registerHosts();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CALENDAR_PERMISSIONS);

        Activity activity = StartApp.follow(StartApp.startIntent());

        assertTrue(String.valueOf(activity), activity instanceof RequestPermissionsActivity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A single request asks for exactly the two calendar permissions, in the array's order.
        assertEquals(Arrays.asList(CALENDAR_PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // Denied: the landing page names the calendar permission and offers the settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
        // The landing page is the activity that the permission screen started after the denial.
        Activity landing = StartApp.follow(shadowOf(activity).getNextStartedActivity());
        assertTrue(String.valueOf(landing), landing instanceof LandingPageActivity);
        String shown = String.join("\n", StartApp.texts(landing.getWindow().getDecorView()));
        assertTrue(shown, shown.contains(landing.getString(R.string.ManifestPermissionCalendar)));
        // The button label is compared in capitals, converted through HtcUtils.toUpperCase as the
        // screen shows it.
        assertTrue(shown, shown.contains(HtcUtils.toUpperCase(landing.getString(R.string.GoToSettings))));

        // Its button opens the app's page in the settings and closes the landing page.
        landing.findViewById(R.id.action_button).performClick();
        Intent settings = shadowOf(landing).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:com.htc.calendar", settings.getDataString());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void grantedOnThePermissionScreenTheMainScreenOpens() throws Exception {
        StartApp.registerHosts();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CALENDAR_PERMISSIONS);
        Activity activity = StartApp.follow(StartApp.startIntent());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        // The shadow grants the permissions as well, so the application's permission state agrees
        // with the granted result below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR_PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

        // After the grant, the permission screen finishes itself and starts the main screen.
        assertTrue(activity.isFinishing());
        Activity main = StartApp.follow(shadowOf(activity).getNextStartedActivity());
        assertTrue(String.valueOf(main), main instanceof CalendarActivityMain);
        assertTrue(((CalendarActivityMain) main).getCurrentFragment() instanceof MonthFragment);
    }

    /**
     * Returns the milliseconds of hour:00:00 on the given day of month's month and year.
     * normalize(true) ignores the isDst field and works it out from the time zone. For example,
     * at(today, 20, 10) is 10:00 local time on the 20th of today's month.
     */
    private static long at(Time month, int day, int hour) {
        Time time = new Time();
        time.set(0, 0, hour, day, month.month, month.year);
        return time.normalize(true);
    }
}
