/*
 * Fetches weather for the chosen city, or for the device location, through the weather library and
 * turns the response into per-day WeatherData keyed by date string. updateWeatherData starts a
 * background thread that runs fetchWeather. fetchWeather stores the raw response bundle, city name
 * and temperature unit, and the thread then reports a result code to the query listener.
 * restoreWeatherData, when called, rebuilds the date map from that stored bundle, and
 * getWeatherData and hasWeatherData read from it. After release the context, icon helper and map
 * are gone, and the readers return null or false.
 */
package com.htc.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.lib1.weather.resource.WeatherIcon;
import com.htc.lib1.weather.resource.WeatherText;
import com.htc.lib2.weather.WeatherLocation;
import com.htc.lib2.weather.WeatherRequest;
import com.htc.lib2.weather.WeatherUtility;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WeatherManager {
    /**
     * Receives false from updateWeatherData when the weather preference is off.
     */
    IWeatherDataChange changeListener;
    private String cityCode = "";
    private String cityName = "";
    private Context context;
    /**
     * Parses forecast date strings as month/day/year in isToday, using the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Maps a forecast date string to its WeatherData; restoreWeatherData fills it with at most
     * seven days, and it is null after release.
     */
    HashMap weatherDataMap = new HashMap(7);
    /**
     * Kept in a field because the update thread holds it only through a weak reference; this
     * strong reference keeps it reachable while the manager lives.
     */
    private WeatherQueryListener requestCallback = new WeatherQueryCallbackAdapter(this);
    /**
     * Last response from the weather library; null before any fetch, with the "None" city setting,
     * or after a failed request.
     */
    private Bundle weatherBundle;
    private WeatherIcon weatherIconHelper;

    public void setWeatherDataChangeListener(IWeatherDataChange listener) {
        this.changeListener = listener;
    }

    public WeatherManager(Context con) {
        this.context = con;
        this.weatherIconHelper = new WeatherIcon();
    }

    /**
     * Afterwards getWeatherData returns null and hasWeatherData returns false, since both check
     * the map for null.
     */
    public void release() {
        this.context = null;
        this.weatherIconHelper = null;
        if (this.weatherDataMap != null) {
            this.weatherDataMap.clear();
            this.weatherDataMap = null;
        }
    }

    /**
     * With the weather preference on, the fetch runs on a new thread and this method returns at
     * once. With it off, the cached days are cleared synchronously and the listener, if one is
     * set, is told there is no data.
     */
    public void updateWeatherData() {
        if (CalendarPreferenceActivity.showWeatherInfo(this.context)) {
            new updateWeatherDataThread(this.context, this, this.requestCallback).start();
            return;
        }
        debug.d("WeatherManager", "weather preference not enable.");
        clearWeatherData();
        if (this.changeListener != null) {
            this.changeListener.onWeatherDataChanged(false);
        }
    }

    /**
     * Empty until the first fetch, then set from the weather library on every fetchWeather, even
     * when no request is made.
     */
    private String unit = "";
    public static final String UNIT_C = "c";
    public static final String UNIT_F = "f";
    public static final String DEGREE_SYMBOL = "°";
    /**
     * True when the device location is used instead of a stored city code.
     */
    private boolean usingCurrentLocation = false;

    public boolean isUsingCurrentLocation() {
        return this.usingCurrentLocation;
    }

    public String getCurrentCityCode() {
        return this.cityCode;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getCurrentCityName() {
        return this.cityName;
    }

    /**
     * Builds the key with formatDateKey and returns null for a day without cached data, or after
     * release.
     */
    public WeatherData getWeatherData(Time date) {
        String dateKey = formatDateKey(date);
        if (this.weatherDataMap != null && this.weatherDataMap.containsKey(dateKey)) {
            WeatherData data = (WeatherData) this.weatherDataMap.get(dateKey);
            return data;
        }
        return null;
    }

    /**
     * A null date returns false here rather than failing.
     */
    public boolean hasWeatherData(Time date) {
        if (this.weatherDataMap != null && date != null) {
            String dateKey = formatDateKey(date);
            return this.weatherDataMap.containsKey(dateKey);
        }
        return false;
    }

    // Rebuilds the date-keyed map from the forecast list of the last weather response.
    final void restoreWeatherData() {
        // The bundle is null before any fetch, after a failed one or for a city without data: then
        // no day is kept, so an earlier city's weather never shows. The map is null after release.
        if (this.weatherBundle == null || this.weatherDataMap == null) {
            Log.d("WeatherManager", "mWeatherDataList or mWspDate is null");
            clearWeatherData();
            return;
        }
        // Cleared before refilling so that days from an earlier response do not stay in the map.
        this.weatherDataMap.clear();
        ArrayList weatherDataList = this.weatherBundle.getParcelableArrayList("fstWeatherData");
        int count = weatherDataList != null ? weatherDataList.size() : 0;
        // Only the first seven forecast entries are used, however many the response holds.
        for (int ix = 0; ix < count && ix < 7; ix++) {
            String dateStr = ((Bundle) weatherDataList.get(ix)).getString("fstDate", "");
            if (dateStr == null) {
                return;
            }
            WeatherData data = null;
            // Only the first entry can stand for today. If its date parses to today, it is built
            // from the current-weather bundle (type 1), which adds current temperatures.
            // Otherwise, and for every later entry, the forecast entry at the same index is used
            // (type 2).
            if (ix == 0) {
                boolean isToday = isToday(dateStr);
                if (isToday) {
                    data = buildWeatherData(1, ix);
                } else {
                    data = buildWeatherData(2, ix);
                }
            } else {
                data = buildWeatherData(2, ix);
            }
            // An entry that fails validation comes back null and is skipped, so a day can be
            // missing from the map.
            if (data != null) {
                this.weatherDataMap.put(dateStr, data);
            }
        }
    }

    /**
     * Builds a WeatherData from the stored bundle: type 1 reads the current-weather bundle, and
     * any other type reads the forecast entry at index. Both paths look up the icon and condition
     * text from the condition id. The result is null unless isValidWeatherData accepts the values.
     */
    private WeatherData buildWeatherData(int type, int index) {
        String currentTemperatureC;
        String currentTemperatureF;
        String highTemperatureC;
        String lowTemperatureC;
        String highTemperatureF;
        String lowTemperatureF;
        Drawable weatherIcon;
        String condition;
        WeatherData data = null;
        if (this.weatherBundle == null) {
            return null;
        }
        // Stays -1 when the forecast list has no entry at index, and the icon and text lookups
        // still run with that value.
        int conditionId = -1;
        currentTemperatureC = "";
        currentTemperatureF = "";
        highTemperatureC = "";
        lowTemperatureC = "";
        highTemperatureF = "";
        lowTemperatureF = "";
        // A missing current-weather bundle ends here with null, before any lookup.
        if (type == 1) {
            Bundle currentWeather = this.weatherBundle.getBundle("curWeatherData");
            if (currentWeather == null) {
                return null;
            }
            conditionId = currentWeather.getInt("currConditionID", 0);
            currentTemperatureC = currentWeather.getString("currTempC", "");
            currentTemperatureF = currentWeather.getString("currTempF", "");
            highTemperatureC = currentWeather.getString("highTempC", "");
            lowTemperatureC = currentWeather.getString("lowTempC", "");
            highTemperatureF = currentWeather.getString("highTempF", "");
            lowTemperatureF = currentWeather.getString("lowTempF", "");
        } else {
            ArrayList weatherList = this.weatherBundle.getParcelableArrayList("fstWeatherData");
            if (weatherList != null && weatherList.size() > index) {
                Bundle fstWeather = (Bundle) weatherList.get(index);
                if (fstWeather != null) {
                    // Forecast days use the night condition id, and their current temperatures
                    // stay empty; validation does not check them.
                    conditionId = fstWeather.getInt("fstnightCondId", 0);
                    currentTemperatureC = "";
                    currentTemperatureF = "";
                    highTemperatureC = fstWeather.getString("highTempC", "");
                    lowTemperatureC = fstWeather.getString("lowTempC", "");
                    highTemperatureF = fstWeather.getString("highTempF", "");
                    lowTemperatureF = fstWeather.getString("lowTempF", "");
                }
            }
        }
        // A NumberFormatException from the icon or text lookup leaves no icon and an empty
        // condition. Validation then rejects those values, so that day gets no data.
        try {
            if (this.weatherIconHelper != null) {
                weatherIcon = this.weatherIconHelper.getConditionIconLight(this.context, conditionId);
            } else {
                weatherIcon = null;
            }
            condition = WeatherText.getConditionText(this.context, conditionId);
        } catch (NumberFormatException error) {
            Log.d("WeatherManager", "[error]:conditionId is incorrect:" + conditionId);
            Log.e("WeatherManager", "getCurrentWeahterData error:", error);
            weatherIcon = null;
            condition = "";
        }
        // Current temperatures are not validated, so a forecast day with empty current values is
        // still accepted.
        if (isValidWeatherData(weatherIcon, condition, highTemperatureC, lowTemperatureC, highTemperatureF, lowTemperatureF)) {
            data = new WeatherData(weatherIcon, condition, highTemperatureC, lowTemperatureC, currentTemperatureC, highTemperatureF, lowTemperatureF, currentTemperatureF);
            return data;
        }
        Log.d("WeatherManager", "getCurrentWeahterData(), data inValid.");
        return data;
    }

    /**
     * Parses dateStr with dateFormat and compares its year, month and day with the device's
     * current local date. A parse failure is logged and gives false.
     */
    private boolean isToday(String dateStr) {
        boolean corDay = false;
        if (dateStr != null) {
            Time today = new Time();
            today.setToNow();
            try {
                Date curDate = this.dateFormat.parse(dateStr);
                Calendar curCal = Calendar.getInstance();
                curCal.setTime(curDate);
                // Calendar field 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH. Calendar and Time
                // both count months from 0, so the months compare directly.
                if (today.year == curCal.get(1) && today.month == curCal.get(2) && today.monthDay == curCal.get(5)) {
                    corDay = true;
                }
            } catch (Exception e) {
                Log.e("WeatherManager", "checkDateStrIsToday error ", e);
            }
        }
        return corDay;
    }

    /**
     * The key is month/day/year without zero padding; Time.month counts from 0, so 1 is added,
     * turning month 0 into 1.
     */
    private String formatDateKey(Time date) {
        Locale locale = Locale.US;
        return String.format(locale, "%d/%d/%d", Integer.valueOf(date.month + 1), Integer.valueOf(date.monthDay), Integer.valueOf(date.year));
    }

    /**
     * Rejects the data when the icon is null, or when the condition or any of the four high and
     * low temperatures is empty; the first check that fails is logged.
     */
    private boolean isValidWeatherData(Drawable icon, String condition, String highTempC, String lowTempC, String highTempF, String lowTempF) {
        if (icon == null) {
            Log.d("WeatherManager", "icon is null");
            return false;
        } else if (TextUtils.isEmpty(condition)) {
            Log.d("WeatherManager", "condition is empty");
            return false;
        } else if (TextUtils.isEmpty(highTempC)) {
            Log.d("WeatherManager", "temperature is empty");
            return false;
        } else if (TextUtils.isEmpty(lowTempC)) {
            Log.d("WeatherManager", "temperature is empty");
            return false;
        } else if (TextUtils.isEmpty(highTempF)) {
            Log.d("WeatherManager", "temperature is empty");
            return false;
        } else if (TextUtils.isEmpty(lowTempF)) {
            Log.d("WeatherManager", "temperature is empty");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Empties the map but keeps the object so a later restore can refill it; does nothing after
     * release.
     */
    final void clearWeatherData() {
        if (this.weatherDataMap != null) {
            this.weatherDataMap.clear();
        }
    }

    /**
     * With a preference of "Current" or an empty one, the device location is used. With "None", no
     * request is made and weatherBundle is cleared.
     */
    final void fetchWeather() {
        Utils.doWeatherCityInit(this.context);
        String cityCodeStr = CalendarPreferenceActivity.getCityCode(this.context);
        Log.d("WeatherManager", "getCityCode cityCode: " + cityCodeStr);
        if (!TextUtils.isEmpty(cityCodeStr)) {
            if (cityCodeStr.equals("Current")) {
                this.usingCurrentLocation = true;
                this.cityCode = "";
            } else if (cityCodeStr.equals("None")) {
                this.usingCurrentLocation = false;
                this.cityCode = "";
                this.weatherBundle = null;
            } else {
                this.usingCurrentLocation = false;
                this.cityCode = cityCodeStr;
            }
        } else {
            this.usingCurrentLocation = true;
            this.cityCode = "";
        }
        try {
            // The unit is refreshed even for "None", where neither request branch below runs.
            this.unit = WeatherUtility.getTemperatureUnit(this.context);
            if (this.usingCurrentLocation) {
                WeatherRequest request = WeatherRequest.generateWeatherRequestForCurrentLocation();
                this.weatherBundle = WeatherRequest.request(this.context, request);
                // The city name comes from the first stored location. It falls back to a resource
                // string when there is no location or its name is empty.
                WeatherLocation[] locations = WeatherUtility.loadLocations(this.context.getContentResolver(), "com.htc.htclocationservice");
                this.cityName = "";
                if (locations != null && locations.length > 0) {
                    this.cityName = locations[0].getName();
                }
                if (TextUtils.isEmpty(this.cityName)) {
                    this.cityName = this.context.getResources().getString(R.string.other_time_zones);
                }
            } else if (!TextUtils.isEmpty(this.cityCode)) {
                // A stored city code is requested directly, and the display name is read from
                // preferences rather than from the response.
                WeatherRequest request2 = WeatherRequest.generateWeatherRequestForLocCode(this.cityCode);
                this.weatherBundle = WeatherRequest.request(this.context, request2);
                this.cityName = CalendarPreferenceActivity.getCityName(this.context);
            }
            // Only logs; a response without current weather is still kept in weatherBundle.
            if (this.weatherBundle != null && this.weatherBundle.getBundle("curWeatherData") != null) {
                printWeatherInfo();
            } else {
                Log.w("WeatherManager", "mWspData is null or no weather data, mWspData:" + this.weatherBundle);
            }
        } catch (Exception e) {
            // Dropping the bundle makes a later restoreWeatherData clear the cached days.
            Log.w("WeatherManager", "Crash on WeatherUtility", e);
            this.weatherBundle = null;
        }
    }

    /**
     * fetchWeather calls this only after checking that the current-weather bundle exists, which
     * toString reads without a check of its own.
     */
    private void printWeatherInfo() {
        debug.d("WeatherManager", "printWeatherInfo!!" + toString());
    }

    private String appendLine(String msg, String line) {
        return msg + line + "\r\n";
    }

    /**
     * Without a response, returns just a newline. Otherwise it lists the city, current values and
     * update info. It then gives the date, Celsius and Fahrenheit range and condition id for every
     * forecast entry, not only the first seven.
     */
    @Override
    public String toString() {
        String printString = "\n";
        if (this.weatherBundle == null) {
            return printString;
        }
        Bundle currentWeather = this.weatherBundle.getBundle("curWeatherData");
        int conditionId = currentWeather.getInt("currConditionID", 0);
        String printString2 = appendLine("\n", "~.~.~.~.~.~.~.~.~.~.~.~.~.~.~.~.~.~.");
        String printString3 = appendLine(printString2, "name            : " + this.cityName);
        String printString4 = appendLine(printString3, "cityCode        : " + this.cityCode);
        String printString5 = appendLine(printString4, "currentTempC    : " + currentWeather.getString("currTempC", ""));
        String printString6 = appendLine(printString5, "currentTempF    : " + currentWeather.getString("currTempF", ""));
        String printString7 = appendLine(printString6, "currentCondition: " + conditionId);
        String printString8 = appendLine(printString7, "lastUpdate      : " + this.weatherBundle.getBundle("lastUpdate"));
        String printString9 = appendLine(printString8, "~.~.~.~.~.~.~.~.~.~.~.~.~.~.~.~.~.~.");
        ArrayList weatherDataList = this.weatherBundle.getParcelableArrayList("fstWeatherData");
        String printString10 = appendLine(printString9, "totalForecast   : " + (weatherDataList != null ? weatherDataList.size() : 0));
        if (weatherDataList != null) {
            int size = weatherDataList.size();
            for (int ix = 0; ix < size; ix++) {
                String printString11 = appendLine(printString10, ">> Date     : " + ((Bundle) weatherDataList.get(ix)).getString("fstDate", ""));
                String printString12 = appendLine(printString11, ">> C        : " + ((Bundle) weatherDataList.get(ix)).getString("highTempC", "") + "~" + ((Bundle) weatherDataList.get(ix)).getString("lowTempC", ""));
                String printString13 = appendLine(printString12, ">> F        : " + ((Bundle) weatherDataList.get(ix)).getString("highTempF", "") + "~" + ((Bundle) weatherDataList.get(ix)).getString("lowTempF", ""));
                printString10 = appendLine(appendLine(printString13, ">> Condition: " + ((Bundle) weatherDataList.get(ix)).getInt("fstCondId", 0)), "----------------------------");
            }
            return printString10;
        }
        return printString10;
    }

    /**
     * Called with whether weather data is available; this class calls it only with false, when the
     * preference is off.
     */
    public interface IWeatherDataChange {
        void onWeatherDataChanged(boolean hasData);
    }

    /**
     * Runs one fetch off the calling thread. It holds the context, manager and callback through
     * weak references, so a running thread does not keep them alive. If any of them has been
     * collected when the thread runs, it does nothing.
     */
    public static class updateWeatherDataThread extends Thread {
        private WeakReference contextRef = null;
        private WeakReference managerRef = null;
        private WeakReference callbackRef = null;

        public updateWeatherDataThread(Context mcontext, WeatherManager owner, WeatherQueryListener callback) {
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
                // With no city codes, the callback gets result 2 and no request is made.
                if (Utils.getCityCodeCount(context) == 0) {
                    if (callback != null) {
                        callback.onWeatherQueryResult2(2);
                        return;
                    }
                    return;
                }
                try {
                    // Result 1 is sent only after fetchWeather returns; an exception is logged and
                    // the callback is not called.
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
}
