package com.htc.calendar;

import android.view.View;

/**
 * Cancel goes back to the quick response settings without deleting anything.
 */
class CancelClickListener implements View.OnClickListener {
    final QuickDeleteActivity activity;

    CancelClickListener(QuickDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSettings();
    }
}
