/*
 * OK-button listener that asks the system again for the stored permissions. It uses
 * PERMISSION_REQUEST_COUNT (1) as the request code, so the result arrives in the activity's
 * onRequestPermissionsResult.
 */
package com.htc.calendar.permission;

import android.app.Activity;
import android.content.DialogInterface;

final class RetryPermissionRequestListener
        implements DialogInterface.OnClickListener {

    final Activity activity;
    final String[] permissions;

    RetryPermissionRequestListener(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestPermissions(permissions,RequestPermissionUtil.PERMISSION_REQUEST_COUNT);
    }
}
