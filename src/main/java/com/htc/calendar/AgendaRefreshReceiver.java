/*
 * Refreshes the agenda pager on the app's agenda-refresh and calendar-picker-changed broadcasts,
 * in the same way as the provider-change receiver. Only a resumed fragment refreshes, a set
 * calendarPickChanged flag skips one refresh, and the flag is cleared after each broadcast handled
 * while resumed.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AgendaRefreshReceiver extends BroadcastReceiver{
    final AgendaFragment fragment;
    AgendaRefreshReceiver(final AgendaFragment actor){
        fragment = actor;
    }
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        // Both actions take the same path; any other action is ignored.
        if(action.equals("com.htc.calendar.action.AGENDA_VIEW_REFRESH") || action.equals("com.htc.calendar.action.CALENDARS_PICKER_CHANGED"))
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
