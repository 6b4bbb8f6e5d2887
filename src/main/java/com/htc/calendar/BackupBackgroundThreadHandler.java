/*
 * Runs on the backup activity's worker looper and handles two command codes. Code 2 writes the
 * backup file described by a BackupRequest. Code 1 shuts the worker thread down and clears the
 * activity's references to it. Any other code is only logged.
 */
package com.htc.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class BackupBackgroundThreadHandler extends Handler {
    final CalendarBackupActivity activity;

    public BackupBackgroundThreadHandler(CalendarBackupActivity activity, Looper looper){
        super(looper);
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 1){

            try{
                // quit stops the looper this handler itself runs on, so messages still queued
                // behind this one are not delivered. Nulling both fields lets the activity see
                // that the worker is gone.
                if (activity.mBackgroundThread.isAlive()) {
                    activity.mBackgroundThread.quit();
                    activity.mBackgroundThread = null;
                    activity.mBackgroundHandler = null;
                    Log.v ("CalendarBackupActivity_Log", "[mBackgroundThread quit]");
                }
            } catch (Exception e) {
                Log.d ("CalendarBackupActivity_Log", "mBackgroundThread stop fail" , e);
            }
        }
        else if(message.what == 2){
            Log.w("CalendarBackupActivity_Log", "handleMessage [MSG_START_BUILD_VCALENDAR]");
            // For code 2, obj must be a BackupRequest, or this cast throws.
            BackupRequest BR=(BackupRequest)message.obj;
            activity.writeFile(BR);
        }
        else{
            debug.w("CalendarBackupActivity_Log", "Can't handle message ["+message.what+"]");
        }
    }
}
