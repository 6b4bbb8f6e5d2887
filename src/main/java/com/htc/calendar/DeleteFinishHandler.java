/*
 * Handler that, on message code 1, dismisses the DeleteActivity's progress dialog and finishes the
 * activity; any other code is ignored.
 */
package com.htc.calendar;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DeleteFinishHandler extends Handler {
    final DeleteActivity activity;

    /**
     * The implicit Handler constructor binds this handler to the creating thread's Looper.
     */
    DeleteFinishHandler(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 1: close the activity
        if (msg.what == 1) {
            Log.v("DeleteActivity_2", "mFinishHandler CLOSE_ACTIVITY");
            activity.progressDialog.dismiss();
            activity.finish();
        }
    }
}
