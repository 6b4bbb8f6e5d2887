/*
 * Returns true, consuming the IME action, only when editing is enabled, the action is Next and the
 * location editor does not have focus. In that case it focuses the editor, requests the keyboard
 * and puts the caret at the start.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// Moves focus to the location editor when the Next action is pressed.
class LocationEditorActionListener implements TextView.OnEditorActionListener {
    final EditEvent event;

    LocationEditorActionListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event1) {
        if (!this.event.isEditingEnabled() || actionId != EditorInfo.IME_ACTION_NEXT)
            return false;

        boolean hasFocus = this.event.locationEditor.getHasFocus();
        Log
                .d("EditEvent", "mLocationTextView.onEditorAction>" + hasFocus);
        Log
                .d("EditEvent", "mLocationTextView.onEditorAction actionId = "
                        + actionId);
        if (hasFocus == false) {
            this.event.locationEditor.requestFocus();
            this.event.locationEditor.requestKeyboard(true);
            this.event.locationEditor.setCaretPosInBeginning();

            return true;
        }

        // When the location editor already has focus, returning false lets the default Next
        // handling run.
        return false;
    }
}
