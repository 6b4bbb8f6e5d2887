/*
 * Dialog button listener that finishes the given activity when clicked, but only if that activity
 * is non-null and the finish flag was set at construction.
 */
package com.htc.calendar.permission;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityClickListener
        implements DialogInterface.OnClickListener {

    final Activity activity;
    final boolean finishAfterClick;

    FinishActivityClickListener(Activity activity, boolean finishAfterClick) {
        this.activity = activity;
        this.finishAfterClick = finishAfterClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (null != activity && finishAfterClick) {
            activity.finish();
        }
    }
}
