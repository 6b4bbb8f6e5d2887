/*
 * Resolves ISO country codes for the home weather location and for the current weather location by
 * reverse geocoding their coordinates, and caches each code together with the country name it was
 * resolved for in the "home_iso_pre" shared preferences. Each update path clears the cached pair,
 * asks Geocoder for a code and writes the pair only when a code comes back. An empty result sets
 * the matching static retry flag and raises a persisted retry counter. The cache checks compare
 * the live weather country name with the cached name, so a stored code stays in use until that
 * name changes.
 */
package com.htc.lib1.masthead.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.htc.lib2.weather.WeatherLocation;
import com.htc.lib2.weather.WeatherUtility;

import java.util.List;

public class HomeCountryUtil {

    /**
     * The tag is taken from Masthead's simple name, so log lines from this class share Masthead's
     * tag.
     */
    public static final String LOG_TAG = Masthead.class.getSimpleName();

    /**
     * Set by the last home or current lookup attempt; these flags live only in memory and start
     * false in each process, unlike the retry counters kept in preferences.
     */
    private static boolean homeNeedRetry = false;
    private static boolean currentNeedRetry = false;

    /**
     *  Looks up the country code of the home weather location and caches it together with
     *  the country name when the home country has changed.
     */
    public static void updateHomeCountryCode(Context context) {
        // The home entry is queried under the "com.htc.android.worldclock.home" key, and only the
        // first returned location is ever used.
        WeatherLocation[] weatherLocations = WeatherUtility.loadLocations(context.getContentResolver(), "com.htc.android.worldclock.home");

        if (weatherLocations.length > 0) {

            MastheadLogger.log(LOG_TAG, "updateHomeCountryCode: cache home country name = " + getHomeCountryName(context) + ", current home country name = " + weatherLocations[0].getCountry());

            // Cached country name is the same as the current one, or the current one is empty: nothing to do.
            if (TextUtils.equals(weatherLocations[0].getCountry(), getHomeCountryName(context)) || TextUtils.isEmpty(weatherLocations[0].getCountry())) {
                return;
            }

            // Reaching here means the weather country is non-empty and differs from the cached
            // name, e.g. cached "Japan" and current "France", so the code is resolved again.
            updateHomeCountry(context, weatherLocations[0]);
        } else {
            MastheadLogger.log(LOG_TAG, "updateHomeCountryCode: weather return empty list for APP_MY_HOME query.");
        }
    }

    public static boolean isHomeNeedRetry() {
        return homeNeedRetry;
    }

    public static boolean isCurrentNeedRetry() {
        return currentNeedRetry;
    }

    private static void updateHomeCountry(Context context, WeatherLocation homeLocation) {
        // Reset the cached country code and name first.
        setHomeCountryCode(context, "");
        setHomeCountryName(context, "");

        // Because the name was cleared above, a failed lookup leaves an empty cached name, so the
        // next updateHomeCountryCode call sees a mismatch and tries again.
        final String countryCode = getCountryCodeByLatLong(context, parseCoordinate(homeLocation.getLatitude()), parseCoordinate(homeLocation.getLongitude()));
        MastheadLogger.log(LOG_TAG, "updateHomeCountryCode: " + countryCode);

        if (!TextUtils.isEmpty(countryCode)) {
            setHomeCountryCode(context, countryCode);
            setHomeCountryName(context, homeLocation.getCountry());
            homeNeedRetry = false;
        } else {
            // Geocoder returned nothing; mark for retry and count the attempt.
            homeNeedRetry = true;
            addHomeRetryTimes(context);
        }
    }

    /**
     * True only when a current code is stored and the cached name equals mCountry; a matching name
     * with an empty code still counts as not cached.
     */
    public static boolean isCurrentCountryCache(Context context, WeatherLocationInfo currentWeatherLocation) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        return !TextUtils.isEmpty(sharedPreferences.getString("current_iso_key", "")) && TextUtils.equals(currentWeatherLocation.mCountry, sharedPreferences.getString("current_name_key",""));
    }

    public static boolean isHomeCountryCache(Context context) {
        WeatherLocation[] weatherLocations = WeatherUtility.loadLocations(context.getContentResolver(), "com.htc.android.worldclock.home");
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        // All three must hold: at least one home location, a non-empty cached code, and a cached
        // name equal to the first location's country.
        boolean result = weatherLocations.length > 0 && !TextUtils.isEmpty(sharedPreferences.getString("home_iso_key", "")) && TextUtils.equals(weatherLocations[0].getCountry(), sharedPreferences.getString("home_name_key",""));

        // Only the code key is cleared here while home_name_key is kept, so getHomeCountryCode
        // returns "" until updateHomeCountry stores a code again.
        if(!result) {
            //reset home cache key in home_iso_pre.xml.
            sharedPreferences.edit().putString("home_iso_key", "").apply();
        }
        return result;
    }

    public static void updateCurrentCountryCodeWithWeatherLocation(Context context, WeatherLocationInfo currentWeatherLocation) {
        final String currentCountry = "current_name_key";
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        String cacheCountryName = sharedPreferences.getString(currentCountry,"");

        // Runs only for a non-empty country that differs from the cached name; the same name keeps
        // the cached code even if the coordinates have moved.
        if (!TextUtils.equals(currentWeatherLocation.mCountry, cacheCountryName) && !TextUtils.isEmpty(currentWeatherLocation.mCountry)) {
            // Clearing both keys first means isCurrentCountryCache reports false while the lookup
            // runs and after it fails.
            sharedPreferences.edit().putString(currentCountry, "")
                                    .putString("current_iso_key", "").apply();
            final String countryCode = getCountryCodeByLatLong(context, parseCoordinate(currentWeatherLocation.mLatitude), parseCoordinate(currentWeatherLocation.mLongitude));
            if (TextUtils.isEmpty(countryCode)) {
                addCurrentRetryTimes(context);
                currentNeedRetry = true;
            } else {
                currentNeedRetry = false;
                sharedPreferences.edit().putString(currentCountry, currentWeatherLocation.mCountry)
                        .putString("current_iso_key", countryCode).apply();
            }
        }
    }

    private static void setHomeCountryCode(Context context, String countryCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("home_iso_key", countryCode).apply();
    }

    private static void setHomeCountryName(Context context, String countryName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("home_name_key", countryName).apply();
    }

    public static String getHomeCountryCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getString("home_iso_key", "");
    }

    private static String getHomeCountryName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getString("home_name_key", "");
    }

    /**
     * Asks Geocoder for up to five addresses and returns the first non-empty country code among
     * them. It returns "" when no address carries a code or when the lookup throws, for example
     * with no network or no geocoder service, so callers treat "" as failure. The Geocoder call is
     * synchronous.
     */
    public static String getCountryCodeByLatLong(Context context, double lat, double lng) {
        MastheadLogger.log(LOG_TAG, "updateHomeCountryCode: latitude = " + lat + " longitude = " + lng);
        Geocoder geocoder = new Geocoder(context);
        List<Address> addressList = null;

        try {
            addressList = geocoder.getFromLocation(lat, lng, 5);
            MastheadLogger.log(LOG_TAG, "updateHomeCountryCode: address list size = " + addressList);

            if (addressList.size() > 0) {
                for (Address address : addressList) {
                    if (address.getCountryCode() != null && !TextUtils.isEmpty(address.getCountryCode())) {
                        return address.getCountryCode();
                    }
                }
            }
        } catch (Exception e) {
            MastheadLogger.log(LOG_TAG, e, "get country code from Geo coder fail.");
        }

        return "";
    }

    public static void addHomeRetryTimes(Context context) {
        final String homeRetryTimesKey = "retry_times";
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        // The counter reads 1 when never written, so the first failure stores 2; after
        // resetHomeRetryTimes writes 0, the next failure stores 1.
        int retryTimes = getHomeRetryTimes(context) + 1;
        sharedPreferences.edit().putInt(homeRetryTimesKey, retryTimes).apply();
    }

    public static int getHomeRetryTimes(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        // 1 is returned when the key has never been written.
        return sharedPreferences.getInt("retry_times", 1);
    }

    public static void resetHomeRetryTimes(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("retry_times", 0).apply();
    }

    public static void addCurrentRetryTimes(Context context) {
        final String homeRetryTimesKey = "current_retry_times";
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        // Same scheme as the home counter: an absent key reads as 1 and reset also writes 1, so
        // the first failure after either stores 2.
        int retryTimes = getCurrentRetryTimes(context) + 1;
        sharedPreferences.edit().putInt(homeRetryTimesKey, retryTimes).apply();
    }

    public static int getCurrentRetryTimes(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("current_retry_times", 1);
    }

    public static void resetCurrentRetryTimes(Context context) {
        final String homeRetryTimesKey = "current_retry_times";
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        // Writing 1 matches the default that getCurrentRetryTimes reads for a missing key.
        sharedPreferences.edit().putInt(homeRetryTimesKey, 1).apply();
    }

    public static String getCurrentCountryCode(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("home_iso_pre", Context.MODE_PRIVATE);
        return sharedPreferences.getString("current_iso_key", "");
    }

    private static double parseCoordinate(String coordinate) {
        // A null coordinate maps to 0.0, so a location without coordinates is geocoded at latitude
        // 0, longitude 0; non-numeric text throws NumberFormatException before the Geocoder try
        // block is reached.
        return coordinate != null ? Double.parseDouble(coordinate) : 0.0d;
    }
}
