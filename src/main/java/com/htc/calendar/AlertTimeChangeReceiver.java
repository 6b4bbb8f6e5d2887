/*
 * On any broadcast it receives, posts a DeferredRefresh built from this receiver to the alert
 * activity's UI thread instead of doing the work in onReceive.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlertTimeChangeReceiver extends BroadcastReceiver{
    final AlertActivity activity;
    AlertTimeChangeReceiver(final AlertActivity alertActivity){
        activity = alertActivity;
    }

    public void onReceive(Context context, Intent intent){
        activity.runOnUiThread(new DeferredRefresh(this));
    }
}
