package com.htc.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * UI-side handler of the import: 0 shows the progress dialog, 1 updates it ("value" of "max"),
 * 2 ends the restore (arg1 1 when it succeeded) with a message.
 */
class ImportProgressHandler extends Handler {
    final IcsImportActivity activity;

    ImportProgressHandler(IcsImportActivity activity){
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            activity.showProgressDialog(0);
        } else if (message.what == 1) {
            Bundle data = message.getData();
            activity.updateProgress(data.getInt("value", 0), data.getInt("max", 0));
        } else if (message.what == 2) {
            activity.dismissProgressDialog();
            activity.showMessageDialog(activity.getString(message.arg1 == 1
                    ? R.string.ics_restore_done : R.string.no_calendar_imported));
        }
    }
}
