/*
 * Unchecks the reminder checkbox when the dialog button wired to this listener is clicked.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class ReminderNegativeListener implements DialogInterface.OnClickListener {
    final EditEvent event;

    ReminderNegativeListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        event.reminderCheckBox.setChecked(false);
    }
}
