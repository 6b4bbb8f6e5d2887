package com.htc.calendar;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * Single-choice list of the system's region time zones ("Area/City" ids), sorted by their GMT
 * offset now and then by name. Each row shows its city name, optionally followed by the offset,
 * for example "Paris (GMT+01:00)".
 */
public class TimezoneAdapter extends ArrayAdapter<TimezoneAdapter.TimezoneRow> {
    private String currentTimezone;

    /**
     * currentTimezone is the id of the zone chosen now, or "" for none. showOffset adds the GMT
     * offset to each display name.
     */
    public TimezoneAdapter(Context context, String currentTimezone, boolean showOffset) {
        super(context, android.R.layout.simple_list_item_single_choice, buildRows(showOffset));
        this.currentTimezone = currentTimezone;
    }

    private static ArrayList<TimezoneRow> buildRows(boolean showOffset) {
        ArrayList<TimezoneRow> rows = new ArrayList<TimezoneRow>();
        long now = System.currentTimeMillis();
        for (String id : TimeZone.getAvailableIDs()) {
            // Only "Area/City" ids are offered. Fixed-offset and legacy ids such as "Etc/GMT+1" or
            // "EST" are left out.
            if (id.indexOf('/') < 0 || id.startsWith("Etc/") || id.startsWith("SystemV/")) {
                continue;
            }
            int offset = TimeZone.getTimeZone(id).getOffset(now);
            String city = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
            String name = showOffset ? city + " (" + gmtOffset(offset) + ")" : city;
            rows.add(new TimezoneRow(id, name, offset));
        }
        Collections.sort(rows, new Comparator<TimezoneRow>() {
            public int compare(TimezoneRow a, TimezoneRow b) {
                if (a.mOffset != b.mOffset) {
                    return a.mOffset < b.mOffset ? -1 : 1;
                }
                return a.mDisplayName.compareToIgnoreCase(b.mDisplayName);
            }
        });
        return rows;
    }

    /**
     * For example 19800000 ms gives "GMT+05:30" and -18000000 ms gives "GMT-05:00".
     */
    static String gmtOffset(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format("GMT%c%02d:%02d", offsetMillis < 0 ? '-' : '+', minutes / 60,
                minutes % 60);
    }

    /**
     * Returns the row of the zone with this id, or -1 when it is not listed.
     */
    public int getRowById(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < getCount(); i++) {
            if (id.equals(getItem(i).mId)) {
                return i;
            }
        }
        return -1;
    }

    public void setCurrentTimezone(String id) {
        currentTimezone = id;
    }

    /**
     * Drops every row and the current choice.
     */
    public void clearTimzone() {
        clear();
        currentTimezone = "";
    }

    /**
     * One zone. toString gives the display name, which the list row shows.
     */
    public static class TimezoneRow {
        public final String mId;
        public final String mDisplayName;
        final int mOffset;

        TimezoneRow(String id, String displayName, int offset) {
            mId = id;
            mDisplayName = displayName;
            mOffset = offset;
        }

        @Override
        public String toString() {
            return mDisplayName;
        }
    }
}
