package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tap on the status bar scrolls the quick text list back to its first row.
 */
class StatusBarReceiver extends BroadcastReceiver {
    final QuickDeleteActivity activity;

    StatusBarReceiver(QuickDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.htc.intent.action.STATUS_BAR_TAP_EVENT".equals(intent.getAction())) {
            activity.setListViewSelection();
        }
    }
}
