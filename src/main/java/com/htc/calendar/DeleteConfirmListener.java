package com.htc.calendar;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteActivity activity;

    DeleteConfirmListener(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Every button passes 2 to startDelete; the which argument is not consulted.
        activity.startDelete(2);
    }
}
