package com.htc.calendar;

import android.view.View;

/**
 * The action bar's back goes to the quick response settings, as the Back key does.
 */
class BackClickListener implements View.OnClickListener {
    final QuickDeleteActivity activity;

    BackClickListener(QuickDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSettings();
    }
}
