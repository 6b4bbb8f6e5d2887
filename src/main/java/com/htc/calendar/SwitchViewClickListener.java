/*
 * Starts creating a new event in the main activity when its view is tapped.
 */
package com.htc.calendar;

import android.view.View;

class SwitchViewClickListener implements View.OnClickListener {
	
    final CalendarActivityMain activity;

    SwitchViewClickListener(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void onClick(View v)
    {
        activity.createNewEvent();
    }
}
