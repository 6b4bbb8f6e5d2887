package com.htc.calendar;

import android.content.DialogInterface;

class MessageOkListener implements DialogInterface.OnClickListener{
    final IcsImportActivity activity;

    MessageOkListener(final IcsImportActivity owner){
        activity = owner;
    }

    /**
     * OK on the result message closes the import screen.
     */
    public void onClick(DialogInterface dialog, int which){
        activity.finish();
    }
}
