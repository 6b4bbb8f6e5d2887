// Stand-in for the calendar framework's TimeDisplayUtils: formats dates and times by the device's settings (12/24-hour clock, date format).
package com.htc.lib1.HtcCalendarFramework.util.calendar.tools;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeDisplayUtils {
    private TimeDisplayUtils() {
    }

    /** The date pattern fetched from the system settings; null until fetched. */
    private static volatile String sDatePattern;

    /**
     * Reads the system date format again (Settings.System.DATE_FORMAT, else the locale's short
     * date format) for later getDateString calls.
     */
    public static void fetchSystemDateFormat(Context context) {
        String pattern = null;
        try {
            pattern = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
        } catch (RuntimeException e) {
            pattern = null;
        }
        if (TextUtils.isEmpty(pattern)) {
            java.text.DateFormat df = DateFormat.getDateFormat(context);
            pattern = (df instanceof SimpleDateFormat) ? ((SimpleDateFormat) df).toPattern() : null;
        }
        sDatePattern = pattern;
    }

    /** The date of millis in the fetched date format, with the weekday in front when asked. */
    public static String getDateString(long millis, boolean showWeekDay) {
        String pattern = sDatePattern;
        java.text.DateFormat df;
        if (TextUtils.isEmpty(pattern)) {
            df = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        } else {
            df = new SimpleDateFormat(pattern, Locale.getDefault());
        }
        String date = df.format(new Date(millis));
        if (showWeekDay) {
            date = new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(millis)) + ", " + date;
        }
        return date;
    }

    public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
        return DateUtils.formatDateRange(context, startMillis, endMillis, withClock(context, flags));
    }

    public static String formatDateTime(Context context, long millis, int flags) {
        return DateUtils.formatDateTime(context, millis, withClock(context, flags));
    }

    /** Adds the device's 12/24-hour choice unless the caller gave one. */
    private static int withClock(Context context, int flags) {
        if ((flags & (DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_24HOUR)) == 0) {
            flags |= DateFormat.is24HourFormat(context) ? DateUtils.FORMAT_24HOUR : DateUtils.FORMAT_12HOUR;
        }
        return flags;
    }
}
