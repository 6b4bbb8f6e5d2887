// Stand-in for the weather utility: reads the weather cities each app saved from the weather provider (a host).
package com.htc.util.weather;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class WeatherUtility {

    public static final String AUTHORITY = "com.htc.sync.provider.weather";
    /** Rows: app (package that saved it), name, code, latitude, longitude; in saved order by _id. */
    public static final Uri LOCATIONS_URI = Uri.parse("content://" + AUTHORITY + "/locations");

    private WeatherUtility() {
    }

    /** The locations the given app saved; empty when there are none or no provider answers. */
    public static WeatherLocation[] loadLocations(ContentResolver resolver, String app) {
        List<WeatherLocation> list = new ArrayList<>();
        addLocations(resolver, app, list);
        return list.toArray(new WeatherLocation[0]);
    }

    /** The locations of each app in turn. */
    public static WeatherLocation[] loadMultiAppLocations(ContentResolver resolver, String[] apps) {
        List<WeatherLocation> list = new ArrayList<>();
        for (String app : apps) {
            addLocations(resolver, app, list);
        }
        return list.toArray(new WeatherLocation[0]);
    }

    private static void addLocations(ContentResolver resolver, String app, List<WeatherLocation> list) {
        Cursor c = resolver.query(LOCATIONS_URI, new String[] {"name", "code", "latitude", "longitude"},
                "app=?", new String[] {app}, "_id");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                list.add(new WeatherLocation(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        } finally {
            c.close();
        }
    }
}
