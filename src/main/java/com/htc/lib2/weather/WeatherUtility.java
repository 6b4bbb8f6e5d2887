package com.htc.lib2.weather;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Reads the weather provider's saved cities and the weather settings.
 */
public class WeatherUtility
{
    public static final String AUTHORITY = "com.htc.sync.provider.weather";
    /**
     * Rows: app (the package that saved the city), name, code, latitude, longitude, and country
     * where the provider keeps one; saved order is _id order.
     */
    public static final Uri LOCATIONS_URI = Uri.parse("content://" + AUTHORITY + "/locations");
    public static final String KEY_TEMPERATURE_UNIT = "com.htc.sync.provider.weather.setting.temperatureunit";

    private WeatherUtility()
    {
    }

    /**
     * The cities the given app saved, in saved order. Never null: empty when there are none or
     * no provider answers.
     */
    public static WeatherLocation[] loadLocations(ContentResolver resolver, String app)
    {
        ArrayList list = new ArrayList();
        // All columns are asked for, so a provider without a country column still answers.
        Cursor c = resolver.query(LOCATIONS_URI, null, "app=?", new String[] { app }, "_id");
        if (c != null)
        {
            try
            {
                while (c.moveToNext())
                {
                    list.add(new WeatherLocation(getString(c, "name"), getString(c, "code"),
                            getString(c, "country"), getString(c, "latitude"), getString(c, "longitude")));
                }
            } finally
            {
                c.close();
            }
        }
        return (WeatherLocation[]) list.toArray(new WeatherLocation[list.size()]);
    }

    /**
     * "c" or "f", from the weather setting in Settings.System; Celsius when it is not set.
     */
    public static String getTemperatureUnit(Context context)
    {
        String unit = Settings.System.getString(context.getContentResolver(), KEY_TEMPERATURE_UNIT);
        if (TextUtils.isEmpty(unit))
        {
            return "c";
        }
        return unit;
    }

    private static String getString(Cursor c, String column)
    {
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }
}
