/*
 * Finishes the backup activity whichever dialog button id is pressed, so answering the dialog also
 * closes the screen.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class BackupFinishDialogClickListener implements DialogInterface.OnClickListener {
    final CalendarBackupActivity activity;

    BackupFinishDialogClickListener(CalendarBackupActivity activity){
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }
}
