/*
 * Asks the schedule activity to reload when the view it is attached to is clicked.
 */
package com.htc.calendar.AttendeeSchedule;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final AttendeeScheduleActivity activity;
    ReloadClickListener(AttendeeScheduleActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.reload();
    }    
}
