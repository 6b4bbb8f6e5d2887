package com.htc.calendar;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the add-account screen of this package. Its result comes back to onActivityResult under
 * request code 1.
 */
class AddAccountClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    AddAccountClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference mPreference) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.htc.calendar", "com.htc.calendar.AddAccountActivity"));
        // 1 is the activity's add-account request code.
        activity.startActivityForResult(intent, 1);
        return true;
    }
}
