package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tap on the status bar scrolls the owner's list back to its first row: the settings list or the
 * invitation list, whichever this receiver was made for.
 */
class StatusBarTapReceiver extends BroadcastReceiver {
    final CalendarPreferenceActivity activity;
    final MeetingInvitationFragment fragment;

    StatusBarTapReceiver(CalendarPreferenceActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    StatusBarTapReceiver(MeetingInvitationFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.htc.intent.action.STATUS_BAR_TAP_EVENT".equals(intent.getAction())) {
            return;
        }
        if (activity != null) {
            activity.getListView().setSelection(0);
        } else if (fragment != null && fragment.listView != null) {
            fragment.listView.setSelection(0);
        }
    }
}
