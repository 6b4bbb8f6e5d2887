package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.htc.calendar.utils.CalendarAccount;

/**
 * A new meeting request, a removed Exchange account, a change of the shown calendars or a sent
 * meeting reply reloads the invitation list.
 */
class MeetingActionReceiver extends BroadcastReceiver {
    final MeetingInvitationFragment fragment;

    MeetingActionReceiver(MeetingInvitationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MeetingInvitationActivity", "onReceive: " + intent.getAction());
        if (fragment.context != null) {
            CalendarAccount.getVisibleExchangeAccounts(fragment.context, fragment);
        }
    }
}
