/*
 * Concrete CountryCode that keeps its retry count and country name in the "current_pre" preference
 * file, and keeps the country code itself in the system setting "current_iso_key".
 */
package com.htc.lib1.masthead.view;

import android.content.Context;
import android.provider.Settings;

public class CurrentCountryCode extends CountryCode {

    public CurrentCountryCode(Context aContext) {
        super(aContext);
    }

    @Override
    public String getPreferenceName() {
        return "current_pre";
    }

    @Override
    public String getCountryCode() {
        // Returns null when the setting has never been written, which isCache treats as empty.
        return Settings.System.getString(mContext.getContentResolver(), "current_iso_key");
    }

    @Override
    public void setCountryCode(String aValue) {
        Settings.System.putString(mContext.getContentResolver(), "current_iso_key", aValue);
    }

}
