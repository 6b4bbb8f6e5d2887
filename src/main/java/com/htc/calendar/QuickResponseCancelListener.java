package com.htc.calendar;

import android.content.DialogInterface;

/**
 * Cancelling the quick response dialog closes the screen without sending anything.
 */
class QuickResponseCancelListener implements DialogInterface.OnCancelListener {
    final QuickResponseActivity activity;

    QuickResponseCancelListener(QuickResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dismissAndFinish();
    }
}
