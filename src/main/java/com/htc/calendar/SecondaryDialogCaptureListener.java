package com.htc.calendar;

import android.preference.Preference;

/**
 * Keeps the timezone-list dialog in the activity once the preference is clicked.
 */
class SecondaryDialogCaptureListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    SecondaryDialogCaptureListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(final Preference mPreference) {
        // If the preference is null, the stored dialog stays as it was.
        if (activity.timeZoneListPref != null)
            activity.timeZoneListDialog = activity.timeZoneListPref.getDialog();

        return true;
    }
}
