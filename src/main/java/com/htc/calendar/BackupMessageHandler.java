/*
 * Turns numeric messages from the backup work into UI calls on the activity. Code 0 opens a
 * progress dialog with a maximum of 100, and code 1 updates it from a bundle. Codes 2 and 3 close
 * the dialog and show the success or failure text.
 */
package com.htc.calendar;

import android.os.Bundle;
import android.os.Message;

/**
 * Built with no looper argument, so it runs on the thread that constructs it, which must have a
 * looper.
 */
class BackupMessageHandler extends android.os.Handler {
    final CalendarBackupActivity activity;

    BackupMessageHandler(CalendarBackupActivity activity){
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message message) {
        if(message.what==0){
            activity.showProgressDialog(100);
        }
        else if(message.what==1){
            Bundle data = message.getData();
            // Missing keys default to 0, so a message without data reports a progress of 0 of 0.
            int max = data.getInt("max", 0);
            int value = data.getInt("value", 0);
            activity.updateProgress(value, max);

        }
        else if(message.what==2){
            activity.dismissProgressDialog();
            String notification = activity.resources.getString(R.string.backup_success);
            activity.showErrorDialog(notification);
        }
        else if(message.what==3){
            activity.dismissProgressDialog();
            String notification = activity.resources.getString(R.string.backup_fail);
            activity.showErrorDialog(notification);
        }
        else{
            debug.w("CalendarBackupActivity_Log", "Can't handle message ["+message.what+"]");
        }
    }
}
