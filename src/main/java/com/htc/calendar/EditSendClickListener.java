package com.htc.calendar;

import android.view.View;

/**
 * The send button of the edit panel puts the typed text in place of the chosen quick response.
 */
class EditSendClickListener implements View.OnClickListener {
    final QuickEditFragment fragment;

    EditSendClickListener(QuickEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitEdit();
    }
}
