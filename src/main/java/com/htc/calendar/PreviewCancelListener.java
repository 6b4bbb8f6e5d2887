package com.htc.calendar;

import android.content.DialogInterface;

class PreviewCancelListener implements DialogInterface.OnCancelListener{
    final IcsImportActivity activity;

    PreviewCancelListener(final IcsImportActivity owner){
        activity = owner;
    }

    /**
     * The preview list was cancelled: nothing is imported and the import screen closes.
     */
    public void onCancel(DialogInterface dialog){
        activity.finish();
    }
}
