package com.htc.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance of an event, as the day, week and month views draw it. startDay/endDay are Julian
 * days and startTime/endTime minutes from midnight (an end at midnight is 24 * 60 of the day
 * before). left/right/top/bottom and the cell fields are set by EventGeometry when the event is
 * laid out; column, maxColumns and mGroup by computePositions.
 */
public class Event implements Cloneable {
    private static final String TAG = "Event";

    /** Events shorter than this take this much room, so a zero-length event stays visible. */
    static final int MIN_EVENT_MINUTES = 15;

    private static final String SORT_ORDER = "begin ASC, end DESC, title ASC";

    public long id;
    public long calendarId;
    public int color;
    public CharSequence title;
    public CharSequence location;
    public boolean allDay;
    public String organizer;
    public boolean guestsCanModify;
    public String ownerAccount;
    public int accessLevel;

    public int startDay;
    public int endDay;
    public int startTime;
    public int endTime;
    public long startMillis;
    public long endMillis;

    /**
     * The span of the whole event. A cross-day event cut into one piece a day keeps it here, while
     * startMillis/endMillis hold the piece.
     */
    public long originalStartMillis;
    public long originalEndMillis;
    public boolean mIsCrossDayEvent;

    public String syncAccount;
    public String syncAccountType;
    public String facebookSourceId;
    public String facebookType;
    public String iCalGUID;
    public int mEventAccessPermission;

    // layout, set by EventGeometry
    public float left;
    public float right;
    public float top;
    public float bottom;
    /** left and right within the day cell. */
    public float cellLeft;
    public float cellRight;
    /** The top on the event's first day and the bottom on its last day. */
    public float firstDayTop;
    public float endDayBottom;

    /** Timed events that overlap, directly or through others, share a group. */
    public int mGroup;
    private int column;
    private int maxColumns;

    private String duration;

    public String getTitle() {
        return title == null ? null : title.toString();
    }

    public String getLocation() {
        return location == null ? null : location.toString();
    }

    /**
     * The text drawn in the event's box: the title, then the location when there is one.
     */
    public String getTitleAndLocation() {
        String text = title == null ? "" : title.toString();
        if (!TextUtils.isEmpty(location)) {
            text = text + ", " + location.toString();
        }
        return text;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getMaxColumns() {
        return maxColumns;
    }

    public void setMaxColumns(int maxColumns) {
        this.maxColumns = maxColumns;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Copies every field into dest.
     */
    public void copyTo(Event dest) {
        dest.id = id;
        dest.calendarId = calendarId;
        dest.color = color;
        dest.title = title;
        dest.location = location;
        dest.allDay = allDay;
        dest.organizer = organizer;
        dest.guestsCanModify = guestsCanModify;
        dest.ownerAccount = ownerAccount;
        dest.accessLevel = accessLevel;
        dest.startDay = startDay;
        dest.endDay = endDay;
        dest.startTime = startTime;
        dest.endTime = endTime;
        dest.startMillis = startMillis;
        dest.endMillis = endMillis;
        dest.originalStartMillis = originalStartMillis;
        dest.originalEndMillis = originalEndMillis;
        dest.mIsCrossDayEvent = mIsCrossDayEvent;
        dest.syncAccount = syncAccount;
        dest.syncAccountType = syncAccountType;
        dest.facebookSourceId = facebookSourceId;
        dest.facebookType = facebookType;
        dest.iCalGUID = iCalGUID;
        dest.mEventAccessPermission = mEventAccessPermission;
        dest.left = left;
        dest.right = right;
        dest.top = top;
        dest.bottom = bottom;
        dest.cellLeft = cellLeft;
        dest.cellRight = cellRight;
        dest.firstDayTop = firstDayTop;
        dest.endDayBottom = endDayBottom;
        dest.mGroup = mGroup;
        dest.column = column;
        dest.maxColumns = maxColumns;
        dest.duration = duration;
    }

    /**
     * Loads into events the instances of the days from the Julian day of start on, in start
     * order. Gives up, leaving the list partly filled, as soon as sequenceNumber no longer equals
     * requestId. With splitCrossDay a timed event running over several days becomes one piece a
     * day (only the loaded days).
     */
    static void loadEvents(Context context, ContentResolver resolver, Resources res, ArrayList events,
            long start, int days, boolean splitCrossDay, String selection, String[] selectionArgs,
            int requestId, AtomicInteger sequenceNumber) {
        events.clear();
        String timezone = Utils.getTimeZone(context, null);
        int startDay = HtcTimeUtils.getHTCJulianDay(timezone, start);
        int endDay = startDay + days - 1;

        EventQueryHelper helper = HtcUtils.isHEPDevice(context) ? new HEPEventQueryHelper()
                : new GEPEventQueryHelper();
        Uri uri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_BY_DAY_URI,
                startDay + "/" + endDay);
        Cursor cursor = null;
        StringBuilder ids = new StringBuilder();
        try {
            cursor = resolver.query(uri, helper.getProjection(), selection,
                    selectionArgs, SORT_ORDER);
            if (cursor == null) {
                Log.w(TAG, "loadEvents: no cursor");
                return;
            }
            while (cursor.moveToNext()) {
                if (sequenceNumber.get() != requestId) {
                    return;
                }
                Event e = helper.generateEventFromCursor(context, res, cursor);
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(e.id);
                events.add(e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        helper.querySyncData(context, events, ids.toString());

        if (splitCrossDay) {
            splitCrossDayEvents(events, startDay, endDay, timezone);
        }
    }

    /**
     * Replaces each timed event whose days differ by one piece for each of its days within
     * firstDay..lastDay, in place.
     */
    private static void splitCrossDayEvents(ArrayList events, int firstDay, int lastDay,
            String timezone) {
        Time time = new Time(timezone);
        ArrayList result = new ArrayList();
        int size = events.size();
        for (int i = 0; i < size; i++) {
            Event e = (Event) events.get(i);
            if (e.allDay || e.startDay >= e.endDay) {
                result.add(e);
                continue;
            }
            int from = Math.max(e.startDay, firstDay);
            int to = Math.min(e.endDay, lastDay);
            for (int day = from; day <= to; day++) {
                Event piece = new Event();
                e.copyTo(piece);
                piece.mIsCrossDayEvent = true;
                piece.startDay = day;
                piece.endDay = day;
                if (day != e.startDay) {
                    piece.startTime = 0;
                    HtcTimeUtils.setHTCJulianDay(time, day);
                    piece.startMillis = time.normalize(true);
                }
                if (day != e.endDay) {
                    piece.endTime = 24 * 60;
                    HtcTimeUtils.setHTCJulianDay(time, day + 1);
                    piece.endMillis = time.normalize(true);
                }
                result.add(piece);
            }
        }
        events.clear();
        events.addAll(result);
    }

    /**
     * Lays out the events side by side. All-day events that share a day get different columns
     * (rows of the all-day area); timed events that overlap in time get different columns, and
     * each event's maxColumns is the number of columns its group needs. The list order is kept.
     */
    public static void computePositions(ArrayList events) {
        ArrayList allDayEvents = new ArrayList();
        ArrayList timedEvents = new ArrayList();
        int size = events.size();
        for (int i = 0; i < size; i++) {
            Event e = (Event) events.get(i);
            if (e.allDay) {
                allDayEvents.add(e);
            } else {
                timedEvents.add(e);
            }
        }
        Collections.sort(allDayEvents, new Comparator() {
            public int compare(Object o1, Object o2) {
                Event e1 = (Event) o1;
                Event e2 = (Event) o2;
                if (e1.startDay != e2.startDay) {
                    return e1.startDay < e2.startDay ? -1 : 1;
                }
                // the longer first, so it keeps the lower column
                return e1.endDay == e2.endDay ? 0 : (e1.endDay > e2.endDay ? -1 : 1);
            }
        });
        Collections.sort(timedEvents, new Comparator() {
            public int compare(Object o1, Object o2) {
                Event e1 = (Event) o1;
                Event e2 = (Event) o2;
                if (e1.startMillis != e2.startMillis) {
                    return e1.startMillis < e2.startMillis ? -1 : 1;
                }
                long end1 = layoutEnd(e1);
                long end2 = layoutEnd(e2);
                return end1 == end2 ? 0 : (end1 > end2 ? -1 : 1);
            }
        });

        // all-day events, by day; an event takes the first column free on its first day
        int group = 0;
        ArrayList groupEvents = new ArrayList();
        ArrayList columnEnds = new ArrayList();
        int groupEndDay = Integer.MIN_VALUE;
        size = allDayEvents.size();
        for (int i = 0; i < size; i++) {
            Event e = (Event) allDayEvents.get(i);
            if (e.startDay > groupEndDay) {
                closeGroup(groupEvents, columnEnds.size());
                columnEnds.clear();
                group++;
            }
            e.mGroup = group;
            e.column = takeColumn(columnEnds, e.startDay, e.endDay, true);
            groupEvents.add(e);
            groupEndDay = Math.max(groupEndDay, e.endDay);
        }
        closeGroup(groupEvents, columnEnds.size());

        // timed events, by time
        group = 0;
        columnEnds.clear();
        long groupEnd = Long.MIN_VALUE;
        size = timedEvents.size();
        for (int i = 0; i < size; i++) {
            Event e = (Event) timedEvents.get(i);
            long end = layoutEnd(e);
            if (e.startMillis >= groupEnd) {
                closeGroup(groupEvents, columnEnds.size());
                columnEnds.clear();
                group++;
            }
            e.mGroup = group;
            e.column = takeColumn(columnEnds, e.startMillis, end, false);
            groupEvents.add(e);
            groupEnd = Math.max(groupEnd, end);
        }
        closeGroup(groupEvents, columnEnds.size());
    }

    private static long layoutEnd(Event e) {
        return Math.max(e.endMillis, e.startMillis + MIN_EVENT_MINUTES * 60000L);
    }

    /**
     * Returns the first column whose last event has ended by start (all-day: ended before the
     * start day), opening a new column when none has, and records end for it.
     */
    private static int takeColumn(ArrayList columnEnds, long start, long end, boolean byDay) {
        int count = columnEnds.size();
        for (int col = 0; col < count; col++) {
            long last = ((Long) columnEnds.get(col)).longValue();
            if (byDay ? last < start : last <= start) {
                columnEnds.set(col, Long.valueOf(end));
                return col;
            }
        }
        columnEnds.add(Long.valueOf(end));
        return count;
    }

    private static void closeGroup(ArrayList groupEvents, int columns) {
        int size = groupEvents.size();
        for (int i = 0; i < size; i++) {
            ((Event) groupEvents.get(i)).maxColumns = columns;
        }
        groupEvents.clear();
    }
}
