/*
 * Keeps the latest view to gain focus in event.focusedView; losing focus leaves that field as it
 * is.
 */
package com.htc.calendar;

import android.view.View;

class FocusTrackListener implements View.OnFocusChangeListener {
    final EditEvent event;

    FocusTrackListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            event.focusedView = view;
        }
    }
}
