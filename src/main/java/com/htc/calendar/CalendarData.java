package com.htc.calendar;

/**
 * Hour labels of the hour column, index 0 (midnight) through 24 (the closing midnight line).
 */
public class CalendarData {
    public static final String[] s12Hours = new String[25];
    public static final String[] s24Hours = new String[25];

    static {
        for (int hour = 0; hour <= 24; hour++) {
            int h12 = hour % 12 == 0 ? 12 : hour % 12;
            s12Hours[hour] = h12 + (hour % 24 < 12 ? " AM" : " PM");
            s24Hours[hour] = (hour < 10 ? "0" : "") + hour + ":00";
        }
    }
}
