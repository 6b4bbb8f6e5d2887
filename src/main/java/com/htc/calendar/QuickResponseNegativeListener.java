package com.htc.calendar;

import android.content.DialogInterface;

/**
 * Cancel in the quick response dialog closes the screen without sending anything.
 */
class QuickResponseNegativeListener implements DialogInterface.OnClickListener {
    final QuickResponseActivity activity;

    QuickResponseNegativeListener(QuickResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissAndFinish();
    }
}
