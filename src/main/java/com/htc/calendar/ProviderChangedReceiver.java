package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A calendar provider change reruns the all-day list's query for its day.
 */
class ProviderChangedReceiver extends BroadcastReceiver {
    final AllDayEventsActivity activity;

    ProviderChangedReceiver(AllDayEventsActivity allDayEventsActivity) {
        activity = allDayEventsActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing()) {
            activity.applyPendingThemeRefresh();
        }
    }
}
