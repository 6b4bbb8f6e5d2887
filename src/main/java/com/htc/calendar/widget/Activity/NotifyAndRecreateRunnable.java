/*
 * Calls HtcCommonUtil.notifyChange with the activity and 4, then recreates the activity.
 * applyPendingThemeRefresh posts it when a theme refresh is pending.
 */
package com.htc.calendar.widget.Activity;

import com.htc.lib1.cc.util.HtcCommonUtil;

class NotifyAndRecreateRunnable implements Runnable {

    final HtcActivity htcActivity;

    NotifyAndRecreateRunnable(HtcActivity htcActivity) {
        this.htcActivity = htcActivity;
    }

    @Override
    public void run() {
        HtcCommonUtil.notifyChange(htcActivity, 4);
        htcActivity.recreate();
    }

}
