package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A tap on the status bar scrolls the agenda page now shown back to its first row.
 */
class StatusBarTapReceiver2 extends BroadcastReceiver{
    final AgendaFragment fragment;
    StatusBarTapReceiver2(final AgendaFragment actor){
        fragment = actor;
    }
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        if("com.htc.intent.action.STATUS_BAR_TAP_EVENT".equals(action))
        {
            Log.d("AgendaFragment", "BroadcastReceiver --ACTION is:+" + action);
            if(fragment.pagerManager != null){
                fragment.pagerManager.setCurrentViewSeletion(0);
            }
        }
    }
}
