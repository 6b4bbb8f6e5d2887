/*
 * Keeps a country code worked out from a weather location, and decides when that lookup should be
 * tried again. update parses the location's latitude and longitude and asks the platform Geocoder
 * for a country code. On success it stores the code through the subclass's setCountryCode and the
 * location's country name in SharedPreferences. On failure it raises the retry flag and bumps a
 * stored retry counter, which getRetryDelayTime turns into an exponential backoff. isCache checks
 * whether a stored code still matches a location's country and clears both stored values when it
 * does not, while subclasses choose the preference file and where the code itself lives.
 */
package com.htc.lib1.masthead.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import java.util.List;

public abstract class CountryCode {

    protected final static String LOG_TAG = "CountryCode";
    private static double MAX_LATITUDE = 90.0;
    private static double MIN_LATITUDE = -90.0;
    private static double MAX_LONGITUDE = 180.0;
    private static double MIN_LONGITUDE = -180.0;
    public static final int OUT_OF_RANGE_VALUE = 999;

    /**
     * Static, so one retry flag is shared by every instance and subclass in the process; update
     * sets it and isNeedRetry reads it.
     */
    protected static boolean mIsNeedRetry = false;

    protected Context mContext;

    public CountryCode(Context aContext) {
        mContext = aContext;
    }

    public boolean isCache(WeatherLocationInfo aWeatherLocationInfo) {
        boolean isCache = false;
        if (aWeatherLocationInfo != null) {
            String countryCode = getCountryCode();
            String countryName = getCountryName();
            String country = aWeatherLocationInfo.mCountry;
            // A stored code counts as cached when it is non-empty and the location names either
            // the stored country or no country. For example, with stored name "Japan", a location
            // with "Japan" or "" matches, while "France" clears both stored values. A null
            // location returns false and leaves storage untouched.
            if (!TextUtils.isEmpty(countryCode) &&
                    (TextUtils.equals(countryName, country) || TextUtils.isEmpty(country))) {
                isCache = true;
                DebugLog.logDebug(LOG_TAG, "Country Code Cache");
            } else {
                isCache = false;
                DebugLog.logDebug(LOG_TAG, "Country Code not Cache");
                setCountryCode("");
                setCountryName("");
            }
        }

        return isCache;
    }

    public boolean isNeedRetry() {
        return mIsNeedRetry;
    }

    protected void addRetryTimes() {
        SharedPreferences sp =
                mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        int retryTimes = getRetryTimes();
        int addRetryTimes = retryTimes + 1;
        sp.edit().putInt("retry_times", addRetryTimes).apply();
    }

    protected int getRetryTimes() {
        SharedPreferences sp =
                mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        // Defaults to 1 when nothing has been stored, so the first delay before any reset is
        // 600000 ms (ten minutes).
        int retryTimes = sp.getInt("retry_times", 1);

        return retryTimes;
    }

    /**
     * Returns the retry delay in milliseconds: five minutes times two to the power of the
     * retry count.
     *
     * @return the retry delay in milliseconds
     */
    public long getRetryDelayTime() {
        // For example, a count of 3 gives 300000 * 8 = 2400000 ms (40 minutes); after
        // resetRetryTimes the count is 0 and the delay is 300000 ms.
        long result = (long) (5 * 60 * 1000 * Math.pow(2, getRetryTimes()));
        DebugLog.logDebug(LOG_TAG, "retry delay time = " + result);
        return result;
    }

    protected void resetRetryTimes() {
        SharedPreferences sp =
                mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        sp.edit().putInt("retry_times", 0).apply();
    }

    public String getCountryName() {
        SharedPreferences sp =
                mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        String name = sp.getString("name_key", "");

        return name;
    }

    public void setCountryName(String aValue) {
        SharedPreferences sp =
                mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
        sp.edit().putString("name_key", aValue).apply();
    }

    protected static String getCountryCodeByLatLong(Context aContext, double aLat, double aLong) {
        Geocoder geocoder = new Geocoder(aContext);
        String countryCode = "";
        try {
            // Asks for up to five addresses and takes the first with a non-empty country code; any
            // exception is caught and leaves the result empty, which update treats as a failed
            // lookup.
            List<Address> addressList = geocoder.getFromLocation(aLat, aLong, 5);
            if (addressList.size() > 0) {
                for (Address address : addressList) {
                    if (address.getCountryCode() != null &&
                            !TextUtils.isEmpty(address.getCountryCode())) {
                        countryCode = address.getCountryCode();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logDebugWithThrowable(LOG_TAG, e, "get country code from Geo coder fail.");
        }

        return countryCode;
    }

    /**
     * Looks up the country code for the given location, stores it with the country name
     * and updates the retry state.
     *
     * @param aWeatherLocationInfo the location to look up
     */
    public void update(WeatherLocationInfo aWeatherLocationInfo) {
        if (aWeatherLocationInfo == null) {
            DebugLog.logDebug(LOG_TAG, "weather location is null");
            mIsNeedRetry = true;
        } else {
            // Missing or unparseable values become OUT_OF_RANGE_VALUE (999), which the range check
            // below rejects; for example, latitude "12.5" with longitude "200" also fails, because
            // 200 exceeds 180.
            double latitude = parseDoubleOrNull(aWeatherLocationInfo.mLatitude);
            double longitude = parseDoubleOrNull(aWeatherLocationInfo.mLongitude);
            if (latitude > MAX_LATITUDE || latitude < MIN_LATITUDE ||
                    longitude > MAX_LONGITUDE || longitude < MIN_LONGITUDE) {
                DebugLog.logDebug(LOG_TAG, "latitude or longitude value out of range");
                // Unlike an empty Geocoder result, a bad coordinate sets the retry flag without
                // incrementing the stored retry count.
                mIsNeedRetry = true;
            } else {
                String countryCode = getCountryCodeByLatLong(mContext, latitude, longitude);
                if (!TextUtils.isEmpty(countryCode)) {
                    DebugLog.logDebug(LOG_TAG, "get country code");
                    setCountryCode(countryCode);
                    setCountryName(aWeatherLocationInfo.mCountry);

                    mIsNeedRetry = false;
                } else {
                    DebugLog.logDebug(LOG_TAG, "country code is empty, retry.");
                    mIsNeedRetry = true;
                    addRetryTimes();
                }
            }
        }
    }

    /**
     * Parses a double value.
     * @param aValue the text to parse
     * @return the parsed value, or {@link #OUT_OF_RANGE_VALUE} if it cannot be parsed
     */
    public static double parseDoubleOrNull(String aValue) {
        // 999 lies outside both coordinate ranges, so a parse failure, including a null argument
        // (Double.parseDouble throws on null), always ends in update's out-of-range branch.
        double result = OUT_OF_RANGE_VALUE;
        try {
            result = Double.parseDouble(aValue);
        } catch (Exception e) {
            DebugLog.logDebugWithThrowable(LOG_TAG, e, "parse double for update country code fail");
        }

        return result;
    }

    /**
     * Names the SharedPreferences file holding the retry count and country name, so each subclass
     * keeps its own state.
     */
    public abstract String getPreferenceName();

    public abstract String getCountryCode();

    public abstract void setCountryCode(String aValue);
}
