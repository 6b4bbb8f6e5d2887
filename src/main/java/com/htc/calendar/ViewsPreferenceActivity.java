/*
 * Runs the calendar view settings screen: start view, day view, first weekday, lunar display,
 * weather display and weather city. onCreate loads the preference rows, registers the activity as
 * a shared-preference listener, and keeps or removes the lunar and weather rows depending on Utils
 * support checks. The weather city list is rebuilt from location providers each time haveCityList
 * runs, and that rebuild also writes the city count and name. onSharedPreferenceChanged answers
 * each handled key by updating summaries, Utils, system settings or broadcasts. The static getters
 * let other code read the saved values from the default shared preferences.
 */
package com.htc.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.htc.calendar.widget.HtcListPreferenceContentChanged;
import com.htc.preference.HtcCheckBoxPreference;
import com.htc.preference.HtcListPreference;
import com.htc.preference.HtcPreference;
import com.htc.preference.HtcPreferenceActivity;
import com.htc.preference.HtcPreferenceCategory;
import com.htc.preference.HtcPreferenceManager;
import com.htc.preference.HtcPreferenceScreen;
import com.htc.util.weather.WeatherLocation;
import com.htc.util.weather.WeatherUtility;

public class ViewsPreferenceActivity
        extends HtcPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private static final String TAG = "ViewsPreferenceActivity";
    /**
     * Suffix appended to the first city entry; it must be filled in onCreate before any city list
     * is built, because getWeatherCityList appends it to entry 0.
     */
    private String mCurrentLabel = "";
    public static final String LOCATION_SERVICE_PACKAGE_NAME         = "com.htc.htclocationservice";
    public static final String WEATHER_APP_PACKAGE_NAME              = "com.htc.elroy.Weather";

    /**
     * Keys into the default shared preferences, shared by the preference rows and by the static
     * getters below.
     */
    public static String KEY_START_IN = "preferences_start_in";
    public static String KEY_START_DAYVIEW = "preferences_start_dayview";
    public static String KEY_WEATHER_ENABLE = "preferences_weather_enable";
    public static String KEY_LUNAR_ENABLE = "preferences_lunar_enable";
    public static String KEY_CITY_LIST = "preferences_weather_city_list";
    public static String KEY_CITY_CODE = "preferences_weather_city_code";
    public static String KEY_CITY_NAME = "preferences_weather_city_name";
    public static String KEY_CITY_LATITUDE = "preferences_weather_city_latitude";
    public static String KEY_CITY_LONGITUDE = "preferences_weather_city_longitude";
    public static String KEY_START_WEEKDAY = "preferences_start_weekday";
    public static String KEY_CITY_COUNT = "preferences_city_count";

    HtcListPreference mStartIn;
    HtcListPreference mStartDayView;
    HtcListPreference mStartWeekDay;
    HtcCheckBoxPreference mEnableWeather;
    HtcCheckBoxPreference mEnableLunar;
    HtcListPreferenceContentChanged mCityList;

    private boolean mSupportWeather;
    /**
     * Parallel arrays with the same indexes as weather_locs, replaced by getWeatherCityList
     * whenever it finds at least one location.
     */
    String[] cityListName;
    String[] cityListCode;
    String[] cityListLatitude;
    String[] cityListLongitude;

    private HtcPreferenceCategory rootPreference = null;

    private Dialog mCityListDialog = null;

    private String selectedCityName;
    private String selectedCityCode;

    /**
     * Result of the last loadMultiAppLocations call, replaced on every haveCityList call.
     */
    public WeatherLocation[] weather_locs;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature has to be requested before any content is added, so this comes before
        // super.onCreate and addPreferencesFromResource.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.views);

        // The leading space makes entry 0 read as the city name, a space, then the label.
        mCurrentLabel = " " + this.getResources().getString(R.string.label_current);
        HtcPreferenceScreen preferenceScreen = getPreferenceScreen();
        // Registered here and unregistered in onDestroy; from now on the save helpers' writes also
        // reach onSharedPreferenceChanged, which only reacts to the keys it checks.
        preferenceScreen.getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        rootPreference = (HtcPreferenceCategory) preferenceScreen.findPreference("preferenceRoot");
        mStartIn = (HtcListPreference)preferenceScreen.findPreference(KEY_START_IN);
        // Each list row's summary shows the label of its stored entry.
        mStartIn.setSummary(mStartIn.getEntry());

        mStartDayView = (HtcListPreference)preferenceScreen.findPreference(KEY_START_DAYVIEW);
        mStartDayView.setSummary(mStartDayView.getEntry());

        mStartWeekDay = (HtcListPreference)preferenceScreen.findPreference(KEY_START_WEEKDAY);
        mStartWeekDay.setSummary(mStartWeekDay.getEntry());

        mEnableWeather = (HtcCheckBoxPreference)preferenceScreen.findPreference(KEY_WEATHER_ENABLE);

        mEnableLunar = (HtcCheckBoxPreference)preferenceScreen.findPreference(KEY_LUNAR_ENABLE);

        mCityList = (HtcListPreferenceContentChanged)preferenceScreen.findPreference(KEY_CITY_LIST);
        mCityList.setOnPreferenceClickListener(onCityListClickListener);

        // The lunar row stays when supported and is removed from the root category otherwise.
        if (Utils.isSupportLunarCalendar())
        {
            rootPreference.addPreference(mEnableLunar);

            // Copies the checkbox state into KEY_LUNAR_ENABLE at startup, which is the key
            // getLunarSettings reads.
            saveLunarSettings(mEnableLunar.isChecked());

            mEnableLunar.setOnPreferenceClickListener(new HtcPreference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(HtcPreference preference) {

                    Log.d(TAG, "Set Lunar enable or not");
                    saveLunarSettings(mEnableLunar.isChecked());
                    // Returning false leaves the default click handling to run as well.
                    return false;
                }
            });
        }
        else
        {
            rootPreference.removePreference(mEnableLunar);
        }

        mSupportWeather = Utils.isSupportWeather();

        if (mSupportWeather)
        {
            // Day view value "0" disables both weather rows; any other value enables the weather
            // checkbox, and the city list then follows that checkbox.
            if (mStartDayView.getValue().equals("0"))
            {
                mEnableWeather.setEnabled(false);
                mCityList.setEnabled(false);
            }
            else
            {
                mEnableWeather.setEnabled(true);
                if (mEnableWeather.isChecked())
                    mCityList.setEnabled(true);
                else
                    mCityList.setEnabled(false);
            }

            // Read before haveCityList, because getWeatherCityList overwrites the stored count
            // when it finds locations; comparing the two values shows whether the number of
            // locations changed since the last save.
            int nPreviousCount = getCityCount();
            if (haveCityList() == false)
            {
                mCityList.setEnabled(false);
            }
            else
            {
                int nCurrentCityCount = 0;

                // getWeatherCityList has just set the summary to the entry matching the stored
                // value, so an empty summary means no stored value matched any entry.
                String strCityName = (String) mCityList.getSummary();

                // The preset index defaults to 1 and is forced to 0 when the location service has
                // a city or only one city exists; with three cities and no location city, entry 1
                // is selected.
                int defaultIndex = getPresetIndex();
                if (TextUtils.isEmpty(strCityName) && cityListName.length > 0)
                {
                    if (haveLocationCity() || cityListName.length == 1)
                        defaultIndex = 0;
                    mCityList.setSummary((CharSequence) cityListName[defaultIndex]);
                    mCityList.setValueIndex(defaultIndex);

                    String code = cityListCode[defaultIndex];
                    if (TextUtils.isEmpty(code))
                    {
                        saveCityCode("");
                        String latitude = cityListLatitude[defaultIndex];
                        String longitude = cityListLongitude[defaultIndex];
                        saveCityLatLong(latitude, longitude);
                    }
                    else
                        saveCityCode(code);
                }
                else if ( (nCurrentCityCount = getCityCount()) != nPreviousCount )
                {
                    if (haveLocationCity() && havePreviousLatLong())
                    {
                        defaultIndex = 0;
                        mCityList.setValueIndex(defaultIndex);
                    }
                }
            }
        }
        else
        {
            // Without weather support, both the checkbox and the city list are removed from the
            // screen.
            rootPreference.removePreference(mEnableWeather);
            rootPreference.removePreference(mCityList);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        boolean cityIsShowing = false;

        // A city dialog left showing is dismissed here and reopened below, after the list is
        // rebuilt, so it shows fresh entries.
        if (this.mCityListDialog != null)
        {
            cityIsShowing = this.mCityListDialog.isShowing();
            if (cityIsShowing == true)
            {
                this.mCityListDialog.dismiss();
            }
        }
        else
        {
            Log.v(TAG, "mCityListDialog is null");
        }

        // Rebuilds the entries on every resume; with no locations the city row is disabled.
        boolean haveCityList = haveCityList();
        if (haveCityList == false)
        {
            mCityList.setEnabled(false);
        }
        else if (haveCityList && mEnableWeather.isChecked() && cityIsShowing)
        {
            // Reopens the dialog and keeps the new instance, so the next resume can check whether
            // it is showing.
            mCityList.showDialog(null);
            mCityListDialog = mCityList.getDialog();
            mCityList.setEnabled(true);
        }
    }

    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key)
    {


        // Each branch mirrors the changed key into summaries and other stores; keys written by the
        // save helpers match none of the branches except KEY_LUNAR_ENABLE.
        if (key.equals(KEY_START_IN)) {
            mStartIn.setSummary(mStartIn.getEntry());
            // The stored value is parsed as an int, so a non-numeric value would throw
            // NumberFormatException.
            Utils.setStartIn(this, Integer.parseInt(mStartIn.getValue()));
        }
        else if (key.equals(KEY_START_DAYVIEW)) {
            mStartDayView.setSummary(mStartDayView.getEntry());
            // Value "0" maps to default view 2 and "1" to view 4; any other value only updates the
            // summary.
            if (mStartDayView.getValue().equals("0"))
            {
                Utils.setDefaultView(this, 2);
                mEnableWeather.setEnabled(false);
                mCityList.setEnabled(false);
            }
            else if (mStartDayView.getValue().equals("1"))
            {
                Utils.setDefaultView(this, 4);
                mEnableWeather.setEnabled(true);
                if (mEnableWeather.isChecked())
                    mCityList.setEnabled(haveCityList());
                else
                    mCityList.setEnabled(false);
            }
        }
        else if (key.equals(KEY_WEATHER_ENABLE)) {
            boolean enable = mEnableWeather.isChecked();
            // The city row changes only when locations exist; switching weather on also sets the
            // day view to "1", the value under which the weather row stays enabled.
            if (haveCityList())
            {
                mCityList.setEnabled(enable);
                if (enable)
                    mStartDayView.setValue("1");
            }
        }
        else if (key.equals(KEY_CITY_LIST)) {

            Log.d(TAG, "onSharedPreferenceChanged-KEY_CITY_LIST");
            String currentEntry = (String) mCityList.getEntry();
            Log.d(TAG, "currentEntry: " + currentEntry);
            // Values have the form "index:code" as built in getWeatherCityList, so the saved city
            // code keeps that prefix; with index 2 and code X it is "2:X".
            String code = mCityList.getValue();
            int nIndex = mCityList.findIndexOfValue(code);
            if (nIndex < 0)
                Log.w(TAG, "Can't find code: " + code);
            mCityList.setSummary(currentEntry);
            // An empty value falls back to entry 0's latitude, longitude and name.
            if (TextUtils.isEmpty(code))
            {
                saveCityCode("");
                String latitude = cityListLatitude[0];
                String longitude = cityListLongitude[0];
                saveCityLatLong(latitude, longitude);
                saveCityName(cityListName[0]);
            }
            else
            {
                saveCityCode(code);
                saveCityName(currentEntry);
            }
        }
        else if (key.equals(KEY_START_WEEKDAY)) {
            mStartWeekDay.setSummary(mStartWeekDay.getEntry());
            // The first weekday is also written to system settings and broadcast so other
            // components can pick up the change.
            Settings.System.putString(getContentResolver(),
                    "calendar_start_weekday",
                    mStartWeekDay.getValue());
            Intent intent = new Intent("action.start.week.day.changed");
            this.sendBroadcast(intent);
        }
        else if (key.equals(KEY_LUNAR_ENABLE)) {
        	// Stored in system settings as "1" or "0", then announced by broadcast.
        	Settings.System.putString(getContentResolver(),
                    "calendar_show_lunar",
                    mEnableLunar.isChecked() ? "1":"0");
            Intent intent = new Intent("action.lunar.show.changed");
            this.sendBroadcast(intent);
        }
    }

    /*if location service provide location city always be default city*/
    private boolean haveLocationCity()
    {
        // Queries only the location service package; as a side effect the first location's
        // latitude and longitude are saved whenever one exists.
        WeatherLocation[] weather_locs = WeatherUtility.loadLocations(getContentResolver(),LOCATION_SERVICE_PACKAGE_NAME);
        int nCount = weather_locs.length;
        if (0 == nCount)
            return false;
        saveCityLatLong( weather_locs[0].getLatitude(), weather_locs[0].getLongitude() );
        return true;
    }

    private int getWeatherCityList()
    {
        // Locations come from both packages in one list; that list's order decides which entry is
        // index 0.
        String[] pkgname = {LOCATION_SERVICE_PACKAGE_NAME, WEATHER_APP_PACKAGE_NAME };
        weather_locs = WeatherUtility.loadMultiAppLocations(
                getContentResolver(), pkgname);
        int count = weather_locs.length;
        // With no locations, the arrays, entries and stored count keep their previous values.
        if (0 == count)
            return 0;

        saveCityCount(count);

        cityListName = new String[count];
        cityListCode = new String[count];
        cityListLatitude = new String[count];
        cityListLongitude = new String[count];
        int nIdx = 0;
        for (WeatherLocation loc : weather_locs)
        {
            cityListName[nIdx] = loc.getName();
            // Only entry 0 gets the fallback label when its name is empty; later empty names stay
            // empty.
            if ( TextUtils.isEmpty(cityListName[nIdx]) && nIdx == 0 )
            {
                Resources res = this.getResources();
                cityListName[nIdx] = res.getString(R.string.label_current_location);
            }
            // The index prefix makes each value unique even when codes repeat or are empty; index
            // 2 with code X gives "2:X".
            cityListCode[nIdx] = nIdx + ":" + loc.getCode();
            cityListLatitude[nIdx] = loc.getLatitude();
            cityListLongitude[nIdx] = loc.getLongitude();
            Log.i(TAG,  "Name:" + loc.getName() + " Code:" + loc.getCode() + " Latitude:" + loc.getLatitude() +" Longitude:" + loc.getLongitude());

            ++nIdx;
        }

        // Entry 0 gets the current label once, after the loop, so the names logged above lack it.
        cityListName[0] = cityListName[0] + mCurrentLabel;
        mCityList.setEntries(cityListName);
        mCityList.setEntryValues(cityListCode);

        String code = mCityList.getValue();
        int nIndex = mCityList.findIndexOfValue(code);
        if (nIndex < 0)
            Log.w(TAG, "Can't find code: " + code);
        // The summary and the saved name follow whichever entry matches the stored value;
        // findIndexOfValue is used only for the warning.
        mCityList.setSummary( mCityList.getEntry() );

        saveCityName( (String) mCityList.getEntry() );

        return count;
    }

    private void saveCityCode(String cityCode)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(this);
        // apply() commits the edit to memory at once and writes it to disk in the background.
        prefs.edit().putString(KEY_CITY_CODE, cityCode).apply();
    }

    private void saveCityName(String cityName)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString(KEY_CITY_NAME, cityName).apply();
    }

    private void saveCityCount(int count)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putInt(KEY_CITY_COUNT, count).apply();
    }

    private int getCityCount()
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt(KEY_CITY_COUNT, 0);
    }

    private boolean havePreviousLatLong()
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(this);
        String latitude = prefs.getString(KEY_CITY_LATITUDE, "");
        String longitude = prefs.getString(KEY_CITY_LONGITUDE, "");

        if ( TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) )
            return false;
        else
            return true;
    }

    /**
     * Latitude and longitude are written by two separate edits, each applied on its own.
     */
    private void saveCityLatLong(String cityLatitude, String cityLongitude)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString(KEY_CITY_LATITUDE, cityLatitude).apply();
        prefs.edit().putString(KEY_CITY_LONGITUDE, cityLongitude).apply();
    }

    private void saveLunarSettings(boolean isLunarEnabled)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(this);

        prefs.edit().putBoolean(KEY_LUNAR_ENABLE, isLunarEnabled).apply();
    }

    /**
     * Returns true when the lunar key was never saved.
     */
    public static boolean getLunarSettings(Context context)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(context);

        return prefs.getBoolean(KEY_LUNAR_ENABLE, true);
    }

    private int getPresetIndex()
    {
        // Returns 1 when no preset index is stored; onCreate uses it only when no city is selected
        // yet.
        return HtcPreferenceManager.getDefaultSharedPreferences(this).getInt("preference_weather_default_index", 1);
    }

    public static String getCityName(Context context)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(KEY_CITY_NAME, "");
    }

    public static boolean showWeatherInfo(Context context)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(context);
        // Weather display counts as off until the checkbox has been saved.
        return prefs.getBoolean(KEY_WEATHER_ENABLE, false);
    }

    public static String getCityCode(Context context)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(KEY_CITY_CODE, "");
    }

    public static String getCityLatitude(Context context)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(KEY_CITY_LATITUDE, "");
    }

    public static String getCityLongitude(Context context)
    {
        SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(KEY_CITY_LONGITUDE, "");
    }

    public static int getStartWeekDay(Context context, SharedPreferences prefs)
    {
        // The list stores the weekday as a string, so it is parsed here; an absent key gives 1,
        // and a non-numeric value would throw.
        String start_week_day = prefs.getString(KEY_START_WEEKDAY, "1");
        return Integer.parseInt(start_week_day);
    }

    public static int getStartWeekDay(Context context)
    {
    	SharedPreferences prefs = HtcPreferenceManager.getDefaultSharedPreferences(context);
    	return getStartWeekDay(context, prefs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so later preference writes no longer reach this
        // activity.
        HtcPreferenceScreen preferenceScreen = getPreferenceScreen();
        preferenceScreen.getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        // Drops the city arrays; they are built again by the next haveCityList call.
        cityListName = null;
        cityListCode = null;
        cityListLatitude = null;
        cityListLongitude = null;
    }

    @Override
    public boolean onSearchRequested() {
        return Utils.onSearchRequestedLocked(this);
    }

    private boolean haveCityList()
    {
        // Not a plain check: each call reloads locations, replaces the entries and saves the count
        // and city name.
        return getWeatherCityList() == 0 ? false : true;
    }

    private HtcPreference.OnPreferenceClickListener onCityListClickListener = new HtcPreference.OnPreferenceClickListener()
    {
        public boolean onPreferenceClick(HtcPreference preference)
        {
            if (mCityListDialog != mCityList.getDialog())
            {
                // Holds on to the latest dialog obtained, so onResume can check whether it is
                // showing.
                mCityListDialog = mCityList.getDialog();
            }

            return true;
        }
    };
}
