package com.htc.calendar;

import android.content.DialogInterface;

/**
 * The calendar choice dialog: a tapped row marks the target calendar (the first row until then),
 * Import adds the events to it, and either button closes the import screen.
 */
class CalendarChoiceListener implements DialogInterface.OnClickListener{
    final IcsImportActivity activity;
    private int position = 0;

    CalendarChoiceListener(final IcsImportActivity owner){
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which){
        if (which >= 0) {
            position = which;
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.importVCalendar2(activity.findCalendarIdByPosition(position));
        }
        dialog.dismiss();
        activity.finish();
    }
}
