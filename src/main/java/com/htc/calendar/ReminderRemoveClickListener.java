/*
 * Bound to one reminder row's spinner when the row is built; a click passes that spinner to
 * removeReminder, so it identifies the row that goes.
 */
package com.htc.calendar;

import android.view.View;

import com.htc.calendar.widget.CalendarSpinner;

/**
 * Removes the reminder row of its spinner.
 */
class ReminderRemoveClickListener implements View.OnClickListener {
    final EditEvent event;
    final CalendarSpinner spinner;

    ReminderRemoveClickListener(EditEvent event, CalendarSpinner spinner) {
        this.event = event;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View v) {
        event.removeReminder(spinner);
    }
}
