/*
 * Keeps the settings activity it was created with, and any click on the view it is attached to
 * ends that activity.
 */
package com.htc.calendar;

import android.view.View;

/**
 * Closes the settings screen.
 */
class PreferenceViewClickListener implements View.OnClickListener {
    final CalendarPreferenceActivity activity;

    PreferenceViewClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
