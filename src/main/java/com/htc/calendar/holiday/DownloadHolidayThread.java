/*
 * Background job that keeps the local holiday table in step with a remote holiday feed. run hands
 * the context to updateHolidays, which compares the version number read from the server with the
 * one stored in the provider and, when the server's is newer or zero, downloads the main feed and
 * the all-years feed, replaces the stored holidays in one batch and records the new version.
 * Whatever the outcome, it sets an exact alarm for the next check, one day out after a failure and
 * early next month otherwise, and broadcasts a change intent only after a successful sync.
 */
package com.htc.calendar.holiday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.calendar.debug;
import com.htc.calendar.holiday.provider.HolidayContract;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcWrapCustomization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class DownloadHolidayThread extends Thread {

    private static final String TAG = "DownloadHolidayThread_Log";
    private static final String HOLIDAY_FEED_URI_STRING = "http://holidays.example/uploads/festivals/holiday.txt";
    private static final String HOLIDAY_ALL_FEED_URI_STRING = "http://holidays.example/uploads/festivals/all_holiday.txt";
    private static final String HOLIDAY_VERSION_URI_STRING = "http://holidays.example/uploads/festivals/version.txt";
    private static final String HOLIDAY_SERVER = "http://holidays.example";
    /**
     * Outcome codes: parseHolidayFile and syncHolidays yield only OK or FAIL, while OVERDUE marks
     * a skipped sync; nextAlarmTime treats OVERDUE like OK.
     */
    static final int RESULT_SYNC_OK = 1; /* download holiday.txt ok */
    static final int RESULT_SYNC_FAIL = 2; /* connection fail or network error */
    static final int RESULT_VERSION_OVERDUE = 3; /* verison over due, don't need do sync procedure. */

    static final String COLUMN_VERSION = "current";
    private static final String COLUMN_VERSION_OLD = "previous";
    private static final String COLUMN_UPDATE_TIME = "update_time";
    private static final int VERSION_ID = 1;
    /**
     * Column order matters: fetchCurrentVersion reads index 1, the current version.
     */
    private static final String[] projection = { "_id", COLUMN_VERSION, COLUMN_VERSION_OLD };

    private Context context = null;

    public DownloadHolidayThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Without a context nothing runs, so no alarm is set either.
        if (context == null) {
            Log.w(TAG, "updateNotificationThread mContext is null");
            return;
        }
        updateHolidays(context);
        // Dropping the context after one update means the thread object no longer holds it, and a
        // second run call stops at the null check.
        context = null;
    }

    /**
     * Static and synchronized, so updates from several threads run one at a time under the class
     * lock instead of interleaving their downloads and batch writes.
     */
    private static synchronized void updateHolidays(Context context) {
        int result;
        Log.d(TAG, "+++ start update +++");
        final int serverVersion = fetchServerVersion(context);
        final int currentVersion = fetchCurrentVersion(context);
        Log.d(TAG, "server verison = " + serverVersion + ", current:" + currentVersion);
        // A server version of 0, which fetchServerVersion also returns when the version file can't
        // be read or parsed, still starts a sync; server 5 against stored 4 syncs, server 4
        // against stored 4 is overdue.
        if ((serverVersion > currentVersion || serverVersion == 0)){
            Log.d(TAG, "start update!");
            result = syncHolidays(context, serverVersion, currentVersion);
        } else {
            Log.d(TAG, "verison over due, return!");
            result =  RESULT_VERSION_OVERDUE;
        }
        // Alarm and broadcast follow every path, so the next check is always scheduled.
        scheduleAlarm(context, result);
        broadcastChange(context, result);
        Log.d(TAG, "--- end update ---");
    }
    /** The customization value Calendar.holiday_server may name another holiday server. */
    private static String serverUri(String uri) {
        // Keeps the path after the default server prefix and swaps only the server part, so every
        // feed path follows the customized server.
        return HtcWrapCustomization.readString("Calendar", "holiday_server", HOLIDAY_SERVER)
                + uri.substring(HOLIDAY_SERVER.length());
    }

    /**
     * Reads only the first line as an integer; any IO or number error, or an empty file, leaves
     * the result at 0.
     */
    private static int fetchServerVersion(Context context) {
        String content;
        BufferedReader reader = null;
        int version = 0;
        try {
            URL url = new URL(serverUri(HOLIDAY_VERSION_URI_STRING));
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            content = reader.readLine();
            if(null != content) {
                version = Integer.parseInt(content);
            }
        } catch(IOException e) {
            Log.d(TAG, "getServerVersion() , IO exception", e);
        } catch (NumberFormatException e) {
            Log.d(TAG, "getServerVersion() , NumberFormat exception", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioException) {
                    Log.d(TAG, "getServerVersion() close reader, io exception", ioException);
                }
            }
        }
        return version;
    }
    /**
     * Reads the current column of row 1; a null cursor, no row or a failed read gives -1, and the
     * cursor is closed on every path.
     */
    private static int fetchCurrentVersion(Context context) {
        Cursor c = context.getContentResolver().query(HolidayContract.Verison.CONTENT_URI, projection, "_id == 1", null, null);
        if (c != null && c.moveToFirst()) {
            try {
                int version = c.getInt(1);
                Log.d(TAG, "verison:" + version);
                return version;
            } catch(Exception e) {
               Log.d(TAG, "getCurrentVerison exception!", e);
            } finally {
                c.close();
            }
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return -1;
    }

    /**
     * Downloads the main feed, collects its years, then downloads the all-years feed without those
     * years, so each year comes from one feed only; a failed download returns FAIL before the
     * database is touched.
     */
    private static int syncHolidays(Context context, int serverVersion, int currentVersion) {
        int result = RESULT_SYNC_FAIL;
        ArrayList<HolidayItem> holidays = new ArrayList<HolidayItem>();
        int resultCode = parseHolidayFile(HOLIDAY_FEED_URI_STRING, holidays, null);
        if (resultCode != RESULT_SYNC_FAIL) {
            ArrayList<Integer> years = collectYears(holidays);
            ArrayList<HolidayItem> allHolidays = new ArrayList<HolidayItem>();
            resultCode = parseHolidayFile(HOLIDAY_ALL_FEED_URI_STRING, allHolidays, years);
            if (resultCode != RESULT_SYNC_FAIL) {
                ContentResolver cr = context.getContentResolver();
                try {
                    saveHolidays(cr, holidays, allHolidays, years);
                    // The version is written only after the holiday batch succeeds, so a failed
                    // batch keeps the old version and the next attempt syncs again.
                    saveVersion(cr, serverVersion, currentVersion);
                    result = RESULT_SYNC_OK;
                } catch (Exception e) {
                    Log.d(TAG, "<<!!!!!! save DB error!!!!!>>", e);
                }
            }
        }
        return result;
    }

    /**
     * Builds one batch: a delete, then an insert per holiday from both lists, main feed first. The
     * delete sits first so it runs before the inserts within the same applyBatch call; any failing
     * operation reaches syncHolidays as an exception.
     */
    private static void saveHolidays(ContentResolver cr, ArrayList<HolidayItem> holidays, ArrayList<HolidayItem> allHolidays, ArrayList<Integer> years) throws OperationApplicationException, RemoteException {
        ContentProviderOperation op;
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        if (allHolidays != null) {
            op = ContentProviderOperation.newDelete(HolidayContract.Holiday.CONTENT_URI).withSelection(
                    "", null)
                    .build();

        } else {
            String filter = buildFilter(years);
            op = ContentProviderOperation.newDelete(HolidayContract.Holiday.CONTENT_URI).withSelection(
                    filter, null).build();
        }
        operationList.add(op);
        for (HolidayItem item : holidays) {
            op = item.createInsertOperation();
            operationList.add(op);
        }
        for (HolidayItem item : allHolidays) {
            op = item.createInsertOperation();
            operationList.add(op);
        }
        cr.applyBatch("com.htc.calendar.holiday", operationList);
    }

    /**
     * Stores the server version as current, the old stored version as previous and the local time
     * formatted as yearmonthday_hourminutesecond, all on row 1.
     */
    private static void saveVersion(ContentResolver cr, int current, int previous) {
        ContentValues cv = new ContentValues(1);
        cv.put(COLUMN_VERSION, current);
        cv.put(COLUMN_VERSION_OLD, previous);
        Time now = new Time();
        now.setToNow();
        String time = now.format("%Y%m%d_%H%M%S").toString();
        cv.put(COLUMN_UPDATE_TIME, time);
        cr.update(HolidayContract.Verison.CONTENT_URI, cv, "_id == " + VERSION_ID, null);
    }

    /**
     * Joins years into a parenthesized comma list: [7, 9] gives (7,9), and an empty list gives an
     * empty string.
     */
    private static String buildFilter(ArrayList<Integer> years) {
        int size = years.size();
        String filter;
        if(size == 0) {
            filter = "";
        } else {
            filter = "(";
            for (int i = 0; i < size; i++) {
                String year = String.valueOf(years.get(i));
                if (i == 0) {
                    filter = filter + year;
                } else {
                    filter = filter + "," + year;
                }
            }
            filter = filter + ")";
            Log.d(TAG, "filter:" + filter);
        }
        return filter;
    }

    /**
     * Distinct years in first-seen order; duplicates are found with a linear contains.
     */
    private static ArrayList<Integer> collectYears(ArrayList<HolidayItem> holidays) {
        ArrayList<Integer> years = new ArrayList<Integer>();
        for (HolidayItem item : holidays) {
            int year = item.getYear();
            if (!years.contains(year)) {
                years.add(year);
            }
        }
        return years;
    }

    /**
     * Feeds every line to parseHolidayLine and returns OK only if the whole stream was read; an IO
     * error midway returns FAIL but leaves the items already added in the list.
     */
    private static int parseHolidayFile(String fileUri, ArrayList<HolidayItem> holidays,
            ArrayList<Integer> excludeYears) {
        BufferedReader reader = null;
        int result;
        try {
            URL url = new URL(serverUri(fileUri));
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                parseHolidayLine(line, holidays, excludeYears);
            }
            result = RESULT_SYNC_OK;
        } catch (IOException e) {
            Log.d(TAG, "parseHoliday(), io exception", e);
            result = RESULT_SYNC_FAIL;
        }  finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioException) {
                    Log.d(TAG, "parseHoliday() close reader, io exception", ioException);
                }
            }
        }
        return result;
    }

    private static void parseHolidayLine(String line, ArrayList<HolidayItem> holidays,
            ArrayList<Integer> excludeYears) {
        final String delimiter = ",";
        // TextUtils.split returns an empty array for an empty line, so blank lines are skipped by
        // the check below.
        String[] fields = TextUtils.split(line, delimiter);

        if (fields == null || fields.length <= 0) {
            return;
        }

        HolidayItem item = new HolidayItem(fields);
        // When excludeYears is given, an item is kept only if its year is not in that list; with
        // no list, every item is kept.
        if (excludeYears != null) {
            boolean isAllowed = true;
            for (Integer year : excludeYears) {
                if (year.intValue() == item.getYear()) {
                    isAllowed = false;
                    break;
                }
            }
            if (isAllowed) {
                holidays.add(item);
                debug.d(TAG, "add holiday - " + item);
            }
        } else {
            holidays.add(item);
            debug.d(TAG, "add holiday - " + item);
        }
    }
    private static void scheduleAlarm(Context context, int result) {
        long time = nextAlarmTime(result);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.htc.intent.action.HOLIDAY_TRIGGER_SYNC");
        // Request code 0 and FLAG_UPDATE_CURRENT with the same action give the same PendingIntent
        // each time, so setExact replaces any earlier holiday alarm rather than adding one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, sender);
    }

    /**
     * Retry entry point: schedules as after a failure, so the next check lands on the following
     * day.
     */
    public static void scheduleNextAlarm(Context context) {
        scheduleAlarm(context, RESULT_SYNC_FAIL);
    }

    private static long nextAlarmTime(int result) {
        Time curTime = new Time();
        curTime.setToNow();
        final Random rng = new Random(System.currentTimeMillis());
        // After a failure the check moves to the next day; otherwise to a day from 1 to 6 of next
        // month.
        if (result == RESULT_SYNC_FAIL) {
            curTime.monthDay++;
        } else {
            curTime.month++;
            curTime.monthDay = rng.nextInt(6) + 1;
        }
        // nextInt(23) yields hours 0 through 22, at minute and second zero.
        curTime.hour = rng.nextInt(23);
        curTime.minute = 0;
        curTime.second = 0;
        // normalize rolls overflow into the next unit: month 11, which is December since months
        // count from zero, plus one becomes January of the next year, and day 31 plus one becomes
        // the first of the next month.
        long schTime = curTime.normalize(true);
        Log.d(TAG, " result = " + result + ", Schedule alarm at "
                + curTime.format("%Y%m%d(%a)_%H%M%S"));
        return schTime;
    }

    private static void broadcastChange(Context context, int result) {
        // Only a completed sync sends the change intent, and only receivers holding the named
        // permission get it.
        if (result == RESULT_SYNC_OK) {
            Log.d(TAG, "sync completed, broadcast db changed intent");
            context.sendBroadcast(new Intent(
                    "com.htc.intent.action.ACTION_HOLIDAY_CHANGED"),
                    "com.htc.permission.APP_DEFAULT");
        } else {
            Log.d(TAG, "can't send intent, result:" + result);
        }
    }
}
