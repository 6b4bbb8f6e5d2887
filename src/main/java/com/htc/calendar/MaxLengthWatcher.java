/*
 * Warns with a long toast when a text field reaches its maximum length.
 */
package com.htc.calendar;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * A watcher for max length input.
 */
class MaxLengthWatcher implements TextWatcher {
    final EditEvent editEvent;
    /**
     * Length at which the toast appears; the constructor sets it.
     */
    private int maxLength = 0;

    public MaxLengthWatcher(EditEvent editEvent, int maxLength) {
        this.editEvent = editEvent;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        showLimitToast(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void showLimitToast(CharSequence s) {
        // Only an exact match triggers the toast, so it shows each time an edit leaves the text at
        // maxLength. Example: typing the 50th character of a 50-limit field shows it. The message
        // is the content_limit string, a space and the limit.
        if (s.length() == maxLength) {
            String msg = editEvent.getResources().getString(R.string.content_limit) + " " + maxLength;
            Toast.makeText(editEvent, msg, Toast.LENGTH_LONG).show();
        }
    }

}
