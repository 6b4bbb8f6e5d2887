/*
 * Checks the reminder checkbox when the dialog button wired to this listener is clicked.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class ReminderOkListener implements DialogInterface.OnClickListener {
    final EditEvent event;

    ReminderOkListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        event.reminderCheckBox.setChecked(true);
    }
}
