/*
 * Listens for the holiday-changed broadcast and re-initializes the month fragment's holiday
 * manager when the isChinaSense() check passes and the manager exists; any other action is only
 * logged.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HolidayReceiver extends BroadcastReceiver {
    final MonthFragment fragment;

    HolidayReceiver(MonthFragment fragment2) {
        super();
        this.fragment = fragment2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("MonthFragment", "mHolidayReceiver onReceive() - action:" + action);

        if (action.equals("com.htc.intent.action.ACTION_HOLIDAY_CHANGED")) {
            Log.d("MonthFragment", "ACTION_HOLIDAY_CHANGED, re-initialize HolidayManager");
            if (HtcUtils.isChinaSense() && fragment.mHolidayManager != null)
                fragment.mHolidayManager.initialize(fragment);
        } else {
            Log.d("MonthFragment", "onReceive - action not exist, action:" + action);
        }
    }
};
