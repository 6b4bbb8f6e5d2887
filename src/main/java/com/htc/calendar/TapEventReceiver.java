package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tap on the status bar scrolls the delete list back to its first row.
 */
class TapEventReceiver extends BroadcastReceiver {
    final DeleteActivity activity;

    TapEventReceiver(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.htc.intent.action.STATUS_BAR_TAP_EVENT".equals(intent.getAction())) {
            if (activity.listView != null) {
                activity.listView.setSelection(0);
            }
        }
    }
}
