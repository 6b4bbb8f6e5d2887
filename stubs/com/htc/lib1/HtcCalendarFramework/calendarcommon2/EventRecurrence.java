// Stand-in for the calendar framework's EventRecurrence: parses and writes RFC 2445 RRULE text.
package com.htc.lib1.HtcCalendarFramework.calendarcommon2;

import android.text.format.Time;

import java.util.Calendar;
import java.util.Locale;

public class EventRecurrence {

    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    public static final int SU = 0x010000;
    public static final int MO = 0x020000;
    public static final int TU = 0x040000;
    public static final int WE = 0x080000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    private static final String[] FREQ_NAMES = {
        null, "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"
    };
    // In Time order: index 0 is Sunday.
    private static final String[] DAY_NAMES = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

    /** Thrown by {@link #parse} for text that is not a valid RRULE. */
    public static class InvalidFormatException extends RuntimeException {
        public InvalidFormatException(String msg) {
            super(msg);
        }
    }

    /** Start of the first occurrence; not part of the rule text. */
    public Time startDate;

    public int freq;
    /** UNTIL as written in the rule (e.g. 20240131T000000Z or 20240131), or null. */
    public String until;
    /** COUNT, or 0 when absent. */
    public int count;
    /** INTERVAL, or 0 when absent (meaning 1). */
    public int interval;
    /** Week start day (one of SU..SA); MO when the rule names none. */
    public int wkst;

    public int[] bysecond;
    public int bysecondCount;
    public int[] byminute;
    public int byminuteCount;
    public int[] byhour;
    public int byhourCount;
    /** BYDAY days (SU..SA), with bydayNum the week number before each (0 = every such day). */
    public int[] byday;
    public int[] bydayNum;
    public int bydayCount;
    public int[] bymonthday;
    public int bymonthdayCount;
    public int[] byyearday;
    public int byyeardayCount;
    public int[] byweekno;
    public int byweeknoCount;
    public int[] bymonth;
    public int bymonthCount;
    public int[] bysetpos;
    public int bysetposCount;

    public void setStartDate(Time date) {
        startDate = date;
    }

    /**
     * Parses an RRULE value such as "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE" (an "RRULE:" prefix is
     * allowed) into this object's fields, replacing what they held.
     */
    public void parse(String recur) {
        reset();
        // A null rule throws InvalidFormatException in this stub, whereas the calendar framework's
        // parse calls a method on the text first and so fails with a NullPointerException.
        if (recur == null) {
            throw new InvalidFormatException("null rule");
        }
        String text = recur.trim();
        if (text.toUpperCase(Locale.ROOT).startsWith("RRULE:")) {
            text = text.substring(6);
        }
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (String part : text.split(";")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq <= 0) {
                throw new InvalidFormatException("Missing '=' in " + part);
            }
            String name = part.substring(0, eq).trim().toUpperCase(Locale.ROOT);
            String value = part.substring(eq + 1).trim();
            if (name.startsWith("X-")) {
                continue;
            }
            if (!seen.add(name)) {
                throw new InvalidFormatException("Part " + name + " was given twice");
            }
            if (value.length() == 0) {
                throw new InvalidFormatException("Empty value for " + name);
            }
            parsePart(name, value);
        }
        if (freq == 0) {
            throw new InvalidFormatException("FREQ is required: " + recur);
        }
        if (!seen.contains("WKST")) {
            wkst = MO;
        }
    }

    private void parsePart(String name, String value) {
        if (name.equals("FREQ")) {
            freq = 0;
            for (int i = 1; i < FREQ_NAMES.length; i++) {
                if (FREQ_NAMES[i].equalsIgnoreCase(value)) {
                    freq = i;
                }
            }
            if (freq == 0) {
                throw new InvalidFormatException("Bad FREQ: " + value);
            }
        } else if (name.equals("UNTIL")) {
            until = value;
        } else if (name.equals("COUNT")) {
            count = parseInt(value, 0, Integer.MAX_VALUE, name);
        } else if (name.equals("INTERVAL")) {
            interval = parseInt(value, 1, Integer.MAX_VALUE, name);
        } else if (name.equals("WKST")) {
            wkst = parseDay(value);
        } else if (name.equals("BYSECOND")) {
            bysecond = parseList(value, 0, 60, false, name);
            bysecondCount = bysecond.length;
        } else if (name.equals("BYMINUTE")) {
            byminute = parseList(value, 0, 59, false, name);
            byminuteCount = byminute.length;
        } else if (name.equals("BYHOUR")) {
            byhour = parseList(value, 0, 23, false, name);
            byhourCount = byhour.length;
        } else if (name.equals("BYDAY")) {
            parseByDay(value);
        } else if (name.equals("BYMONTHDAY")) {
            bymonthday = parseList(value, -31, 31, true, name);
            bymonthdayCount = bymonthday.length;
        } else if (name.equals("BYYEARDAY")) {
            byyearday = parseList(value, -366, 366, true, name);
            byyeardayCount = byyearday.length;
        } else if (name.equals("BYWEEKNO")) {
            byweekno = parseList(value, -53, 53, true, name);
            byweeknoCount = byweekno.length;
        } else if (name.equals("BYMONTH")) {
            bymonth = parseList(value, 1, 12, false, name);
            bymonthCount = bymonth.length;
        } else if (name.equals("BYSETPOS")) {
            bysetpos = parseList(value, -366, 366, true, name);
            bysetposCount = bysetpos.length;
        } else {
            throw new InvalidFormatException("Unknown part " + name);
        }
    }

    private void parseByDay(String value) {
        String[] items = value.split(",");
        byday = new int[items.length];
        bydayNum = new int[items.length];
        bydayCount = items.length;
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (item.length() < 2) {
                throw new InvalidFormatException("Bad BYDAY: " + value);
            }
            String numText = item.substring(0, item.length() - 2);
            byday[i] = parseDay(item.substring(item.length() - 2));
            if (numText.length() > 0) {
                if (numText.startsWith("+")) {
                    numText = numText.substring(1);
                }
                int num = parseInt(numText, -53, 53, "BYDAY");
                if (num == 0) {
                    throw new InvalidFormatException("Bad BYDAY: " + value);
                }
                bydayNum[i] = num;
            }
        }
    }

    private static int parseDay(String text) {
        for (int i = 0; i < DAY_NAMES.length; i++) {
            if (DAY_NAMES[i].equalsIgnoreCase(text)) {
                return timeDay2Day(i);
            }
        }
        throw new InvalidFormatException("Bad day: " + text);
    }

    private static int[] parseList(String value, int min, int max, boolean noZero, String name) {
        String[] items = value.split(",");
        int[] out = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            if (item.startsWith("+")) {
                item = item.substring(1);
            }
            out[i] = parseInt(item, min, max, name);
            if (noZero && out[i] == 0) {
                throw new InvalidFormatException("Zero in " + name);
            }
        }
        return out;
    }

    private static int parseInt(String text, int min, int max, String name) {
        int n;
        try {
            n = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new InvalidFormatException("Bad number in " + name + ": " + text);
        }
        if (n < min || n > max) {
            throw new InvalidFormatException(name + " out of range: " + text);
        }
        return n;
    }

    private void reset() {
        freq = 0;
        until = null;
        count = 0;
        interval = 0;
        wkst = 0;
        bysecond = byminute = byhour = byday = bydayNum = null;
        bymonthday = byyearday = byweekno = bymonth = bysetpos = null;
        bysecondCount = byminuteCount = byhourCount = bydayCount = 0;
        bymonthdayCount = byyeardayCount = byweeknoCount = bymonthCount = bysetposCount = 0;
    }

    /** Writes the rule back as RRULE text (without the "RRULE:" prefix). */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("FREQ=").append(freq > 0 && freq < FREQ_NAMES.length ? FREQ_NAMES[freq] : "");
        if (until != null) {
            s.append(";UNTIL=").append(until);
        }
        if (count != 0) {
            s.append(";COUNT=").append(count);
        }
        // INTERVAL=1 is left out here, unlike the calendar framework's EventRecurrence, which
        // writes INTERVAL whenever it is not 0.
        if (interval > 1) {
            s.append(";INTERVAL=").append(interval);
        }
        // WKST=MO is left out here, so a parsed rule with no WKST comes back without one; the
        // calendar framework's EventRecurrence writes WKST whenever it is not 0, so the same rule
        // would come back with WKST=MO.
        if (wkst != 0 && wkst != MO) {
            s.append(";WKST=").append(day2String(wkst));
        }
        appendList(s, "BYSECOND", bysecond, bysecondCount);
        appendList(s, "BYMINUTE", byminute, byminuteCount);
        appendList(s, "BYHOUR", byhour, byhourCount);
        if (bydayCount > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < bydayCount; i++) {
                if (i > 0) {
                    s.append(',');
                }
                if (bydayNum != null && bydayNum[i] != 0) {
                    s.append(bydayNum[i]);
                }
                s.append(day2String(byday[i]));
            }
        }
        appendList(s, "BYMONTHDAY", bymonthday, bymonthdayCount);
        appendList(s, "BYYEARDAY", byyearday, byyeardayCount);
        appendList(s, "BYWEEKNO", byweekno, byweeknoCount);
        appendList(s, "BYMONTH", bymonth, bymonthCount);
        appendList(s, "BYSETPOS", bysetpos, bysetposCount);
        return s.toString();
    }

    private static void appendList(StringBuilder s, String name, int[] values, int count) {
        if (count <= 0) {
            return;
        }
        s.append(';').append(name).append('=');
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                s.append(',');
            }
            s.append(values[i]);
        }
    }

    /** The two-letter name (SU..SA) of a day constant. */
    public static String day2String(int day) {
        return DAY_NAMES[day2TimeDay(day)];
    }

    /** True for a weekly rule on exactly Monday to Friday, every week. */
    public boolean repeatsOnEveryWeekDay() {
        // This stub also needs an interval of at most 1 and no week numbers before the days; the
        // calendar framework's version checks only for a weekly rule with five BYDAY days, none of
        // them SU or SA.
        if (freq != WEEKLY || bydayCount != 5 || interval > 1) {
            return false;
        }
        int mask = 0;
        for (int i = 0; i < bydayCount; i++) {
            if (bydayNum != null && bydayNum[i] != 0) {
                return false;
            }
            mask |= byday[i];
        }
        return mask == (MO | TU | WE | TH | FR);
    }

    /** True for a monthly rule on one weekday of one week of the month (e.g. BYDAY=2TU). */
    public boolean repeatsMonthlyOnDayCount() {
        // A negative week number such as -1FR counts here; the calendar framework's version
        // returns false unless bydayNum[0] is above 0.
        return freq == MONTHLY && bydayCount == 1 && bymonthdayCount == 0
                && bydayNum != null && bydayNum[0] != 0;
    }

    /** Time.SUNDAY..Time.SATURDAY (0..6) to SU..SA. */
    public static int timeDay2Day(int day) {
        if (day < 0 || day > 6) {
            throw new IllegalArgumentException("bad day argument: " + day);
        }
        return SU << day;
    }

    /** SU..SA to Time.SUNDAY..Time.SATURDAY (0..6). */
    public static int day2TimeDay(int day) {
        for (int i = 0; i < 7; i++) {
            if (day == (SU << i)) {
                return i;
            }
        }
        throw new IllegalArgumentException("bad day argument: " + day);
    }

    /** Calendar.SUNDAY..Calendar.SATURDAY (1..7) to SU..SA. */
    public static int calendarDay2Day(int day) {
        return timeDay2Day(day - Calendar.SUNDAY);
    }

    /** SU..SA to Calendar.SUNDAY..Calendar.SATURDAY (1..7). */
    public static int day2CalendarDay(int day) {
        return day2TimeDay(day) + Calendar.SUNDAY;
    }
}
