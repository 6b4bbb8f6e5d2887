/*
 * Keeps the time zone list's dialog in activity.timeZoneDialog when the preference is clicked.
 * Returning true marks the click as handled.
 */
package com.htc.calendar;

import android.preference.Preference;

class TimeZoneListClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    TimeZoneListClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(final Preference mPreference) {
        if (activity.timeZoneListPref != null)
            activity.timeZoneDialog = activity.timeZoneListPref.getDialog();

        return true;
    }
}
