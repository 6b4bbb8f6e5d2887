/*
 * A tap on its view makes the main activity create a new event.
 */
package com.htc.calendar;

import android.view.View;

class ToggleViewClickListener implements View.OnClickListener {
	
    final CalendarActivityMain activity;

    ToggleViewClickListener(CalendarActivityMain calendarActivityMain)
    {
        activity = calendarActivityMain;
    }

    @Override
    public void onClick(View v)
    {
        activity.createNewEvent();
    }
}
