// Stand-in for the calendar framework's HtcVCalendar: writes one Calendar provider event as iCalendar 2.0 text (VEVENT with VALARMs).
package com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class HtcVCalendar {
    private static final String CRLF = "\r\n";

    private String mTitle;
    private String mVEvent = "";

    /** The event's title (may be null). */
    public String getTitle() {
        return mTitle;
    }

    /** BEGIN:VEVENT .. END:VEVENT of the event, ending with CRLF. */
    public String getVEvent() {
        return mVEvent;
    }

    /** A whole iCalendar 2.0 object holding the event. */
    public String getContent() {
        return "BEGIN:VCALENDAR" + CRLF + "VERSION:2.0" + CRLF + "PRODID:" + Build.MODEL + CRLF
                + mVEvent + "END:VCALENDAR" + CRLF;
    }

    /** The UID written for an event that has none of its own (no sync_data7), from its row id and start; a restore matches it by this. */
    public static String uidOf(Context context, long eventId, long dtstart) {
        return eventId + "-" + dtstart + "@" + (context != null ? context.getPackageName() : "calendar");
    }

    /**
     * Builds the VEVENT of the cursor's current row of Events columns (title, description,
     * eventLocation, dtstart, dtend, duration, allDay, rrule, exdate, eventStatus, sync_data7 as
     * UID, _id). With hasAlarm set, the event's reminders are read through context and written as
     * VALARMs.
     */
    public HtcVCalendar buildVCalendarFromCursor(Context context, Cursor c) {
        mTitle = string(c, Events.TITLE);
        boolean allDay = integer(c, Events.ALL_DAY, 0) != 0;
        long dtstart = longValue(c, Events.DTSTART, 0);
        long id = longValue(c, Events._ID, -1);
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VEVENT").append(CRLF);
        String uid = string(c, Events.SYNC_DATA7);
        if (TextUtils.isEmpty(uid)) {
            uid = uidOf(context, id, dtstart);
        }
        line(sb, "UID", uid, false);
        line(sb, "SUMMARY", mTitle, true);
        line(sb, "DESCRIPTION", string(c, Events.DESCRIPTION), true);
        line(sb, "LOCATION", string(c, Events.EVENT_LOCATION), true);
        line(sb, allDay ? "DTSTART;VALUE=DATE" : "DTSTART", formatUtc(dtstart, allDay), false);
        String rrule = string(c, Events.RRULE);
        String duration = string(c, Events.DURATION);
        if (!isNull(c, Events.DTEND)) {
            line(sb, allDay ? "DTEND;VALUE=DATE" : "DTEND", formatUtc(longValue(c, Events.DTEND, dtstart), allDay), false);
        } else if (!TextUtils.isEmpty(duration)) {
            line(sb, "DURATION", duration, false);
        }
        line(sb, "RRULE", rrule, false);
        String exdate = string(c, Events.EXDATE);
        if (!TextUtils.isEmpty(exdate)) {
            line(sb, "EXDATE", exdate, false);
        }
        int status = integer(c, Events.STATUS, -1);
        if (status == Events.STATUS_TENTATIVE) {
            line(sb, "STATUS", "TENTATIVE", false);
        } else if (status == Events.STATUS_CONFIRMED) {
            line(sb, "STATUS", "CONFIRMED", false);
        } else if (status == Events.STATUS_CANCELED) {
            line(sb, "STATUS", "CANCELLED", false);
        }
        if (context != null && id >= 0 && integer(c, Events.HAS_ALARM, 1) != 0) {
            for (int minutes : reminders(context, id)) {
                sb.append("BEGIN:VALARM").append(CRLF);
                line(sb, "ACTION", "DISPLAY", false);
                line(sb, "DESCRIPTION", mTitle != null ? mTitle : "Reminder", true);
                line(sb, "TRIGGER", (minutes >= 0 ? "-PT" : "PT") + Math.abs(minutes) + "M", false);
                sb.append("END:VALARM").append(CRLF);
            }
        }
        sb.append("END:VEVENT").append(CRLF);
        mVEvent = sb.toString();
        return this;
    }

    private static List<Integer> reminders(Context context, long eventId) {
        List<Integer> list = new ArrayList<Integer>();
        Cursor r = null;
        try {
            r = context.getContentResolver().query(Reminders.CONTENT_URI,
                    new String[] { Reminders.MINUTES }, Reminders.EVENT_ID + "=?",
                    new String[] { String.valueOf(eventId) }, null);
            while (r != null && r.moveToNext()) {
                list.add(r.getInt(0));
            }
        } catch (RuntimeException e) {
            // No reminders readable: none written.
        } finally {
            if (r != null) {
                r.close();
            }
        }
        return list;
    }

    /** yyyyMMdd for a date (UTC midnight), else yyyyMMdd'T'HHmmss'Z'. */
    static String formatUtc(long millis, boolean date) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(millis);
        String d = String.format(java.util.Locale.US, "%04d%02d%02d", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        if (date) {
            return d;
        }
        return d + String.format(java.util.Locale.US, "T%02d%02d%02dZ", cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }

    /** Appends NAME:value folded at 75 characters; text values are escaped; null/empty values are left out. */
    private static void line(StringBuilder sb, String name, String value, boolean text) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (text) {
            value = value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                    .replace("\r\n", "\\n").replace("\n", "\\n").replace("\r", "\\n");
        }
        String s = name + ":" + value;
        int pos = 0;
        while (s.length() - pos > 75) {
            sb.append(pos == 0 ? "" : " ").append(s, pos, pos + (pos == 0 ? 75 : 74)).append(CRLF);
            pos += pos == 0 ? 75 : 74;
        }
        sb.append(pos == 0 ? "" : " ").append(s.substring(pos)).append(CRLF);
    }

    private static int index(Cursor c, String column) {
        return c.getColumnIndex(column);
    }

    private static boolean isNull(Cursor c, String column) {
        int i = index(c, column);
        return i < 0 || c.isNull(i);
    }

    private static String string(Cursor c, String column) {
        int i = index(c, column);
        return i < 0 ? null : c.getString(i);
    }

    private static int integer(Cursor c, String column, int def) {
        int i = index(c, column);
        return i < 0 || c.isNull(i) ? def : c.getInt(i);
    }

    private static long longValue(Cursor c, String column, long def) {
        int i = index(c, column);
        return i < 0 || c.isNull(i) ? def : c.getLong(i);
    }
}
