package com.htc.calendar;

import android.content.DialogInterface;

/**
 * Import on the preview list takes every event of the file, then asks for the target calendar.
 */
class PreviewClickListener implements DialogInterface.OnClickListener{
    final IcsImportActivity activity;

    PreviewClickListener(final IcsImportActivity owner){
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which){
        activity.eventValuesResult.addAll(activity.eventValues);
        activity.alarmValuesResult.addAll(activity.alarmValues);
        activity.checkCalendarsAndFinish();
    }
}
