package com.htc.calendar;

import android.content.DialogInterface;

class CalendarCancelListener implements DialogInterface.OnCancelListener{
    final IcsImportActivity activity;

    CalendarCancelListener(final IcsImportActivity owner){
        activity = owner;
    }

    /**
     * The calendar choice was cancelled: nothing is imported and the import screen closes.
     */
    public void onCancel(DialogInterface dialog){
        activity.finish();
    }
}
