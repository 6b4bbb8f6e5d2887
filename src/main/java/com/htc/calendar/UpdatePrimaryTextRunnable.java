/*
 * Puts the action bar into updating state 4 with the drop-down's current primary text, but only
 * when that text is non-empty. The activity is marked as syncing in every case.
 */
package com.htc.calendar;

import android.text.TextUtils;

class UpdatePrimaryTextRunnable implements Runnable {
    final CalendarActivityMain activity;

    UpdatePrimaryTextRunnable(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void run()
    {
        if(activity.dropDownMenu != null && !TextUtils.isEmpty(activity.dropDownMenu.getCurrentActionBarPrimaryText()))
        {
        	activity.mActionBarContainer.setUpdatingViewText(4, activity.dropDownMenu.getCurrentActionBarPrimaryText());
        	activity.mActionBarContainer.setUpdatingState(4);
        }
        activity.setSyncingState(true);
    }
}
