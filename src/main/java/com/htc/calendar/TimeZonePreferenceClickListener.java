package com.htc.calendar;

import android.preference.Preference;

/**
 * Opens settings page 3 when the timezone preference is tapped.
 */
class TimeZonePreferenceClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    TimeZonePreferenceClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference mPreference) {
        activity.showSettings(3);
        // Marks the click as handled.
        return true;
    }
}
