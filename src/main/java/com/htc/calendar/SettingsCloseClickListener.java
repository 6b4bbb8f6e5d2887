package com.htc.calendar;

import android.view.View;

/**
 * Closes the settings screen.
 */
class SettingsCloseClickListener implements View.OnClickListener {
    final CalendarPreferenceActivity activity;

    SettingsCloseClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
