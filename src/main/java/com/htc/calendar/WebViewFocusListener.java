/*
 * Forwards every focus change of the web view, whether gained or lost, to
 * EditEvent.onWebViewFocusChanged, logging first when EditEvent.DEBUG is set.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.View;

class WebViewFocusListener implements View.OnFocusChangeListener {
    final EditEvent event;

    WebViewFocusListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (EditEvent.DEBUG) {
            Log.d("EditEvent", "onWebViewFocusChange onFocusChange");
        }
        event.onWebViewFocusChanged();
    }
}
