// Stand-in for the older package name of the calendar framework's HtcCalendarManager: the same manager, handing out this package's HtcVCalendar.
package com.htc.util.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Events;

import com.htc.util.calendar.vcalendar.HtcVCalendar;

public class HtcCalendarManager extends com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager {

    private static HtcCalendarManager sInstance;

    protected HtcCalendarManager(Context context) {
        super(context);
    }

    public static synchronized HtcCalendarManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HtcCalendarManager(context);
        }
        return sInstance;
    }

    @Override
    public HtcVCalendar buildVCalendar(long eventId) {
        Cursor c = mContext.getContentResolver().query(
                ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            HtcVCalendar vcal = new HtcVCalendar();
            vcal.buildVCalendarFromCursor(mContext, c);
            return vcal;
        } finally {
            c.close();
        }
    }
}
