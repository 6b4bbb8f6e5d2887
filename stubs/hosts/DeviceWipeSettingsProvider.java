// Stand-in for the device-wipe program's preference provider (authority com.htc.devicewipe.provider.settings): the preference rows apps report for a query, over SQLite.
package hosts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One table of rows (QUERY_ID, PACKAGE_NAME, PREFERENCE_NAME, PREFERENCE_VALUE), inserted and
 * queried at content://com.htc.devicewipe.provider.settings.
 */
public class DeviceWipeSettingsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.htc.devicewipe.provider.settings";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, QUERY_ID TEXT,"
                        + " PACKAGE_NAME TEXT, PREFERENCE_NAME TEXT, PREFERENCE_VALUE TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query("settings", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/devicewipe-settings";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("settings", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("settings", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("settings", values, selection, selectionArgs);
    }
}
