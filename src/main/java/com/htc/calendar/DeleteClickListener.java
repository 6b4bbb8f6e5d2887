package com.htc.calendar;

import android.view.View;

/**
 * Delete asks to confirm before the checked quick texts go.
 */
class DeleteClickListener implements View.OnClickListener {
    final QuickDeleteActivity activity;

    DeleteClickListener(QuickDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.selCount > 0) {
            activity.showConfirmDialog(R.string.htc_qtext_delete_confirm, activity.deleteConfirmListener);
        }
    }
}
