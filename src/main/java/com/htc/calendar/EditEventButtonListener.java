package com.htc.calendar;

import android.view.View;

/**
 * The Save button saves and closes; Discard closes without saving.
 */
class EditEventButtonListener implements View.OnClickListener {
    final EditEvent event;
    final boolean save;

    EditEventButtonListener(EditEvent event, boolean save) {
        this.event = event;
        this.save = save;
    }

    @Override
    public void onClick(View v) {
        if (save) {
            event.saveChanges();
        } else {
            event.finish();
        }
    }
}
