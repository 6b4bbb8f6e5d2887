/*
 * Supplies the event columns read by the backup query, picking one of two arrays by platform API
 * level.
 */
package com.htc.calendar;

import android.provider.CalendarContract.Events;

import com.htc.lib1.HtcCalendarFramework.util.calendar.VersionCheckUtils;

public class CalendarBackupConstants {

    /**
     * Both arrays list the same 21 columns at indexes 0 to 20, so those index comments hold for
     * either array. Only index 21 differs.
     */
    private static final String[] eventProjectionLegacy = new String[]{
            Events.DESCRIPTION,//0
            Events.DTEND,//1
            Events.DTSTART,//2
            Events.DURATION,//3
            Events.HAS_ALARM,//4
            Events.LAST_DATE,//5
            Events.RRULE,//6
            Events.RDATE,//7
            Events.EXRULE,//8
            Events.EXDATE,//9
            Events.STATUS,//10
            Events.TITLE,//11
            Events.EVENT_LOCATION,//12
            Events.SYNC_DATA7,//13
            Events.CALENDAR_TIME_ZONE,//14
            Events._ID,//15
            Events.CALENDAR_ID,//16
            Events.ALL_DAY,//17
            Events.EVENT_TIMEZONE,//18
            Events.SYNC_DATA9,//19
            Events.EVENT_END_TIMEZONE,//20
            "iCalGUID"//21
    };

    /**
     * Chosen from API 21 on, where index 21 holds the account type instead of the column named by
     * a string literal in the legacy array.
     */
    private static final String[] eventProjectionApi21 = new String[]{
        Events.DESCRIPTION,//0
        Events.DTEND,//1
        Events.DTSTART,//2
        Events.DURATION,//3
        Events.HAS_ALARM,//4
        Events.LAST_DATE,//5
        Events.RRULE,//6
        Events.RDATE,//7
        Events.EXRULE,//8
        Events.EXDATE,//9
        Events.STATUS,//10
        Events.TITLE,//11
        Events.EVENT_LOCATION,//12
        Events.SYNC_DATA7,//13
        Events.CALENDAR_TIME_ZONE,//14
        Events._ID,//15
        Events.CALENDAR_ID,//16
        Events.ALL_DAY,//17
        Events.EVENT_TIMEZONE,//18
        Events.SYNC_DATA9,//19
        Events.EVENT_END_TIMEZONE,//20
        Events.ACCOUNT_TYPE//21
    };

    /**
     * Returns the shared static array itself, not a copy, so a change a caller makes would affect
     * every later query.
     */
    public static String[] getBackupEventProjection() {
        return VersionCheckUtils.afterAPI21()
                ? eventProjectionApi21 : eventProjectionLegacy;
    }
}
