package com.htc.lib1.masthead.view;

import android.content.Context;

/**
 * The country code of the home city. Code, name and retry count all live in the "home_iso_pre"
 * preferences, which HomeCountryUtil reads as well.
 */
public class HomeCountryCode extends CountryCode {

    public HomeCountryCode(Context aContext) {
        super(aContext);
    }

    @Override
    public String getPreferenceName() {
        return "home_iso_pre";
    }

    @Override
    public String getCountryCode() {
        return mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE).getString("home_iso_key", "");
    }

    @Override
    public void setCountryCode(String aValue) {
        mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE).edit().putString("home_iso_key", aValue).apply();
    }

    @Override
    public String getCountryName() {
        return mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE).getString("home_name_key", "");
    }

    @Override
    public void setCountryName(String aValue) {
        mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE).edit().putString("home_name_key", aValue).apply();
    }
}
