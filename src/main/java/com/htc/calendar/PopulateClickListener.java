package com.htc.calendar;

import android.content.DialogInterface;

/**
 * The restore confirmation: OK starts the restore on the background thread, Cancel closes the
 * import screen.
 */
class PopulateClickListener implements DialogInterface.OnClickListener{
    final IcsImportActivity activity;

    PopulateClickListener(final IcsImportActivity owner){
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which){
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.sendRestoreMessage();
        } else {
            activity.finish();
        }
    }
}
