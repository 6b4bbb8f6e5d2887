/*
 * Closes the schedule activity when the view it is attached to is clicked, by calling finish on
 * that activity.
 */
package com.htc.calendar.AttendeeSchedule;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final AttendeeScheduleActivity activity;
    
    CloseClickListener(AttendeeScheduleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        activity.finish();
    }
    
}
