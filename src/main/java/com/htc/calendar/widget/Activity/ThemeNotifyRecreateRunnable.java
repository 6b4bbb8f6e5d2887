/*
 * Runnable that first calls HtcCommonUtil.notifyChange with the activity and code 4, and then
 * recreates the activity, always in that order.
 */
package com.htc.calendar.widget.Activity;

import com.htc.lib1.cc.util.HtcCommonUtil;

class ThemeNotifyRecreateRunnable implements Runnable {
    final ThemePreferenceActivity activity;

    ThemeNotifyRecreateRunnable(ThemePreferenceActivity activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        HtcCommonUtil.notifyChange(activity, 4);
        activity.recreate();
    }
}
