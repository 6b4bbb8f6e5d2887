package com.htc.calendar;

import android.content.DialogInterface;

class PopulateCancelListener implements DialogInterface.OnCancelListener{
    final IcsImportActivity activity;

    PopulateCancelListener(final IcsImportActivity owner){
        activity = owner;
    }

    /**
     * The restore confirmation was cancelled: nothing is restored and the import screen closes.
     */
    public void onCancel(DialogInterface dialog){
        activity.finish();
    }
}
