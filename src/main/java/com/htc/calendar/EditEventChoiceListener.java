/*
 * Applies the edit-scope choice from a list dialog: the chosen item's id becomes editMode. Modes
 * 1, 2 and 3 each replace editedValues with a clone of originalValues when one exists. Mode 1 also
 * disables the title, calendar, time zone, weekday and repeat-end fields, and shows the invite
 * views only for meetings. Any other id changes only editMode.
 */
package com.htc.calendar;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

// The choice list listener.
class EditEventChoiceListener implements DialogInterface.OnClickListener {
    final EditEvent event;
    final CharSequence[] items;

    EditEventChoiceListener(EditEvent event, CharSequence[] items) {
        this.event = event;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every entry of items must be an ItemValue, and which is used as an index into that
        // array.
        event.editMode = ((ItemValue) items[which]).getId();
        Log.v("EditEvent", "m:" + event.editMode);
        if (event.editMode == 2) {
            if (event.originalValues != null) {
                // A null originalValues leaves editedValues unchanged.
                event.editedValues = event.originalValues.clone();
            }
        } else if (event.editMode == 1) {
            Log.d("EditEvent", "EditEvent modify selected");
            // freeze the group for modify all selection
            event.titleView.setEnabled(false);
            event.calendarView.setEnabled(false);
            event.timeZoneView.setEnabled(false);
            event.weekDayText.setEnabled(false);
            event.dateCountLabel.setEnabled(false);
            event.dateCountView.setEnabled(false);
            event.dateCountSpinner.setEnabled(false);
            // dismiss the view for repeat daycount

            event.dateCountMode = 2;

            if (event.originalValues != null) {
                event.editedValues = event.originalValues.clone();
            } // if

            // show the invite views only for meetings
            if (EditEvent.isMeetingEvent(event, event.eventData)) {
                event.inviteView.setVisibility(View.VISIBLE);
                event.inviteDivider.setVisibility(View.VISIBLE);
            } else {
                event.inviteView.setVisibility(View.GONE);
                event.inviteDivider.setVisibility(View.GONE);
            }
        } else if (event.editMode == 3) {
            if (event.originalValues != null) {
                event.editedValues = event.originalValues.clone();
            }
        }
    } // onClick
}
