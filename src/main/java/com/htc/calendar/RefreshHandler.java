package com.htc.calendar;

import android.os.Handler;
import android.os.Message;

/**
 * Message 10 counts the checked quick texts and shows the count on the delete button, which is
 * enabled only while something is checked.
 */
class RefreshHandler extends Handler {
    final QuickDeleteActivity activity;

    RefreshHandler(QuickDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 10) {
            return;
        }
        int count = 0;
        if (activity.deleteChecked != null) {
            for (boolean checked : activity.deleteChecked) {
                if (checked) {
                    count++;
                }
            }
        }
        activity.selCount = count;
        if (activity.deleteButton != null) {
            activity.deleteButton.setText(activity.getString(
                    R.string.quickResponse_delete_quick_responses_delete, count));
            activity.deleteButton.setEnabled(count > 0);
        }
    }
}
