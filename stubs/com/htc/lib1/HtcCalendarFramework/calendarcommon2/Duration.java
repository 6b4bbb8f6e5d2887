// Stand-in for the calendar framework's Duration: parses RFC 2445 durations (P1D, PT1H30M, P3600S, -P1W).
package com.htc.lib1.HtcCalendarFramework.calendarcommon2;

import android.text.format.Time;

public class Duration {

    /** 1 or -1. */
    public int sign;
    public int weeks;
    public int days;
    public int hours;
    public int minutes;
    public int seconds;

    public Duration() {
        sign = 1;
    }

    /**
     * Parses a duration such as "P1D", "PT1H30M", "-P1W" or "P3600S" (the "T" may be left out, as
     * the Calendar provider writes it). Throws IllegalArgumentException for other text.
     */
    public void parse(String str) {
        sign = 1;
        weeks = days = hours = minutes = seconds = 0;
        if (str == null) {
            throw new IllegalArgumentException("null duration");
        }
        String s = str.trim();
        int len = s.length();
        int i = 0;
        if (i < len && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            sign = s.charAt(i) == '-' ? -1 : 1;
            i++;
        }
        if (i >= len || Character.toUpperCase(s.charAt(i)) != 'P') {
            throw new IllegalArgumentException("Duration must start with P: " + str);
        }
        i++;
        if (i >= len) {
            throw new IllegalArgumentException("Empty duration: " + str);
        }
        int n = 0;
        boolean digits = false;
        for (; i < len; i++) {
            char c = Character.toUpperCase(s.charAt(i));
            if (c >= '0' && c <= '9') {
                n = n * 10 + (c - '0');
                digits = true;
                continue;
            }
            if (c == 'T' && !digits) {
                continue;
            }
            if (!digits) {
                throw new IllegalArgumentException("Missing number before " + c + ": " + str);
            }
            switch (c) {
                case 'W': weeks = n; break;
                case 'D': days = n; break;
                case 'H': hours = n; break;
                case 'M': minutes = n; break;
                case 'S': seconds = n; break;
                default:
                    throw new IllegalArgumentException("Bad character " + c + " in duration: " + str);
            }
            n = 0;
            digits = false;
        }
        if (digits) {
            throw new IllegalArgumentException("Number without unit in duration: " + str);
        }
    }

    /** Adds the duration to t by its fields (days as calendar days) and normalizes t. */
    public void addTo(Time t) {
        t.monthDay += sign * weeks * 7;
        t.monthDay += sign * days;
        t.hour += sign * hours;
        t.minute += sign * minutes;
        t.second += sign * seconds;
        t.normalize(false);
    }

    public long addTo(long millis) {
        return millis + getMillis();
    }

    public long getMillis() {
        long factor = 1000L * sign;
        return factor * ((7L * 24 * 60 * 60 * weeks) + (24L * 60 * 60 * days)
                + (60L * 60 * hours) + (60L * minutes) + seconds);
    }
}
