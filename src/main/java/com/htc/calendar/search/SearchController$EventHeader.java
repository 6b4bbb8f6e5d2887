package com.htc.calendar.search;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

/**
 * day title format: "today" label, or weekday and date
 *
 */
public class SearchController$EventHeader {
    String label = "";
    String detail = "";
    int julianDay;
    private int today;
    public static final String SEPARATE_SYMBOL = "#";

    public SearchController$EventHeader(int parmToday) {
        this.julianDay = parmToday;
    }

    public int getjulianDay() {
        return julianDay;
    }

    /**
     * Formats the julianDay argument, not the stored one. Today is recomputed on every call, so
     * the label stays right across midnight. Today gets a wrapping label string, and other days
     * show the weekday.
     */
    public String getDateString(Context context, int julianDay) {
        final long now = System.currentTimeMillis();
        final Time todayTime = new Time();
        todayTime.set(now);
        today = Time.getJulianDay(now, todayTime.gmtoff);
        // Returns the start of that day in the local zone, in milliseconds.
        final long start = todayTime.setJulianDay(julianDay);
        String dateView = "";

        if (julianDay == today) {
            dateView = TimeDisplayUtils.formatDateRange(context, start, start,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE).toString();
            dateView = context.getString(
                     2131427375,
                     dateView);
        } else {
            dateView = TimeDisplayUtils.formatDateRange(context, start, start,
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE).toString();
        }

        return dateView;
    }
 }
