/*
 * A click on the home time zone preference calls the activity's showSettings(3) and returns true,
 * marking the click handled.
 */
package com.htc.calendar;

import android.preference.Preference;

class HomeTimeZoneClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    HomeTimeZoneClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference mPreference) {
        activity.showSettings(3);
        return true;
    }
}
