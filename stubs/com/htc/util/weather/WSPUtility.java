// Stand-in for the weather sync provider utility: builds weather requests and reads their answers from the weather provider (a host).
package com.htc.util.weather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class WSPUtility {

    /**
     * Rows of a request: one per forecast day, in date order, with columns fstDate, fstName,
     * fstConditionId, fstHighTempC, fstHighTempF, fstLowTempC, fstLowTempF; the first row also
     * carries the current weather in curLocName, curConditionId, curTempC, curTempF.
     */
    public static final Uri WEATHER_URI = Uri.parse("content://" + WeatherUtility.AUTHORITY + "/weather");

    private static final String[] COLUMNS = {"curLocName", "curConditionId", "curTempC", "curTempF",
            "fstDate", "fstName", "fstConditionId", "fstHighTempC", "fstHighTempF", "fstLowTempC", "fstLowTempF"};

    private WSPUtility() {
    }

    public static Uri generateWSPReqestForCurrentLocation() {
        return WEATHER_URI.buildUpon().appendPath("current").build();
    }

    public static Uri generateWSPRequestForLocCode(String code) {
        if (TextUtils.isEmpty(code)) {
            throw new IllegalArgumentException("no location code");
        }
        return WEATHER_URI.buildUpon().appendPath("code").appendPath(code).build();
    }

    /** The provider's answer to the request, or null when it has none. */
    public static WSPData request(Context context, Uri request) {
        Cursor c = context.getContentResolver().query(request, COLUMNS, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            WSPData data = new WSPData();
            data.curLocName = c.getString(0);
            data.curConditionId = c.getString(1);
            data.curTempC = c.getInt(2);
            data.curTempF = c.getInt(3);
            do {
                data.fstDate.add(c.getString(4));
                data.fstName.add(c.getString(5));
                data.fstConditionId.add(c.getString(6));
                data.fstHighTempC.add(c.getString(7));
                data.fstHighTempF.add(c.getString(8));
                data.fstLowTempC.add(c.getString(9));
                data.fstLowTempF.add(c.getString(10));
            } while (c.moveToNext());
            return data;
        } finally {
            c.close();
        }
    }
}
