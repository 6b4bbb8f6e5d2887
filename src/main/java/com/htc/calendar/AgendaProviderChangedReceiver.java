/*
 * Refreshes the agenda pager when the calendar provider reports a change while the fragment is
 * resumed. The static calendarPickChanged flag, shared with AgendaRefreshReceiver, skips one
 * refresh and is cleared by any broadcast handled while resumed; broadcasts arriving while paused
 * leave it set.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AgendaProviderChangedReceiver extends BroadcastReceiver{
    final AgendaFragment fragment;
    AgendaProviderChangedReceiver(final AgendaFragment actor){
        fragment = actor;
    }
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        if(action.equals("android.intent.action.PROVIDER_CHANGED"))
        {
            Log.d("AgendaFragment", "BroadcastReceiver --ACTION is:+" + action + " >> mIsResumed:" + fragment.resumed);
            if(fragment.resumed){
                if(fragment.pagerManager != null && !AgendaFragment.calendarPickChanged){
                    Log.v("AgendaFragment", "doEventChanged");
                    fragment.pagerManager.doEventChanged();
                }
                AgendaFragment.calendarPickChanged = false;
            }
        }
    }

}
