// Stand-in for the weather sync service's provider (authority com.htc.sync.provider.weather): saved cities and their weather over SQLite.
package hosts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * content://com.htc.sync.provider.weather/locations: the cities each app saved (app, name, code,
 * latitude, longitude, country, timezone), in _id order.
 * content://com.htc.sync.provider.weather/weather/code/CODE: the weather of one city code, one row
 * per forecast day in the order written (fstDate, fstName, fstConditionId, fstHighTempC,
 * fstHighTempF, fstLowTempC, fstLowTempF); the first row also carries the current weather
 * (curLocName, curConditionId, curTempC, curTempF). Inserting a row there adds a day, deleting
 * there drops that city's weather.
 * content://com.htc.sync.provider.weather/weather/current: the weather of the first city that the
 * location service (app com.htc.htclocationservice) saved.
 * After each weather write the provider broadcasts com.htc.sync.provider.weather.result with the
 * written request's Uri as category, as the sync service does when new weather arrives.
 */
public class WeatherProvider extends ContentProvider {

    public static final String AUTHORITY = "com.htc.sync.provider.weather";
    public static final String CURRENT_LOCATION_APP = "com.htc.htclocationservice";
    public static final String ACTION_RESULT = "com.htc.sync.provider.weather.result";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY AUTOINCREMENT, app TEXT,"
                        + " name TEXT, code TEXT, latitude TEXT, longitude TEXT, country TEXT, timezone TEXT)");
                db.execSQL("CREATE TABLE weather (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT,"
                        + " curLocName TEXT, curConditionId TEXT, curTempC TEXT, curTempF TEXT,"
                        + " fstDate TEXT, fstName TEXT, fstConditionId TEXT, fstHighTempC TEXT,"
                        + " fstHighTempF TEXT, fstLowTempC TEXT, fstLowTempF TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static boolean isLocations(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 1 && "locations".equals(segments.get(0));
    }

    /** The city code a weather Uri names, "" for the current location without one; null for another Uri. */
    private String weatherCode(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 3 && "weather".equals(segments.get(0)) && "code".equals(segments.get(1))) {
            return segments.get(2);
        }
        if (segments.size() == 2 && "weather".equals(segments.get(0)) && "current".equals(segments.get(1))) {
            Cursor c = helper.getReadableDatabase().query("locations", new String[] {"code"}, "app=?",
                    new String[] {CURRENT_LOCATION_APP}, null, null, "_id", "1");
            try {
                return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
            } finally {
                c.close();
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isLocations(uri)) {
            return helper.getReadableDatabase().query("locations", projection, selection, selectionArgs, null, null,
                    sortOrder);
        }
        String code = weatherCode(uri);
        if (code == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return helper.getReadableDatabase().query("weather", projection, "code=?", new String[] {code}, null, null,
                "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (isLocations(uri)) {
            long id = helper.getWritableDatabase().insertOrThrow("locations", null, row);
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, Long.toString(id));
        }
        String code = weatherCode(uri);
        if (TextUtils.isEmpty(code)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        row.put("code", code);
        long id = helper.getWritableDatabase().insertOrThrow("weather", null, row);
        weatherChanged(uri);
        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isLocations(uri)) {
            int count = helper.getWritableDatabase().delete("locations", selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
        String code = weatherCode(uri);
        if (code == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = helper.getWritableDatabase().delete("weather", "code=?", new String[] {code});
        weatherChanged(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!isLocations(uri)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = helper.getWritableDatabase().update("locations", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private void weatherChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        Intent intent = new Intent(ACTION_RESULT);
        intent.addCategory(uri.toString());
        getContext().sendBroadcast(intent);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
