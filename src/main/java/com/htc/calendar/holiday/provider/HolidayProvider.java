/*
 * Exposes the holiday database's two tables through one URI path per table. The static UriMatcher
 * turns each request URI into a table code, and every operation branches on that code. Queries
 * first check the requested columns against a per-table whitelist. Inserts and deletes are
 * accepted only for the holiday table, while updates work on either table. Each write notifies
 * observers of the request URI, and returned cursors are registered on that same URI. The helper
 * and resolver fields are set once in onCreate and used by every other method.
 */
package com.htc.calendar.holiday.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Content provider to provide the holidays
 */
public class HolidayProvider extends ContentProvider {
    /** Authority of the holiday provider */
    public static final String AUTHORITY = HolidayContract.CONTENT_AUTHORITY;

    /** MIME type for holidays table*/
    public static final String CONTENT_TYPE_HOLIDAYS = "vnd.android.cursor.dir/"
            + HolidayDBHelper.TABLE_HOLIDAY;

    /** MimeType for version table */
    public static final String CONTENT_TYPE_VERISON = "vnd.android.cursor.dir/"
            + HolidayDBHelper.TABLE_VERSION;

    /** ID matcher for Version table */
    private static final int VERISON = 10;

    /** ID matcher for Holiday table */
    private static final int HOLIDAY = 11;

    /**
     * Unmatched URIs resolve to NO_MATCH (-1), which every switch below rejects with
     * IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private HolidayDBHelper dbHelper;

    private ContentResolver contentResolver;

    static {
        // Only the bare table-name paths are registered, with no id suffix. A URI such as
        // ".../Holiday/7" therefore does not match.
        uriMatcher.addURI(AUTHORITY, HolidayDBHelper.TABLE_HOLIDAY, HOLIDAY);
        uriMatcher.addURI(AUTHORITY, HolidayDBHelper.TABLE_VERSION, VERISON);
    }

    @Override
    public boolean onCreate() {
        Log.v("HolidayProvider_Log", " onCreate");
        // Every CRUD method dereferences dbHelper, so this must run before any request. The
        // database file itself is opened lazily on the first getWritableDatabase call.
        initialize(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Log.v("HolidayProvider_Log", "getType  uri is :" + uri);
        String contentType;
        switch (uriMatcher.match(uri)) {
            case VERISON:
                contentType = CONTENT_TYPE_VERISON;
                break;
            case HOLIDAY:
                contentType = CONTENT_TYPE_HOLIDAYS;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return contentType;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        Log.v("HolidayProvider_Log", "uri is :" + uri);
        int uriType = uriMatcher.match(uri);
        // This runs before the switch. With a non-null projection, an unknown URI fails inside
        // getProjection ("Unknown uriType: -1"); with a null projection, it fails in the switch
        // below.
        checkProjection(uriType, projection);
        Log.v("HolidayProvider_Log", "query uriType is :" + uriType);
        switch (uriType) {
            case VERISON:
                builder.setTables(HolidayDBHelper.TABLE_VERSION);
                break;
            case HOLIDAY:
                builder.setTables(HolidayDBHelper.TABLE_HOLIDAY);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // No grouping or having clause is used. A null projection selects every column of the
        // chosen table.
        Cursor cursor = builder.query(dbHelper.getWritableDatabase(), projection,
                selection, selectionArgs, null, null, sortOrder);
        Log.v("HolidayProvider_Log", "query cursor is :" + cursor);
        // Registering the request URI lets the cursor observe notifyChange calls that insert,
        // delete and update make on the same URI.
        cursor.setNotificationUri(contentResolver, uri);
        return cursor;
    }

    private void initialize(Context context) {
        dbHelper = new HolidayDBHelper(context);
        contentResolver = context.getContentResolver();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = 0;
        switch (uriType) {
            case HOLIDAY:
                // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
                // inserted.
                id = db.insert(HolidayDBHelper.TABLE_HOLIDAY, null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        if (contentResolver != null) {
            contentResolver.notifyChange(uri, null);
        }
        // The row id is appended to the request URI; for example, id 7 yields a URI ending in
        // "Holiday/7".
        return Uri.parse(uri + "/" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        Log.v("HolidayProvider_Log", "delete uri is :" + uri + " uriType is :" + uriType);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {
            case HolidayProvider.HOLIDAY:
                // A null selection passes no WHERE clause, so every holiday row is removed.
                rowsDeleted = db.delete(HolidayDBHelper.TABLE_HOLIDAY, selection, selectionArgs);
                break;

            default:
                // The version table cannot be deleted from through this provider, only updated.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        if (contentResolver != null) {
            contentResolver.notifyChange(uri, null);
        }
        return rowsDeleted;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {
            case VERISON:
                // The helper seeds this table with a single row, so a null selection updates that
                // row.
                rowsUpdated = db.update(HolidayDBHelper.TABLE_VERSION, values, selection,
                        selectionArgs);
                break;
            case HOLIDAY:
                rowsUpdated = db.update(HolidayDBHelper.TABLE_HOLIDAY, values, selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified even when zero rows changed.
        if (contentResolver != null) {
            contentResolver.notifyChange(uri, null);
        }
        return rowsUpdated;
    }

    /**
     * Column lists are compared as sets, so duplicates and order don't matter, and an empty array
     * always passes.
     */
    private void checkProjection(int uriType, String[] projection) {
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays
                    .asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays
                    .asList(getProjection(uriType)));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException(
                        "Unknown columns in projection");
            }
        }
    }

    /**
     * Supplies the whitelist of column names per table, matching the columns the helper creates.
     */
    private String[] getProjection(int uriType) {
        String[] availableColumns;
        if (uriType == HOLIDAY) {
            availableColumns = new String[] { HolidayContract.HolidayColumns.HOLIDAY_COLUMN_ID,
                    HolidayContract.HolidayColumns.HOLIDAY_COLUMN_YEAR,
                    HolidayContract.HolidayColumns.HOLIDAY_COLUMN_MONTH,
                    HolidayContract.HolidayColumns.HOLIDAY_COLUMN_DAY,
                    HolidayContract.HolidayColumns.HOLIDAY_COLUMN_DATE_TEXT,
                    HolidayContract.HolidayColumns.HOLIDAY_COLUMN_CN_NAME,
                    HolidayContract.HolidayColumns.HOLIDAY_COLUMN_TW_NAME,
                    HolidayContract.HolidayColumns.HOLIDAY_COLUMN_IS_WORK_DAY};
        } else if (uriType == VERISON) {
            availableColumns = new String[] { HolidayContract.VerisonColumns.VERISON_COLUMN_ID,
                    HolidayContract.VerisonColumns.VERISON_CURRENT,
                    HolidayContract.VerisonColumns.VERISON_PREVIOUS,
                    HolidayContract.VerisonColumns.VERISON_UPDATE};
        } else {
            // Reached with -1 when the URI matched neither table, whenever a projection was
            // supplied.
            throw new IllegalArgumentException("Unknown uriType: " + uriType);
        }
        return availableColumns;
    }
}
