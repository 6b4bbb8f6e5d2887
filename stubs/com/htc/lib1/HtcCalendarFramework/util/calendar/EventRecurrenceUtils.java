// Stand-in for the calendar framework's EventRecurrenceUtils: describes an event's RRULE in words (how it repeats, when it ends).
package com.htc.lib1.HtcCalendarFramework.util.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence;

/**
 * Parses the rule once in the constructor against the start time (a parse failure is caught and
 * marks the rule bad), and both getters then build English text from its frequency, interval,
 * BYDAY, BYMONTHDAY, UNTIL and COUNT parts, giving "" for a bad rule.
 */
public class EventRecurrenceUtils {
    private static final String[] ORDINALS = { "first", "second", "third", "fourth", "fifth" };
    private static final String[] UNITS = { null, "second", "minute", "hour", "day", "week", "month", "year" };

    private final Context mContext;
    private final EventRecurrence mRecurrence = new EventRecurrence();
    private final boolean mValid;
    private final boolean mAllDay;
    private final Time mStart;

    /** timezone is the event's; all-day events are read in UTC. */
    public EventRecurrenceUtils(Context context, String rrule, long startMillis, boolean allDay, String timezone) {
        mContext = context;
        mAllDay = allDay;
        mStart = new Time(allDay ? Time.TIMEZONE_UTC
                : (TextUtils.isEmpty(timezone) ? Time.getCurrentTimezone() : timezone));
        mStart.set(startMillis);
        boolean valid;
        try {
            mRecurrence.parse(rrule);
            mRecurrence.setStartDate(mStart);
            valid = true;
        } catch (RuntimeException e) {
            valid = false;
        }
        mValid = valid;
    }

    /** For example "Weekly on Monday, Friday" or "Every 2 months on the last Friday"; "" for a bad rule. */
    public String getRepeatString() {
        if (!mValid) {
            return "";
        }
        EventRecurrence r = mRecurrence;
        int interval = r.interval <= 1 ? 1 : r.interval;
        String every = interval == 1 ? null : "Every " + interval + " " + UNITS[r.freq] + "s";
        switch (r.freq) {
            case EventRecurrence.DAILY:
                return every == null ? "Daily" : every;
            case EventRecurrence.WEEKLY: {
                if (r.repeatsOnEveryWeekDay()) {
                    return "Every weekday (Mon-Fri)";
                }
                StringBuilder days = new StringBuilder();
                if (r.bydayCount == 0) {
                    days.append(dayName(mStart.weekDay));
                }
                for (int i = 0; i < r.bydayCount; i++) {
                    if (i > 0) {
                        days.append(", ");
                    }
                    days.append(dayName(EventRecurrence.day2TimeDay(r.byday[i])));
                }
                return (every == null ? "Weekly" : every) + " on " + days;
            }
            case EventRecurrence.MONTHLY: {
                String on;
                if (r.bydayCount == 1 && r.bydayNum != null && r.bydayNum[0] != 0) {
                    int n = r.bydayNum[0];
                    String which = n < 0 ? "last" : ORDINALS[Math.min(n, 5) - 1];
                    on = "the " + which + " " + dayName(EventRecurrence.day2TimeDay(r.byday[0]));
                } else if (r.bymonthdayCount > 0) {
                    on = "day " + join(r.bymonthday, r.bymonthdayCount);
                } else {
                    on = "day " + mStart.monthDay;
                }
                return (every == null ? "Monthly" : every) + " on " + on;
            }
            case EventRecurrence.YEARLY: {
                int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
                if (mAllDay) {
                    flags |= DateUtils.FORMAT_UTC;
                }
                String date = DateUtils.formatDateTime(mContext, mStart.toMillis(false), flags);
                return (every == null ? "Yearly" : every) + " on " + date;
            }
            default:
                return every == null ? "Every " + UNITS[r.freq] : every;
        }
    }

    /** "Until <date>", "For N times", or "" when the rule does not end (or is bad). */
    public String getEndsAtString() {
        if (!mValid) {
            return "";
        }
        if (!TextUtils.isEmpty(mRecurrence.until)) {
            try {
                Time t = new Time();
                t.parse(mRecurrence.until);
                int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
                if (mAllDay || t.allDay || Time.TIMEZONE_UTC.equals(t.timezone)) {
                    flags |= DateUtils.FORMAT_UTC;
                }
                return "Until " + DateUtils.formatDateTime(mContext, t.toMillis(false), flags);
            } catch (RuntimeException e) {
                return "";
            }
        }
        if (mRecurrence.count > 0) {
            return mRecurrence.count == 1 ? "Once" : "For " + mRecurrence.count + " times";
        }
        return "";
    }

    private static String dayName(int timeDay) {
        return DateUtils.getDayOfWeekString(timeDay + 1, DateUtils.LENGTH_LONG);
    }

    private static String join(int[] values, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(values[i] == -1 ? "last" : String.valueOf(values[i]));
        }
        return sb.toString();
    }
}
