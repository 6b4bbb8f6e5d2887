package com.htc.calendar;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tap on the status bar scrolls the list of the quick response fragment now shown back to its
 * first row.
 */
class StatusBarTapReceiver3 extends BroadcastReceiver {
    final QuickResponseSetting2 activity;

    StatusBarTapReceiver3(QuickResponseSetting2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.htc.intent.action.STATUS_BAR_TAP_EVENT".equals(intent.getAction())) {
            return;
        }
        Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof QuickListFragment) {
            ((QuickListFragment) fragment).setListViewSelection();
        } else if (fragment instanceof QuickAddFragment) {
            ((QuickAddFragment) fragment).setListViewSelection();
        } else if (fragment instanceof QuickEditFragment) {
            ((QuickEditFragment) fragment).setListViewSelection();
        }
    }
}
