/*
 * Handles the exit confirmation dialog. The positive button marks changes unsaved, runs the exit
 * hook and closes; the negative button only dismisses the dialog.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final EditEvent editEvent;

    ExitConfirmListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON1) {
            editEvent.setChangesSaved(false);
            // onExitConfirmed runs before finish, while the editor is still open.
            editEvent.onExitConfirmed();
            editEvent.finish();
        } else if (which == DialogInterface.BUTTON2) {
            dialog.dismiss();
        }
    }
}
