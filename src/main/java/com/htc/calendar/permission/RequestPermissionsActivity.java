package com.htc.calendar.permission;

import android.app.Activity;

// Requests the permissions an HtcActivity needs before it can show, then relaunches it.

public class RequestPermissionsActivity extends RequestPermissionsActivityBase {

    /**
     * Static, because the started instance's intent carries only the caller's intent; they hold
     * the lists of the caller that last started this activity.
     */
    private static String[] requiredPermissions = new String[]{};
    private static String[] desiredPermissions = new String[]{};

    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }

    /** @see RequestPermissionsActivityBase
     *       checks the required permissions and starts this activity if some are missing */
    public static boolean startPermissionActivity(Activity activity, String[] requiredPermissions, String[] desiredPermissions) {
        boolean started = RequestPermissionsActivityBase.startPermissionActivity(activity, requiredPermissions, false, RequestPermissionsActivity.class);
        if (started) {
            RequestPermissionsActivity.requiredPermissions = requiredPermissions;
            RequestPermissionsActivity.desiredPermissions = desiredPermissions;
        }
        return started;
    }
}
