/*
 * Base activity that asks the system for missing runtime permissions and routes the result. A
 * caller uses startPermissionActivity to launch the subclass with the caller's intent and a
 * service flag, then finishes. On first creation, onCreate reads those values back and either
 * shows a rationale dialog or requests the unsatisfied desired permissions.
 * onRequestPermissionsResult replays the saved intent when all required permissions are granted;
 * otherwise it shows the action dialog or the landing page. Subclasses supply both arrays.
 */
package com.htc.calendar.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Trace;

import com.htc.calendar.debug;
import com.htc.lib1.cc.util.HtcCommonUtil;

import java.util.Arrays;

public abstract class RequestPermissionsActivityBase extends Activity {
    private final static String TAG = "RequestPermissionsActivityBase";

    public final static int PERMISSIONS_REQUEST_ALL_PERMISSIONS = 1;
    public final static String PREVIOUS_ACTIVITY_INTENT = "previous_intent";
    public final static String IS_SERVICE_NOTIFICATION = "is_service";

    private Intent previousIntent;
    private boolean isService = false;
    /**
     * Set when a rationale dialog was shown for a service launch. The next "don't ask again"
     * result then finishes instead of showing the action dialog.
     */
    private boolean isActionDialogShown = false;

    protected abstract String[] getRequiredPermissions();
    protected abstract String[] getDesiredPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if(null != intent) {
            final Bundle bundle = intent.getExtras();
            if(null != bundle){
                previousIntent = (Intent) bundle.get(PREVIOUS_ACTIVITY_INTENT);
                isService = intent.getBooleanExtra(IS_SERVICE_NOTIFICATION, false);
                HtcCommonUtil.initTheme(this, PERMISSIONS_REQUEST_ALL_PERMISSIONS);
                // Saved state means the activity was recreated while a request may still be
                // pending, so the request is not issued again.
                if(null == savedInstanceState) {
                    try {
                        requestUnsatisfiedPermissions();
                    } catch (RuntimeException e){
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Starts activityClass only when some required permission is missing. It passes the caller's
     * intent for replay and the service flag, then finishes the caller. Returns whether it
     * started.
     */
    protected static boolean startPermissionActivity(Activity activity, String[] requiredPermissions, boolean isService, Class activityClass){
        boolean isStartActivity = false;
        boolean hasPermissions = RequestPermissionUtil.hasPermissions(activity,requiredPermissions);

        debug.d(TAG,"startPermissionActivity> hasPermissions: "+hasPermissions);
        if(!hasPermissions){ //Don't have all required permission, start RequestPermissionActivity.
            isStartActivity = true;
            Intent intent = new Intent(activity, activityClass);
            intent.putExtra(PREVIOUS_ACTIVITY_INTENT, activity.getIntent());
            intent.putExtra(IS_SERVICE_NOTIFICATION, isService);
            activity.startActivity(intent);
            activity.finish();
        }
        return isStartActivity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results){
        // Denials of permissions that are only desired are ignored; only a denied required
        // permission takes the failure path.
        final boolean isAllGranted = isAllGranted(permissions, results);
        debug.d(TAG, "onRequestPermissionsResult> isAllGranted: "+isAllGranted);

        if(isAllGranted){
            if (null != previousIntent ) {
                // setFlags replaces all of the saved intent's flags with NO_ANIMATION;
                // overridePendingTransition(0,0) below removes this activity's exit animation.
                previousIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(previousIntent);
            }
            finish();
            overridePendingTransition(0,0);
        } else {
            if(isService){
                // For service launches, a "don't ask again" denial shows the settings dialog,
                // while an ordinary denial just closes.
                if(RequestPermissionUtil.isNeverAskAgain(this, permissions)) {
                    if(isActionDialogShown){
                        isActionDialogShown = false;
                        finish();
                    }else {
                        RequestPermissionUtil.showActionDialog(this, permissions, true);
                    }
                }else {
                    finish();
                }
            } else {
                // Non-service launches pass the denied permissions to the landing page instead of
                // showing a dialog.
                LandingPageActivity.startLandingPage(this, permissions);
                finish();
            }
        }
    }

    private boolean isAllGranted(String[] permissions, int[] results) {
        if(null != permissions && null != results) {
            // Indexes results alongside permissions, relying on the platform to supply arrays of
            // matching length. A null array on either side counts as all granted.
            for(int i = 0; i < permissions.length; i++) {
                if(results[i] != PackageManager.PERMISSION_GRANTED) {
                    if(isRequiredPermission(permissions[i])) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isRequiredPermission(String permission) {
        return Arrays.asList(getRequiredPermissions()).contains(permission);
    }

    private void requestUnsatisfiedPermissions() {
        if (debug.isEnabled()) Trace.beginSection("requestPermissions");

        try{
            final String[] unsatisfied = RequestPermissionUtil.getUnsatisfiedPermission(this, getDesiredPermissions());
            // A previously denied permission gets the information dialog, whose OK button repeats
            // the request; otherwise the system prompt appears directly.
            if(RequestPermissionUtil.shouldShowRationale(this, unsatisfied)){
                if (isService) {
                    isActionDialogShown = true;
                }
                RequestPermissionUtil.showInformationDialog(this, unsatisfied);
            } else {
                requestPermissions(unsatisfied, RequestPermissionsActivityBase.PERMISSIONS_REQUEST_ALL_PERMISSIONS);
            }

        } finally {
            if (debug.isEnabled()) Trace.endSection();
        }

    }
}
