/*
 * Broadcast receiver that, for any non-null intent and whatever its action, logs the call and asks
 * HtcAlertUtils to refresh the alert notification with the receiving context.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ProviderChangeReceiver extends BroadcastReceiver {
    private static String TAG = "ProviderChangeReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null){
            Log.d(TAG, "---------------------------------------------------");
            Log.d(TAG, "ProviderChangeReceiver onReceive, start HtcAlertService to update notification!");
            HtcAlertUtils.doUpdateNotification(context);
        }
    }
}
