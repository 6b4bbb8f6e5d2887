/*
 * Reacts to each message by logging when its what is 1, then applying the activity's theme
 * background with 0 and setting its weatherReady flag.
 */
package com.htc.calendar;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class WeatherHandler extends Handler {
    final CalendarPreferenceActivity activity;

    WeatherHandler(CalendarPreferenceActivity activity){
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        if (message.what == 1) {
            Log.v("CalendarPreferenceActivity", "mWeatherHandler QUERY COMPLETE");
        }

        // Runs for every message, whatever its what value.
        activity.applyThemeBackground(0);
        activity.weatherReady = true;
    }
}
