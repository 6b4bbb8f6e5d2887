/*
 * Shows parsed calendar events before they are imported. The adapter holds one ContentValues per
 * event, and getView writes its title and a formatted time into each row. The static formatTime
 * turns the start, the end or duration, and the all-day flag into a localized date range, and can
 * be called without an adapter.
 */
package com.htc.calendar.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.calendar.R;

import java.util.ArrayList;

/**
 * Rows of the import preview: each event's title and time, from its ContentValues of Events
 * columns as the file gave them.
 */
public class VCalendarPreviewAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int layoutId;

    public VCalendarPreviewAdapter(Context context, int layoutId, ArrayList eventValues) {
        super(context, layoutId, eventValues);
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(layoutId, parent, false);
        }
        // Items must be ContentValues; the list is raw, so any other item fails at this cast.
        ContentValues values = (ContentValues) getItem(position);
        ((TextView) view.findViewById(R.id.vcal_preview_title)).setText(values.getAsString(Events.TITLE));
        ((TextView) view.findViewById(R.id.vcal_preview_time)).setText(formatTime(getContext(), values));
        return view;
    }

    /**
     * The event's date and time range; an all-day event's dates are UTC days. Events with a rule
     * carry a duration instead of dtend: the first occurrence is shown.
     */
    public static String formatTime(Context context, ContentValues values) {
        Long start = values.getAsLong(Events.DTSTART);
        // An event without a start time gets an empty string instead of an invented date.
        if (start == null) {
            return "";
        }
        // ALL_DAY may be absent, so it is null-checked before it is compared; absent or 0 means a
        // timed event.
        boolean allDay = values.getAsInteger(Events.ALL_DAY) != null && values.getAsInteger(Events.ALL_DAY) != 0;
        Long end = values.getAsLong(Events.DTEND);
        // Without dtend, the end is the start plus the parsed DURATION, so a one-hour duration
        // after a 9:00 start gives 10:00; if parsing throws, the end equals the start and a single
        // point in time is shown.
        if (end == null) {
            com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration duration =
                    new com.htc.lib1.HtcCalendarFramework.calendarcommon2.Duration();
            try {
                duration.parse(values.getAsString(Events.DURATION));
                end = start + duration.getMillis();
            } catch (RuntimeException e) {
                end = start;
            }
        }
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR;
        // All-day times are UTC midnights, so formatting them in UTC keeps the dates from shifting
        // by a day in other zones.
        if (allDay) {
            return DateUtils.formatDateRange(context, new java.util.Formatter(), start, end, flags, "UTC").toString();
        }
        // Timed events are formatted in the device's zone, with the time of day added.
        return DateUtils.formatDateRange(context, start, end, flags | DateUtils.FORMAT_SHOW_TIME);
    }
}
