// Stand-in for the calendar framework's LucyHelper: links notes of the notes app's provider (content://com.htc.lucy/notes/data) to calendar events.
package com.htc.lib1.HtcCalendarFramework.util.calendar.notes;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Each note row holds in "calendar_event" the event uri string it is linked to (see
 * HtcCalendarManager.generateTheEventUriString), or null.
 */
public final class LucyHelper {
    private LucyHelper() {
    }

    public static final Uri LUCY_CONTENT_URI = Uri.parse("content://com.htc.lucy/notes/data");
    private static final String COLUMN_EVENT = "calendar_event";
    private static final String EVENT_ID_PARAMETER = "event_id";

    /** The id of the note linked to the event uri, or -1 when there is none. */
    public static Long getAssociatedNotesId(Context context, String eventUri) {
        if (TextUtils.isEmpty(eventUri)) {
            return -1L;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(LUCY_CONTENT_URI, new String[] { "_id" },
                    COLUMN_EVENT + "=?", new String[] { eventUri }, null);
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            // No notes provider: no note.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1L;
    }

    /** 1 when a note is linked to the event uri, else 0 (see HtcCalendarManager.ASSOCIATE_NOTE_TRUE). */
    public static Long checkIfAssociatedNotes(Context context, String eventUri) {
        return getAssociatedNotesId(context, eventUri) >= 0 ? 1L : 0L;
    }

    /**
     * Links note id to the event uri (attach) or removes its link. Returns the note's uri, or null
     * when no such note was updated.
     */
    public static Uri setAssociation(Context context, long id, String eventUri, boolean attach) {
        ContentValues values = new ContentValues();
        if (attach) {
            values.put(COLUMN_EVENT, eventUri);
        } else {
            values.putNull(COLUMN_EVENT);
        }
        Uri noteUri = ContentUris.withAppendedId(LUCY_CONTENT_URI, id);
        try {
            int n = context.getContentResolver().update(LUCY_CONTENT_URI, values, "_id=?",
                    new String[] { String.valueOf(id) });
            return n > 0 ? noteUri : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The ids (Long) of the events that have a note linked to them. */
    public static ArrayList<Long> getAssociatedEvents2(Context context) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(LUCY_CONTENT_URI, new String[] { COLUMN_EVENT },
                    COLUMN_EVENT + " IS NOT NULL", null, null);
            while (c != null && c.moveToNext()) {
                String s = c.getString(0);
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                String id = Uri.parse(s).getQueryParameter(EVENT_ID_PARAMETER);
                try {
                    if (id != null && !ids.contains(Long.valueOf(id))) {
                        ids.add(Long.valueOf(id));
                    }
                } catch (NumberFormatException e) {
                    // Not an event uri of this calendar.
                }
            }
        } catch (RuntimeException e) {
            // No notes provider: no events.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ids;
    }
}
