package com.htc.calendar;

import android.view.View;

/**
 * Adds a reminder row set to the default reminder time.
 */
class ReminderAddClickListener implements View.OnClickListener {
    final EditEvent event;

    ReminderAddClickListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        event.addReminder(event.headerBarDropDown.reminderMinutes);
    }
}
