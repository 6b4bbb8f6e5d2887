/*
 * On each click, reads the checkbox, which the preference framework has already toggled, and
 * passes that state to setLunarEnabled.
 */
package com.htc.calendar;

import android.preference.Preference;
import android.util.Log;

/**
 * Stores the lunar setting to match the checkbox.
 */
class LunarPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    LunarPreferenceClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference mPreference) {
        Log.d("CalendarPreferenceActivity", "Set Lunar enable or not");
        activity.setLunarEnabled(activity.lunarPref.isChecked());
        // Returning false leaves the click unconsumed, so normal preference click handling
        // continues.
        return false;
    }
}
