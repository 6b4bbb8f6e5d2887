package com.htc.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the restore worker looper: 1 quits the thread, 2 restores the file into calendar 1 and
 * reports the end to the activity's progress handler.
 */
class RestoreHandler extends Handler {
    final IcsImportActivity activity;

    RestoreHandler(IcsImportActivity activity, Looper looper){
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            getLooper().quit();
        } else if (message.what == 2) {
            boolean restored = activity.importCalendarInBackground(1);
            Handler ui = activity.progressHandler;
            if (ui != null) {
                ui.obtainMessage(2, restored ? 1 : 0, 0).sendToTarget();
            }
        }
    }
}
