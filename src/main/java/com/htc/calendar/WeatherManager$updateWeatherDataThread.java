package com.htc.calendar;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Weak references keep a pending fetch from holding the context, manager or listener alive; if any
 * of them has been collected, run does nothing.
 */
public class WeatherManager$updateWeatherDataThread extends Thread {
    private WeakReference contextRef = null;
    private WeakReference managerRef = null;
    private WeakReference callbackRef = null;

    public WeatherManager$updateWeatherDataThread(Context mcontext, WeatherManager owner, WeatherQueryListener callback) {
        this.contextRef = new WeakReference(mcontext);
        this.managerRef = new WeakReference(owner);
        this.callbackRef = new WeakReference(callback);
    }

    @Override
    public void run() {
        Context context = (Context) this.contextRef.get();
        WeatherManager manager = (WeatherManager) this.managerRef.get();
        WeatherQueryListener callback = (WeatherQueryListener) this.callbackRef.get();
        if (context != null && manager != null && callback != null) {
            // With no city codes it reports result 2 without fetching; otherwise it fetches and
            // reports 1. Both calls run on this worker thread.
            if (Utils.getCityCodeCount(context) == 0) {
                if (callback != null) {
                    callback.onWeatherQueryResult2(2);
                    return;
                }
                return;
            }
            try {
                manager.fetchWeather();
                if (callback != null) {
                    callback.onWeatherQueryResult2(1);
                }
            } catch (Exception e) {
                Log.e("WeatherManager", "MSG_WEATHER_REQUEST_CITY_CODE_FOR_SHOW_WEATHER exception!");
            }
        }
    }
}
