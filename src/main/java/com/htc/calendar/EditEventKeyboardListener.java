/*
 * Keyboard visibility callback. When editing is enabled and the keyboard appears, it asks the
 * keyboard helper, if one is set, to schedule a cursor update. Hiding the keyboard does nothing.
 */
package com.htc.calendar;

import com.htc.calendar.utils.ImeUtil.KeyboardVisibilityListener;

class EditEventKeyboardListener implements KeyboardVisibilityListener {
    final EditEvent event;

    EditEventKeyboardListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        if (event.isEditingEnabled()) {
            if (visibility) {
                if (null != event.keyboardHelper)
                    event.keyboardHelper.scheduleCursorUpdate();
            }
        }
    }
}
