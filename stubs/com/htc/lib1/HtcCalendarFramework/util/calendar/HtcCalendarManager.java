// Stand-in for the calendar framework's HtcCalendarManager: event uris, vCalendar export and import through the Calendar provider (com.android.calendar).
package com.htc.lib1.HtcCalendarFramework.util.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar.HtcVCalendar;
import com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar.VCalendarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HtcCalendarManager {

    /** What LucyHelper.checkIfAssociatedNotes answers when a note is linked to the event. */
    public static final Long ASSOCIATE_NOTE_TRUE = Long.valueOf(1);

    /** The progress message sent to import handlers; its data holds "value" and "max". */
    public static final int MESSAGE_IMPORT_PROGRESS = 1;

    /** restoreType of importCalendarOnBackground ("Merge with existing events"): an event whose UID is already there is kept. */
    public static final int RESTORE_MERGE = 1;
    /** restoreType of importCalendarOnBackground ("Replace existing events"): an event whose UID is already there is replaced. */
    public static final int RESTORE_REPLACE = 2;

    private static final String THE_EVENT_PATH = "the-event";
    private static final String EVENT_ID_PARAMETER = "event_id";

    private static HtcCalendarManager sInstance;

    protected final Context mContext;

    protected HtcCalendarManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized HtcCalendarManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HtcCalendarManager(context);
        }
        return sInstance;
    }

    // ---- event uris ----

    /** content://com.android.calendar/events/ID/EventTime/BEGIN/END */
    public Uri generateEventUri(long eventId, long begin, long end) {
        return CalendarContract.Events.CONTENT_URI.buildUpon().appendPath(String.valueOf(eventId))
                .appendPath("EventTime").appendPath(String.valueOf(begin))
                .appendPath(String.valueOf(end)).build();
    }

    public String generateEventUriString(long eventId, long begin, long end) {
        return generateEventUri(eventId, begin, end).toString();
    }

    /**
     * The uri that names the event itself (content://com.android.calendar/the-event?event_id=ID),
     * as notes link to it; null when the event does not exist.
     */
    public Uri generateTheEventUri(long eventId) {
        if (!eventExists(eventId)) {
            return null;
        }
        return Uri.parse("content://" + CalendarContract.AUTHORITY).buildUpon().appendPath(THE_EVENT_PATH)
                .appendQueryParameter(EVENT_ID_PARAMETER, String.valueOf(eventId)).build();
    }

    public String generateTheEventUriString(long eventId) {
        Uri uri = generateTheEventUri(eventId);
        return uri == null ? null : uri.toString();
    }

    /**
     * Turns an event uri (events/ID/EventTime/BEGIN/END, or the-event?event_id=ID with its first
     * instance) into events/ID/EventTime/BEGIN/END of an existing event; null when there is none.
     */
    public Uri uniEventToEventUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        long id;
        try {
            if (THE_EVENT_PATH.equals(uri.getLastPathSegment())) {
                id = Long.parseLong(uri.getQueryParameter(EVENT_ID_PARAMETER));
            } else {
                id = Long.parseLong(uri.getPathSegments().get(1));
                if (uri.getPathSegments().size() >= 5) {
                    return eventExists(id) ? uri : null;
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        Cursor c = query(ContentUris.withAppendedId(Events.CONTENT_URI, id),
                new String[] { Events.DTSTART, Events.DTEND, Events.DURATION }, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            long begin = c.getLong(0);
            long end = begin;
            if (!c.isNull(1)) {
                end = c.getLong(1);
            } else if (!TextUtils.isEmpty(c.getString(2))) {
                com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration d =
                        new com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration();
                try {
                    d.parse(c.getString(2));
                    end = begin + d.getMillis();
                } catch (IllegalArgumentException e) {
                    end = begin;
                }
            }
            return generateEventUri(id, begin, end);
        } finally {
            c.close();
        }
    }

    private boolean eventExists(long eventId) {
        Cursor c = query(ContentUris.withAppendedId(Events.CONTENT_URI, eventId),
                new String[] { Events._ID }, null, null);
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** The event's dtstart, or -1 when it does not exist. */
    private long dtstart(long eventId) {
        Cursor c = query(ContentUris.withAppendedId(Events.CONTENT_URI, eventId),
                new String[] { Events.DTSTART }, null, null);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] args) {
        try {
            return mContext.getContentResolver().query(uri, projection, selection, args, null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- export ----

    /** The event as an iCalendar object, or null when it does not exist. */
    public HtcVCalendar buildVCalendar(long eventId) {
        Cursor c = query(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            return new HtcVCalendar().buildVCalendarFromCursor(mContext, c);
        } finally {
            c.close();
        }
    }

    // ---- import ----

    /** Adds the events and to-dos of the text to the calendar, as new events; returns how many. */
    public int importCalendar(ContentResolver cr, long calendarId, String data) {
        VCalendarUtils utils = new VCalendarUtils();
        if (!utils.parseVCalendar(data)) {
            return 0;
        }
        ArrayList<ContentValues> events = utils.getMultiEventsCV();
        ArrayList<ContentValues> alarms = utils.getMultiEventAlarmsCV();
        events.addAll(utils.getMultiToDoCV());
        alarms.addAll(utils.getMultiToDoAlarmsCV());
        for (ContentValues cv : events) {
            cv.remove(Events.SYNC_DATA7);
        }
        return importCalendar(cr, calendarId, events, alarms, null);
    }

    /**
     * Inserts each event's values (as VCalendarUtils gives them) into the calendar, with the
     * reminder values at the same index; returns how many were inserted. Progress goes to handler.
     */
    public int importCalendar(ContentResolver cr, long calendarId, ArrayList eventValues,
            ArrayList alarmValues, Handler handler) {
        if (eventValues == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < eventValues.size(); i++) {
            ContentValues alarm = alarmValues != null && i < alarmValues.size()
                    ? (ContentValues) alarmValues.get(i) : null;
            if (insertEvent(cr, calendarId, (ContentValues) eventValues.get(i), alarm, null) != null) {
                count++;
            }
            sendProgress(handler, i + 1, eventValues.size());
        }
        return count;
    }

    /**
     * Restores the events of the text into the calendar. existing holds the calendar's events
     * (sync_data7 and _id; one without sync_data7 by the UID HtcVCalendar writes for it from its row
     * id and start): an event whose UID is among them is skipped (restoreType 1) or replaces it (2);
     * others are added. The UIDs are kept in sync_data7. Returns the events written.
     */
    public int importCalendarOnBackground(ContentResolver cr, long calendarId, String data,
            Handler handler, Cursor existing, int restoreType) {
        VCalendarUtils utils = new VCalendarUtils();
        if (!utils.parseVCalendar(data)) {
            return 0;
        }
        Map<String, Long> known = new HashMap<String, Long>();
        if (existing != null && existing.moveToFirst()) {
            int uidIndex = existing.getColumnIndex(Events.SYNC_DATA7);
            int idIndex = existing.getColumnIndex(Events._ID);
            do {
                if (uidIndex >= 0 && idIndex >= 0) {
                    long id = existing.getLong(idIndex);
                    known.put(existing.isNull(uidIndex) ? HtcVCalendar.uidOf(mContext, id, dtstart(id))
                            : existing.getString(uidIndex), id);
                }
            } while (existing.moveToNext());
        }
        ArrayList<ContentValues> events = utils.getMultiEventsCV();
        ArrayList<ContentValues> alarms = utils.getMultiEventAlarmsCV();
        events.addAll(utils.getMultiToDoCV());
        alarms.addAll(utils.getMultiToDoAlarmsCV());
        String[] account = account(cr, calendarId);
        int count = 0;
        for (int i = 0; i < events.size(); i++) {
            ContentValues cv = events.get(i);
            Long oldId = known.get(cv.getAsString(Events.SYNC_DATA7));
            if (oldId != null && restoreType == RESTORE_MERGE) {
                sendProgress(handler, i + 1, events.size());
                continue;
            }
            if (oldId != null) {
                cr.delete(asSyncAdapter(ContentUris.withAppendedId(Events.CONTENT_URI, oldId), account), null, null);
            }
            if (insertEvent(cr, calendarId, cv, alarms.get(i), account) != null) {
                count++;
            }
            sendProgress(handler, i + 1, events.size());
        }
        return count;
    }

    /** account_name and account_type of the calendar, or null. */
    private static String[] account(ContentResolver cr, long calendarId) {
        Cursor c = null;
        try {
            c = cr.query(ContentUris.withAppendedId(Calendars.CONTENT_URI, calendarId),
                    new String[] { Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE }, null, null, null);
            if (c != null && c.moveToFirst()) {
                return new String[] { c.getString(0), c.getString(1) };
            }
        } catch (RuntimeException e) {
            // No calendar: written as the app.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /** Writing sync columns (sync_data7) is for sync adapters: such writes name the calendar's account. */
    private static Uri asSyncAdapter(Uri uri, String[] account) {
        if (account == null) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, account[0])
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, account[1]).build();
    }

    private static Uri insertEvent(ContentResolver cr, long calendarId, ContentValues values,
            ContentValues alarm, String[] account) {
        ContentValues cv = new ContentValues(values);
        cv.put(Events.CALENDAR_ID, calendarId);
        boolean hasAlarm = alarm != null && alarm.containsKey(Reminders.MINUTES);
        cv.put(Events.HAS_ALARM, hasAlarm ? 1 : 0);
        Uri uri = cr.insert(asSyncAdapter(Events.CONTENT_URI, account), cv);
        if (uri != null && hasAlarm) {
            // One Reminders row per alarm: MINUTES_LIST holds them all, MINUTES the first.
            String list = alarm.getAsString(VCalendarUtils.MINUTES_LIST);
            String[] minutes = list != null ? list.split(",") : new String[] { alarm.getAsString(Reminders.MINUTES) };
            Integer method = alarm.getAsInteger(Reminders.METHOD);
            for (String m : minutes) {
                ContentValues r = new ContentValues();
                r.put(Reminders.EVENT_ID, ContentUris.parseId(uri));
                r.put(Reminders.MINUTES, Integer.valueOf(m.trim()));
                r.put(Reminders.METHOD, method != null ? method : Reminders.METHOD_ALERT);
                cr.insert(asSyncAdapter(Reminders.CONTENT_URI, account), r);
            }
        }
        return uri;
    }

    private static void sendProgress(Handler handler, int value, int max) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(MESSAGE_IMPORT_PROGRESS);
        Bundle data = new Bundle();
        data.putInt("value", value);
        data.putInt("max", max);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
