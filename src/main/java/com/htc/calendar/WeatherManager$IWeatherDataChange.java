package com.htc.calendar;

public interface WeatherManager$IWeatherDataChange {
    /**
     * hasData is false when weather display is off and the cache has just been cleared.
     */
    void onWeatherDataChanged(boolean hasData);
}
