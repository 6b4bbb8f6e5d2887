/*
 * Exposes a content provider under AUTHORITY with three URI patterns registered in onCreate. The
 * vcalendar pattern serves read-only files from the app's private files directory through openFile
 * and reports a vCalendar MIME type. check_meeting_conflict runs an instances query over the
 * caller's time range and answers with a one-row cursor holding "1" or "0", and
 * get_visible_id_list returns one row per visible calendar id. Insert, update and delete always
 * throw, and any unmatched URI is rejected with an exception.
 */
package com.htc.calendar;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

public class CalendarFileProvider extends ContentProvider {
    private static boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private final static String TAG = "CalendarFileProvider";

    /**
     * Recognized URI
     * calendar-vcalendar   content://com.htc.calendar/vcalendar/#/*
     */
    private static final int VCALENDAR = 1;

    /**
     * For meeting invitation checking if conflict.
     */
    private static final int MEETING_CONFLICT = 2;

    /**
     * For get visible calendar id list
     */
    private static final int GET_VISIBLE_ID_LIST = 3;

    public static final String AUTHORITY = "com.htc.calendar";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * The matcher starts empty and matches nothing until addUriMatches runs from onCreate, which
     * registers the three codes above.
     */
    protected UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public CalendarFileProvider() {
        super();
    }

    @Override
    public int delete(Uri uri, String arg1, String[] arg2) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public String getType(Uri uri) {
        // Only the vcalendar pattern has a type; the other two matched patterns still throw here,
        // as do unmatched URIs.
        switch (mUriMatcher.match(uri)) {
            case VCALENDAR:
                return "text/x-vcalendar";
    
            default:
                throw new UnsupportedOperationException("Not supported by this provider");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public boolean onCreate() {
        addUriMatches();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        // The vcalendar case matches but builds no cursor, so query returns null for it; file
        // content is read through openFile.
        switch (mUriMatcher.match(uri)) {
            case VCALENDAR:
                break;
            case MEETING_CONFLICT:
                retCursor = checkMeetingConflict(selectionArgs);
                break;
            case GET_VISIBLE_ID_LIST:
                retCursor = buildVisibleIdListCursor();
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return retCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    public static String constructUri(String file){
        // Absolute strings come back unchanged after parsing. A relative one is appended to
        // AUTHORITY_URI with no separator added, so it must bring its own leading slash. For
        // example, "/vcalendar/5/a.vcs" becomes AUTHORITY_URI followed by /vcalendar/5/a.vcs.
        Uri uri = Uri.parse(file);
        if(!uri.isAbsolute()){
            uri = Uri.parse(AUTHORITY_URI + file);
        }
        return uri.toString();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (uri == null) {
            throw new IllegalArgumentException("Empty of uri");
        }
        Log.v(TAG, "NAME:" + uri.getPath());
        String uriName = null;
        String filePath = null;
        File file = null;
        switch (mUriMatcher.match(uri)) {
            // calendar-vcalendar   content://com.htc.calendar/vcalendar/#/*
            case VCALENDAR:
                // Only the first two path segments form the file name. For
                // .../vcalendar/12/invite.vcs this gives /vcalendar/12 under the files directory,
                // and the trailing segment the pattern requires does not affect which file opens.
                String folderName = "/" + uri.getPathSegments().get(0);
                uriName = folderName + "/" + uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(uriName)) {
                    throw new IllegalArgumentException("It need specify the file name: " + uri);
                }

                Log.v(TAG, "openFile --> " + uri + " NAME:" + uriName);
                // The leading slash in uriName supplies the separator between the files directory
                // path and the name.
                filePath = getContext().getFilesDir() + uriName;
                Log.v(TAG, "filePath --> " + filePath);
                file = new File(filePath);
                // A missing file is reported as FileNotFoundException before opening. The mode
                // argument is ignored, and the descriptor is always read-only.
                if (!file.exists()) {
                    throw new FileNotFoundException();
                }
                try {
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

                } catch (FileNotFoundException e) {
                    Log.e(TAG, "File not found: " + filePath, e);
                    throw new FileNotFoundException();
                }

            default:
                throw new IllegalArgumentException("the uri is invalid:" + uri);
        }
    }

    /**
     * Build cursor with following columns for checking meeting conflict
     * Columns:
     *      isEventConflict
     */
    private Cursor checkMeetingConflict(String[] selectionArgs) {
        // Steps run in order: query, reduce the result to the one-row answer, then close the
        // source cursor, which the answer no longer needs because it holds only a copied string.
        Log.i(TAG, "checkMeetingConflict++");
        ContentResolver resolver = getContext().getContentResolver();

        Cursor events = queryConflictEvents(selectionArgs, resolver);
        Cursor resultCursor = buildCheckMeetingCursor(events);

        if (events != null) {
            events.close();
        }

        Log.d(TAG, "checkMeetingConflict resultCursor size = " + resultCursor.getCount());
        return resultCursor;
    }

    private Cursor queryConflictEvents(String[] selectionArgs, ContentResolver resolver) {
        Log.d(TAG, "queryConflictEvents ++");
        Long startMillis = 0l, endMillis = 0l;
        String guid = "";
        Cursor events = null;

        // selectionArgs must hold at least three entries: guid, start millis and end millis as
        // decimal strings. A null start or end only logs and leaves that bound at 0, while
        // non-numeric text makes Long.parseLong throw NumberFormatException.
        if (selectionArgs != null && selectionArgs.length > 2) {
            if (selectionArgs[0] != null) {
                guid = selectionArgs[0];
            } else if (selectionArgs[0] == null || selectionArgs[0].length() == 0) {
                throw new IllegalArgumentException("selectionArgs error! guid is null!");
            }
            if (selectionArgs[1] != null) {
                startMillis = Long.parseLong(selectionArgs[1]);
            } else {
                Log.w(TAG, "queryConflictEvents selectionArgs[1] is null");
            }
            if (selectionArgs[2] != null) {
                endMillis = Long.parseLong(selectionArgs[2]);
            } else {
                Log.w(TAG, "queryConflictEvents selectionArgs[2] is null");
            }
        } else {
            throw new IllegalArgumentException("selectionArgs error!");
        }

        String[] projection = new String[] {
            CalendarContract.Instances._ID
        };

        Time time = new Time();
        time.setToNow();
        // Both bounds become Julian day numbers using the device's current UTC offset, taken from
        // a Time set to now. That day range becomes the start/end path appended to the Instances
        // by-day URI.
        int startjulianDay = Time.getJulianDay(startMillis, time.gmtoff);
        int endJulianDay = Time.getJulianDay(endMillis, time.gmtoff);

        Uri uri = Uri.withAppendedPath(CalendarContract.Instances.CONTENT_BY_DAY_URI, startjulianDay + "/" + endJulianDay);

        ArrayList<Integer> visibleCalendarIds = HtcUtils.getVisibleCalendarIds(getContext());
        Iterator<Integer> iter = visibleCalendarIds.iterator();
        // Builds an IN list from the visible calendar ids with -1 appended last. Ids 3 and 7 give
        // (3,7,-1), and an empty visible set still gives the valid list (-1).
        String calendarIds = "(";
        while (iter.hasNext()) {
            calendarIds = calendarIds + iter.next() + ",";
        }
        calendarIds = calendarIds + "-1" + ")";
        // Timed rows match when begin is before the end bound and end is after the start bound, so
        // they overlap the range. All-day rows match only when their whole startDay to endDay span
        // lies inside the Julian day range.
        String where = "( begin < " + endMillis
                + " AND end > " + startMillis + ") OR ((allDay= 1) AND (startDay >= "
                + startjulianDay + " AND endDay <= " + endJulianDay + "))";

        // the guid is bound as a selection argument
        where = "((" + where
                + " AND (account_type <> '" + HtcExCalendar.getHtcFacebookAccountType(getContext()) + "')) OR "
                + "(account_type = '" + HtcExCalendar.getHtcFacebookAccountType(getContext()) + "' AND sync_data2 <> 0)) AND "
                + "(sync_data7 <> ? or sync_data7 IS NULL) AND "
                + "((" + "calendar_id not in (Select _id from Calendars where calendar_access_level<500))"
                + " AND (account_type <> 'HTC_BirthdayEvent')"
                + " AND (calendar_id in " + calendarIds + "))";

        // The final clause also keeps rows of the HtcExCalendar helper's account type only when
        // sync_data2 is non-zero, and drops rows whose sync_data7 equals the guid bound as the
        // single ? argument. It also drops calendars whose calendar_access_level is below 500, the
        // birthday account type literal, and calendars outside the visible id list.
        Log.d(TAG, "queryConflictEvents where = " + where);

        try {
            // Any exception from the resolver is logged and leaves events null, which
            // buildCheckMeetingCursor then reports as "0".
            events = resolver.query(uri, projection, where, new String[] { guid }, null);
        } catch (Exception e) {
            Log.e(TAG, "queryConflictEvents query error e = " + e.toString());
        }

        Log.d(TAG, "queryConflictEvents --");
        return events;
    }

    private Cursor buildCheckMeetingCursor(Cursor conflictEvents) {
        Log.d(TAG, "buildCheckMeetingCursor");
        String[] columns = new String[] {
            "isEventConflict"
        };
        MatrixCursor matrixCursor = new MatrixCursor(columns);

        // The cursor always has exactly one row: "1" when the query returned at least one
        // instance, otherwise "0", including when the cursor is null.
        if (conflictEvents != null && conflictEvents.getCount() > 0) {
            matrixCursor.addRow(new Object[] {
                "1"
            });
        } else {
            if (conflictEvents == null) {
                Log.w(TAG, "buildCheckMeetingCursor cursor null");
            } else {
                Log.d(TAG, "buildCheckMeetingCursor cursor size = " + conflictEvents.getCount());
            }
            matrixCursor.addRow(new Object[] {
                "0"
            });
        }

        return matrixCursor;
    }

    private Cursor buildVisibleIdListCursor() {
        Log.d(TAG, "buildVisibleIdListCursor");
        String[] columns = new String[] {
            "calendar_id"
        };
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // Ids are written as strings in a single calendar_id column; an empty visible list yields
        // a cursor with that column but no rows.
        ArrayList<Integer> visibleCalendarIds = HtcUtils.getVisibleCalendarIds(getContext());
        Log.d(TAG, "buildVisibleIdListCursor visibleCalendarIds.size = " + visibleCalendarIds.size());

        if (visibleCalendarIds.size() > 0) {
            for (int i = 0; i < visibleCalendarIds.size(); ++i) {
                matrixCursor.addRow(new Object[] {
                    Integer.toString(visibleCalendarIds.get(i))
                });
            }
        }
        return matrixCursor;
    }

    private void addUriMatches() {
        // # matches only a numeric segment and * matches any text. So vcalendar/12/a.vcs matches,
        // while vcalendar/abc/a.vcs does not and falls to the default branches.
        mUriMatcher.addURI(AUTHORITY, "vcalendar/#/*", VCALENDAR);
        mUriMatcher.addURI(AUTHORITY, "check_meeting_conflict", MEETING_CONFLICT);
        mUriMatcher.addURI(AUTHORITY, "get_visible_id_list", GET_VISIBLE_ID_LIST);
    }
}
