/*
 * Looks up the city name for a location code and saves it as the second time zone's display name,
 * on whatever thread runs this task.
 */
package com.htc.calendar;

import android.content.Context;

final class LocationCityNameTask implements Runnable{
    final Context context;
    final String locationCode;
    LocationCityNameTask(final Context ctx, final String code){
        context = ctx;
        locationCode = code;
    }

    public void run(){
        String localCityname = Utils.getLocationCityNameByCode(context, locationCode);
        CalendarPreferenceActivity.save2ndTZdisplayname(context, localCityname);
    }
}
