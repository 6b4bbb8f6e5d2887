/*
 * Handles the user-agreement dialog result. A result of 1 keeps the main activity open.
 */
package com.htc.calendar;

import android.util.Log;

import com.htc.lib1.useragree.OnUserClickListener;

class UserAgreeClickListener implements OnUserClickListener {
	
    final CalendarActivityMain activity;

    UserAgreeClickListener(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void onUserClick(int i)
    {
        // Only the exact value 1 counts as agreement. Any other code, including 0, finishes the
        // activity.
        if(i == 1)
        {
            Log.d("CalendarActivityMain", "UserAgreeDialog, result = YES.");
        } else
        {
            Log.d("CalendarActivityMain", "UserAgreeDialog, result = NO, finish");
            activity.finish();
        }
    }
}
