/*
 * Unchecks the reminder checkbox when its dialog is cancelled, for example with the Back key.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class ReminderCancelListener implements DialogInterface.OnCancelListener {
    final EditEvent event;

    ReminderCancelListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        event.reminderCheckBox.setChecked(false);
    }
}
