package com.htc.lib2.weather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A weather request: the provider Uri of the current location's weather or of one city code's.
 * toString gives the Uri text, which is also the category of the provider's result broadcasts.
 */
public class WeatherRequest
{
    public static final Uri WEATHER_URI = Uri.parse("content://" + WeatherUtility.AUTHORITY + "/weather");

    private static final String[] COLUMNS = { "curLocName", "curConditionId", "curTempC", "curTempF",
            "fstDate", "fstName", "fstConditionId", "fstHighTempC", "fstHighTempF", "fstLowTempC", "fstLowTempF" };

    private final Uri uri;

    private WeatherRequest(Uri uri)
    {
        this.uri = uri;
    }

    public static WeatherRequest generateWeatherRequestForCurrentLocation()
    {
        return new WeatherRequest(WEATHER_URI.buildUpon().appendPath("current").build());
    }

    /**
     * Throws IllegalArgumentException for an empty code.
     */
    public static WeatherRequest generateWeatherRequestForLocCode(String code)
    {
        if (TextUtils.isEmpty(code))
        {
            throw new IllegalArgumentException("no location code");
        }
        return new WeatherRequest(WEATHER_URI.buildUpon().appendPath("code").appendPath(code).build());
    }

    /**
     * Asks the provider and returns its answer, or null when it has none. The bundle holds
     * "curWeatherData" (currConditionID, currTempC, currTempF, the first day's highTempC, lowTempC,
     * highTempF, lowTempF and curLocName) and "fstWeatherData", one bundle per forecast day in the
     * provider's order (fstDate, fstName, fstCondId, fstnightCondId, highTempC, lowTempC, highTempF,
     * lowTempF). The provider keeps one condition a day, so the day and night ids are the same.
     */
    public static Bundle request(Context context, WeatherRequest request)
    {
        Cursor c = context.getContentResolver().query(request.uri, COLUMNS, null, null, null);
        if (c == null)
        {
            return null;
        }
        try
        {
            if (!c.moveToFirst())
            {
                return null;
            }
            Bundle current = new Bundle();
            current.putString("curLocName", c.getString(0));
            current.putInt("currConditionID", c.getInt(1));
            current.putString("currTempC", c.getString(2));
            current.putString("currTempF", c.getString(3));
            current.putString("highTempC", c.getString(7));
            current.putString("highTempF", c.getString(8));
            current.putString("lowTempC", c.getString(9));
            current.putString("lowTempF", c.getString(10));

            ArrayList forecast = new ArrayList();
            do
            {
                Bundle day = new Bundle();
                day.putString("fstDate", c.getString(4));
                day.putString("fstName", c.getString(5));
                day.putInt("fstCondId", c.getInt(6));
                day.putInt("fstnightCondId", c.getInt(6));
                day.putString("highTempC", c.getString(7));
                day.putString("highTempF", c.getString(8));
                day.putString("lowTempC", c.getString(9));
                day.putString("lowTempF", c.getString(10));
                forecast.add(day);
            } while (c.moveToNext());

            Bundle result = new Bundle();
            result.putBundle("curWeatherData", current);
            result.putParcelableArrayList("fstWeatherData", forecast);
            return result;
        } finally
        {
            c.close();
        }
    }

    @Override
    public String toString()
    {
        return uri.toString();
    }
}
