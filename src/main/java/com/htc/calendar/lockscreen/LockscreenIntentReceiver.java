/*
 * Broadcast receiver that closes the lockscreen activity when its reminder is handled or is no
 * longer among the existing reminders.
 */
package com.htc.calendar.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

class LockscreenIntentReceiver extends BroadcastReceiver {
    final CalendarLockscreenActivity activity;

    LockscreenIntentReceiver(CalendarLockscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if(action.equals("com.htc.intent.action.calendar_reminder_handled"))
        {
            if (intent != null) {
                Log.v("CalendarLockscreenActivity", "event_id >> " + intent.getLongExtra("event_id", -1L) + " handle_type >> "
                        + intent.getIntExtra("handle_type",-1));
            }
            // Any handled-reminder broadcast finishes the activity, whatever event id it names.
            activity.finish();
        }
        else if(action.equals("com.htc.intent.action.calendar_exist_reminder"))
        {
            // The extra holds a map of existing reminders; a missing map counts as the current
            // event being absent, and size stays -1 in the log.
            HashMap list = (HashMap)intent.getSerializableExtra("exist_reminer_list");
            int size = -1;
            boolean isExist = true;
            if( list == null ) {
                isExist = false;
            } else {
                size = list.size();
                // The screen stays open only when the map has the activity's eventId as a key, so
                // an empty map finishes it.
                isExist = list.containsKey(activity.eventId);
            }

            if (!isExist) {
                Log.d("CalendarLockscreenActivity", "currnt id not exist, lockscreen finish, current id:" + activity.eventId + ", size:" + size);
                activity.finish();
            }
        }
    }
}
