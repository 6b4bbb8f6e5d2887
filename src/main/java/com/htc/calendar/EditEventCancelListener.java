/*
 * Finishes the EditEvent activity when the dialog this listener is attached to is cancelled.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class EditEventCancelListener implements DialogInterface.OnCancelListener {
    final EditEvent event;

    EditEventCancelListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        event.finish();
    }
}
