/*
 * Dialog button handler that opens this app's settings page through
 * RequestPermissionUtil.goToAppInfo and, when finishActivity is set, then finishes the activity.
 * With a null activity it does nothing.
 */
package com.htc.calendar.permission;

import android.app.Activity;
import android.content.DialogInterface;

final class AppInfoClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final boolean finishActivity;

    AppInfoClickListener(Activity activity, boolean finishActivity) {
        this.activity = activity;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        if (activity != null) {
            RequestPermissionUtil.goToAppInfo(activity);
            if (finishActivity) {
                this.activity.finish();
            }
        }
    }
}
