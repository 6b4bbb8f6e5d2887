/*
 * Callback that reports a weather query result as an int state.
 */
package com.htc.calendar;

interface WeatherQueryListener {
    public abstract void onWeatherQueryResult2(int state);
}
