/*
 * Trampoline for the permission notification. It clears the notification, stores the intent's
 * array as both the required and the desired set, and asks the base class to relaunch this
 * activity as a fresh request screen.
 */
package com.htc.calendar.permission;

import android.app.Activity;
import android.os.Bundle;

// Requests the permissions passed in the intent, e.g. from the permission notification.

public class RequestBkgPermissionsActivity extends RequestPermissionsActivityBase {

    /**
     * Static, so the relaunched instance reads the array stored by the instance that received the
     * notification intent.
     */
    private static String[] requiredPermissions = new String[]{};
    private static String[] desiredPermissions = new String[]{};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(RequestPermissionUtil.KEY_DESIRED_PERMISSION);
        // Only the notification intent carries this extra. The relaunched instance lacks it, skips
        // this block and leaves the request to the base class.
        if(null != permissions) {
            RequestPermissionUtil.clearNotification(this);
            requiredPermissions = desiredPermissions = permissions;

            // A false return means everything is already granted, so nothing is left to request.
            if (!startPermissionActivity(this, requiredPermissions, desiredPermissions, true)){
                finish();
            }
        }
    }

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
    public static boolean startPermissionActivity(Activity activity,String[] requiredPermissions,String[] desiredPermissions, boolean isService){
        return RequestPermissionsActivityBase.startPermissionActivity(activity, requiredPermissions, isService, RequestBkgPermissionsActivity.class);
    }
}
