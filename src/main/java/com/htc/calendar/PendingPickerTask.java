/*
 * Deferred permission task that starts a target activity with the stored intent. The activity is
 * held only weakly, so a pending task does not keep it in memory. When run, it starts the target
 * through DataActionPickerActivity.startTargetActivity.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.Intent;

import com.htc.calendar.permission.RequestPermissionUtil.PendingPermissionTask;

import java.lang.ref.WeakReference;

class PendingPickerTask extends PendingPermissionTask {

    private WeakReference activityRef = null;
    private Intent intent = null;
    public PendingPickerTask(WeakReference activityRef, Intent intent) {
        this.activityRef = activityRef;
        this.intent = intent;
    }

    @Override
    public void run() {
        if(activityRef == null) {
            debug.d("DataActionPickerActivity", "mWeakActivity is null");
            return;
        }
        final Activity activity = (Activity)activityRef.get();
        // A collected, finishing or destroyed activity cannot start another one, so the task is
        // dropped with a debug log.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()) {
            debug.d("DataActionPickerActivity", "target is null");
            return;
        }
        DataActionPickerActivity.startTargetActivity(activity, intent);
    }

}
