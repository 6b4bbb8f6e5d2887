/*
 * Handles a click on the rationale dialog shown by HtcActivity.handleRequestPermission. It queues
 * the pending task under the request code, issues the permission request and marks that code as
 * requesting. These steps follow the same order as the direct path, so onRequestPermissionsResult
 * finds the task.
 */
package com.htc.calendar.widget.Activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.htc.calendar.permission.RequestPermissionUtil.PendingPermissionTask;
import com.htc.calendar.permission.RequestPermissionUtil.RuntimePermissionHelper;

class PermissionRationaleClickListener implements DialogInterface.OnClickListener {

    final HtcActivity htcActivity;
    final Activity activity;
    final int requestCode;
    final PendingPermissionTask pendingTask;
    final String[] permissions;

    PermissionRationaleClickListener(HtcActivity htcActivity, Activity activity, int requestCode, PendingPermissionTask pendingTask, String[] permissions) {
        this.htcActivity = htcActivity;
        this.activity = activity;
        this.requestCode = requestCode;
        this.pendingTask = pendingTask;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is not consulted, and an activity that is not a RuntimePermissionHelper
        // gets no request, which drops the task.
        if (activity != null && activity instanceof RuntimePermissionHelper) {
            RuntimePermissionHelper originalPermissionHelper = (RuntimePermissionHelper) activity;
            originalPermissionHelper.addPendingPermissionTask(requestCode, pendingTask);
            activity.requestPermissions(permissions, requestCode);
            originalPermissionHelper.setIsRequestingPermission(requestCode, true);
        }
    }

}
