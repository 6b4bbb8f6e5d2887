package com.htc.calendar;

import android.content.DialogInterface;

/**
 * Confirmed: the checked quick texts leave the list and the rest is saved; the checks and the
 * delete button start over.
 */
class QuickDeleteConfirmListener implements DialogInterface.OnClickListener {
    final QuickDeleteActivity activity;

    QuickDeleteConfirmListener(QuickDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteSelected();
        activity.saveQuickTexts();
        activity.resetAndRefresh();
    }
}
