/*
 * Closes the backup activity by calling finish on it whenever the view is clicked.
 */
package com.htc.calendar;

import android.view.View;

class BackupFinishClickListener implements View.OnClickListener {
    final CalendarBackupActivity activity;

    BackupFinishClickListener(CalendarBackupActivity activity){
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
