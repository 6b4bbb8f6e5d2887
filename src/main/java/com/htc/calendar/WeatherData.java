/*
 * Holds one day's weather for display: a condition text, an icon, and high, low and current
 * temperatures kept as strings in both Celsius and Fahrenheit. Callers choose the scale by passing
 * a unit string to the temperature getters.
 */
package com.htc.calendar;

import android.graphics.drawable.Drawable;

public class WeatherData {
    private String currentTempCelsius;
    private String currentTempFahrenheit;
    private String condition;
    private String highTempCelsius;
    private String highTempFahrenheit;
    private String lowTempCelsius;
    private String lowTempFahrenheit;
    private Drawable weatherIcon;

    public WeatherData(Drawable icon, String cond, String highC, String lowC, String curC, String highF, String lowF, String curF) {
        reset();
        setData(icon, cond, highC, lowC, curC, highF, lowF, curF);
    }

    public WeatherData() {
        reset();
    }

    /**
     * Text fields become empty strings rather than null, so a blank WeatherData returns "" from
     * every text getter; the icon becomes null.
     */
    private void reset() {
        this.highTempCelsius = "";
        this.lowTempCelsius = "";
        this.currentTempCelsius = "";
        this.highTempFahrenheit = "";
        this.lowTempFahrenheit = "";
        this.currentTempFahrenheit = "";
        this.condition = "";
        this.weatherIcon = null;
    }

    /**
     * Drops the icon reference and blanks the text fields, after which the object can be refilled
     * with setData.
     */
    public void release() {
        reset();
    }

    /**
     * Values are stored as given, without checks, so null strings stay null.
     */
    public void setData(Drawable icon, String cond, String highC, String lowC, String curC, String highF, String lowF, String curF) {
        this.weatherIcon = icon;
        this.condition = cond;
        this.highTempCelsius = highC;
        this.lowTempCelsius = lowC;
        this.currentTempCelsius = curC;
        this.highTempFahrenheit = highF;
        this.lowTempFahrenheit = lowF;
        this.currentTempFahrenheit = curF;
    }

    /**
     * Only the exact string "f" selects Fahrenheit; any other unit, including "c", gives Celsius.
     * The unit must not be null.
     */
    public String getHighTemperature(String unit) {
        if (unit.equals("f")) {
            return this.highTempFahrenheit;
        }
        return this.highTempCelsius;
    }

    public String getLowTemperature(String unit) {
        if (unit.equals("f")) {
            return this.lowTempFahrenheit;
        }
        return this.lowTempCelsius;
    }

    public String getCurrentTemperature(String unit) {
        if (unit.equals("f")) {
            return this.currentTempFahrenheit;
        }
        return this.currentTempCelsius;
    }

    public String getCondition() {
        return this.condition;
    }

    public Drawable getWeatherIcon() {
        return this.weatherIcon;
    }
}
