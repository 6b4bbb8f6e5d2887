package com.htc.calendar;

import android.content.DialogInterface;

class MessageCancelListener implements DialogInterface.OnCancelListener{
    final IcsImportActivity activity;

    MessageCancelListener(final IcsImportActivity owner){
        activity = owner;
    }

    /**
     * The result message was dismissed: the import screen closes.
     */
    public void onCancel(DialogInterface dialog){
        activity.finish();
    }
}
