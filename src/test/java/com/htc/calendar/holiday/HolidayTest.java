/*
 * Exercises holiday syncing against a local HolidayServer, whose address is set as a system
 * property, with the clock fixed at a known moment. Tests send a sync broadcast, idle the main
 * looper and join any DownloadHolidayThread. They then read the holiday and version tables of the
 * holiday provider, count the holiday-changed broadcasts, or look up the next scheduled check
 * alarm. One test opens the month on the fixed day and compares the colours in which the day
 * numbers are drawn. tearDown stops the server and clears the properties and static state that
 * setUp and syncing leave behind.
 */
package com.htc.calendar.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.StartApp;
import com.htc.calendar.holiday.provider.HolidayContract;
import com.htc.lib1.HtcCalendarFramework.util.calendar.holidays.HolidayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hosts.HolidayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Holidays ([N]): the sync broadcast downloads the server's feed into the holiday provider and
 * records its version; an unchanged version or a silent server leaves the rows; the month marks
 * a downloaded day off.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HolidayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final HolidayServer server = new HolidayServer();
    private long now;

    /** Thursday 20 June 2030, noon. The server has version 2: a Wednesday off, a Saturday workday, 1 October off. */
    @Before
    public void setUp() throws Exception {
        StartApp.registerHosts();
        Time time = new Time();
        // Time.set takes second, minute, hour, day, month and year, with month counted from 0, so
        // 5 is June.
        time.set(0, 0, 12, 20, 5, 2030);
        now = time.toMillis(true);
        SystemClock.setCurrentTimeMillis(now);
        // Sets the property for the china sense feature to true for the code under test.
        System.setProperty("customization.System.support_china_sense_feature", "true");
        // Sets the static chinaSenseState to -1, the same value that tearDown restores.
        ReflectionHelpers.setStaticField(HtcUtils.class, "chinaSenseState", -1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        server.put("version.txt", "2\n");
        // Each line holds a date, two names and a flag. As the setUp comment gives it, 0 marks a
        // day off and w marks a workday, as for Saturday 15 June.
        server.put("holiday.txt", "20300612,Duanwu,Duanwu,0\n20300615,Tiaoxiu,Tiaoxiu,w\n20301001,Guoqing,Guoqing,0\n");
        // The whole-feed's days of a year that holiday.txt gives are left to holiday.txt.
        server.put("all_holiday.txt", "20300102,Old,Old,0\n");
        // start returns the server's address, and the app finds the server through this property.
        System.setProperty("customization.Calendar.holiday_server", server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("customization.Calendar.holiday_server");
        System.clearProperty("customization.System.support_china_sense_feature");
        ReflectionHelpers.setStaticField(HtcUtils.class, "chinaSenseState", -1);
        // Drops HolidayManager's static instance so the next test builds a new one.
        ReflectionHelpers.setStaticField(HolidayManager.class, "sInstance", null);
    }

    @Test
    public void syncFillsTheProviderWithTheFeedAndItsVersion() throws Exception {
        sync();
        assertEquals(Arrays.asList("20300612", "20300615", "20301001"), dates(null, null));
        // current is 2 and previous is -1; taking the first four characters leaves out the update
        // time that follows.
        assertEquals("2,-1", version().substring(0, 4));
        // Exactly one holiday-changed broadcast is sent after the first download.
        assertEquals(1, changes());
    }

    @Test
    public void sameVersionChangesNothingAndChecksNextMonth() throws Exception {
        sync();
        List<String> rows = rows();
        String version = version();
        // A changed feed under the same version 2 must not be fetched.
        server.put("holiday.txt", "20300101,New,New,0\n");
        // The clock moves a minute on, so the second sync happens at a later time.
        SystemClock.setCurrentTimeMillis(now + 60000);
        sync();
        assertEquals(rows, rows());
        assertEquals(version, version());
        assertEquals(1, changes());
        // Time.month counts from 0, so 6 is July, the month after the fixed June date.
        assertEquals(6, alarm().month); // July
    }

    @Test
    public void silentServerFailsKeepsTheRowsAndRetriesTomorrow() throws Exception {
        sync();
        List<String> rows = rows();
        server.put("version.txt", "3\n");
        // Version 3 is waiting, but the server is stopped, so the sync cannot reach it.
        server.stop();
        sync();
        assertEquals(rows, rows());
        assertEquals("2,-1", version().substring(0, 4));
        assertEquals(1, changes());
        // The next check falls on the 21st, the day after the fixed 20 June.
        assertEquals(21, alarm().monthDay);
    }

    @Test
    public void queryByDateRangeReturnsTheHolidaysInIt() throws Exception {
        sync();
        // date_text holds yyyyMMdd strings, so BETWEEN compares them in calendar order and
        // 20301001 falls outside June.
        assertEquals(Arrays.asList("20300612", "20300615"), dates("20300601", "20300630"));
    }

    @Test
    public void monthMarksADownloadedDayOff() throws Exception {
        Intent start = StartApp.startIntent();
        start.putExtra("beginTime", now);
        Activity activity = StartApp.follow(start);
        // Lets the month open and draw before the sync.
        shadowOf(Looper.getMainLooper()).idle();
        sync(); // the change broadcast reaches the open month
        Map<String, Integer> colors = dayNumberColors(activity.getWindow().getDecorView());
        // 16 June 2030 is a Sunday, so the day off on the 12th must share its colour.
        assertEquals(colors.toString(), colors.get("16"), colors.get("12")); // Wednesday off as a Sunday
        // 11 June is an ordinary Tuesday, so its colour must differ from the day off.
        assertNotEquals(colors.toString(), colors.get("11"), colors.get("12"));
        // Saturday the 15th is marked a workday, so it must not take Sunday's colour.
        assertNotEquals(colors.toString(), colors.get("16"), colors.get("15")); // the Saturday is a workday
    }

    @Test
    public void theDueCheckAsksFirstAndAYesDownloads() throws Exception {
        // The due-check action downloads nothing by itself; instead it starts an activity that
        // asks first.
        sync("com.htc.intent.action.HOLIDAY_TRIGGER_SYNC");
        assertEquals(0, dates(null, null).size());
        // Opening that activity shows the dialog whose positive button is clicked next.
        StartApp.follow(shadowOf(app).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With null, no broadcast is sent; the call only idles and joins the download that the yes
        // started.
        sync(null); // the yes sends the sync broadcast
        assertEquals(3, dates(null, null).size());
    }

    private void sync() throws InterruptedException {
        sync("com.htc.intent.action.HOLIDAY_SYNC");
    }

    /** The broadcast (the alarm's, or the sync that the download request sends after a yes), and the download it starts. */
    private void sync(String action) throws InterruptedException {
        if (action != null) {
            app.sendBroadcast(new Intent(action));
        }
        // Delivers the broadcast, which can start a DownloadHolidayThread.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DownloadHolidayThread) {
                // Waits up to 10 seconds for each download thread. The second idle then runs
                // whatever the download posted back to the main thread.
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> dates(String from, String to) {
        List<String> dates = new ArrayList<>();
        // With from null, every row is returned; in either case the rows are ordered by date_text.
        try (Cursor c = app.getContentResolver().query(HolidayContract.Holiday.CONTENT_URI,
                new String[] { "date_text" }, from == null ? null : "date_text BETWEEN ? AND ?",
                from == null ? null : new String[] { from, to }, "date_text")) {
            while (c.moveToNext()) {
                dates.add(c.getString(0));
            }
        }
        return dates;
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Each entry joins the first column with the date, in _id order, so a before-and-after
        // comparison also catches rows whose first column changed.
        try (Cursor c = app.getContentResolver().query(HolidayContract.Holiday.CONTENT_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(c.getColumnIndex("date_text")));
            }
        }
        return rows;
    }

    /** current,previous,update_time */
    private String version() {
        try (Cursor c = app.getContentResolver().query(HolidayContract.Verison.CONTENT_URI,
                new String[] { "current", "previous", "update_time" }, null, null, null)) {
            // Reads only the first row of the version table.
            c.moveToFirst();
            return c.getInt(0) + "," + c.getInt(1) + "," + c.getString(2);
        }
    }

    private int changes() {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Counts only the broadcasts with the holiday-changed action among all those sent.
            n += "com.htc.intent.action.ACTION_HOLIDAY_CHANGED".equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    /** When the next holiday check is due. */
    private Time alarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        Time time = new Time();
        // If several alarms match, the last one wins; with none, the Time is returned as it was
        // constructed.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.htc.intent.action.HOLIDAY_TRIGGER_SYNC".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                time.set(alarm.getTriggerAtMs());
            }
        }
        return time;
    }

    /** The colour each text is drawn in, first drawing on the screen. */
    private static Map<String, Integer> dayNumberColors(View root) {
        Map<String, Integer> colors = new HashMap<>();
        // A Canvas subclass catches every drawText call, so colours are read from the paint
        // instead of from pixels.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                float[] p = { x, y };
                // Maps the text's position through the canvas's current matrix to find where it
                // lands on the screen.
                getMatrix().mapPoints(p);
                // Texts that land outside the root's width are left out, so only what is on screen
                // counts.
                if (p[0] >= 0 && p[0] <= root.getWidth()) {
                    // putIfAbsent keeps the first colour a text is drawn in, so the same number
                    // drawn again later does not overwrite it.
                    colors.putIfAbsent(text, paint.getColor());
                }
            }
        });
        return colors;
    }
}
