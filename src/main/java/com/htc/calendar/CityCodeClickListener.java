/*
 * Lets the city code preference open its list dialog, keeping that dialog in the activity's
 * cityListDialog when the preference exists; the click always counts as handled.
 */
package com.htc.calendar;

import android.preference.Preference;

class CityCodeClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    CityCodeClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(final Preference mPreference) {
        if (activity.cityCodePref != null)
            activity.cityListDialog = activity.cityCodePref.getDialog();
        return true;
    }
}
