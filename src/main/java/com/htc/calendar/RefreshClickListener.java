/*
 * Returns the main activity to today when its view is tapped.
 */
package com.htc.calendar;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	
    final CalendarActivityMain activity;

    RefreshClickListener(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void onClick(View v)
    {
        activity.goToToday2();
    }
}
