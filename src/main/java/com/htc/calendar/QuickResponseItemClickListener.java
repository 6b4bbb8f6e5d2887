package com.htc.calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A chosen quick response is mailed about the event and the screen closes. A response without
 * text is refused with a toast and the dialog stays.
 */
class QuickResponseItemClickListener implements DialogInterface.OnClickListener {
    final QuickResponseActivity activity;

    QuickResponseItemClickListener(QuickResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object item = ((AlertDialog) dialog).getListView().getAdapter().getItem(which);
        if (TextUtils.isEmpty((CharSequence) item)) {
            activity.showToast();
            return;
        }
        activity.selectedIndex = which;
        activity.emailGuest();
        activity.dismissAndFinish();
    }
}
