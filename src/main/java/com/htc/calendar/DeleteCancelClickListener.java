/*
 * Click listener that closes its DeleteActivity by calling finish; nothing is saved or deleted.
 */
package com.htc.calendar;

import android.view.View;

class DeleteCancelClickListener implements android.view.View.OnClickListener {
    final DeleteActivity activity;

    DeleteCancelClickListener(DeleteActivity deleteactivity) {
        super();
        activity = deleteactivity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
