/*
 * Starts the backup flow on a click by asking the activity to query the events to back up.
 */
package com.htc.calendar;

import android.view.View;

class BackupEditClickListener implements View.OnClickListener {
    final CalendarBackupActivity activity;

    BackupEditClickListener(CalendarBackupActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.queryEvents();
    }
}
