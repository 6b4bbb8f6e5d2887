package com.htc.calendar;

import android.text.format.Time;

/**
 * Copies the hour and the "%m/%d" date when built, so later changes to the reused Time do not
 * affect it.
 */
public class TimeZoneData$HourItem {

    final TimeZoneData timeZoneData;

    public TimeZoneData$HourItem(TimeZoneData data, Time time) {
        this.timeZoneData = data;
        date = "";
        hour = time.hour;
        date = time.format("%m/%d");
    }

    public int getHour() {
        return hour;
    }

    public String getDate() {
        return date;
    }

    private int hour; // the hour value
    private String date; // the date of the hour, like 02/07

}
