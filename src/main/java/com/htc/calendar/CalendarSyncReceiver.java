/*
 * Restarts the main activity's invitation query when either of two broadcasts arrives: the
 * sync-finished action or the calendars-picker-changed action.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class CalendarSyncReceiver extends BroadcastReceiver {
	
    final CalendarActivityMain activity;

    CalendarSyncReceiver(CalendarActivityMain calendarActivityMain)
    {
        super();
        activity = calendarActivityMain;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The action is compared exactly against each string in turn. Any other action is ignored
        // and not logged.
        String s = intent.getAction();
        
        if(s.equals("com.htc.eas.intent.all_sync_finish")){
            Log.d("CalendarActivityMain", (new StringBuilder()).append("receive BroadcastReceiver - action:").append(s).toString());
            activity.startInvitationQuery();
        }
        
        if(s.equals("com.htc.calendar.action.CALENDARS_PICKER_CHANGED")){
			 Log.d("CalendarActivityMain", (new StringBuilder()).append("receive BroadcastReceiver - action:").append(s).toString());
                activity.startInvitationQuery();
		}
    }
}
