/*
 * A pending permission task that, when run, cancels all calendar sync for an activity it holds
 * only by weak reference.
 */
package com.htc.calendar;

import android.app.Activity;

import com.htc.calendar.permission.RequestPermissionUtil;

import java.lang.ref.WeakReference;

class CancelSyncTask extends RequestPermissionUtil.PendingPermissionTask {
    /**
     * Weak so a queued task does not keep the activity alive; it may be null, in which case run
     * only logs.
     */
    private WeakReference activityRef;

    public CancelSyncTask(WeakReference weakActivity) {
        activityRef = weakActivity;
    }

    @Override
    public void run() {
        if (activityRef == null) {
            debug.d("MenuHelper", "mWeakActivity is null");
        } else {
            Activity activity = (Activity) activityRef.get();
            // Cancelling is skipped when the activity has been collected, is finishing or is
            // destroyed.
            if (activity != null && !activity.isFinishing()
                    && !activity.isDestroyed()) {
                HtcUtils.cancelAllCalendarSync(activity);
            } else {
                debug.d("MenuHelper", "target is null");
            }
        }
    }
};
