/*
 * Handles the repeat-end choice dialog for EditEvent and stores the chosen mode in dateCountMode.
 * Choice 0 shows the until-date spinner, choice 1 shows the count view, and any other value sets
 * mode 2 without touching the views.
 */
package com.htc.calendar;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

class DateCountDialogListener implements DialogInterface.OnClickListener {
    final EditEvent event;

    DateCountDialogListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("EditEvent", "Date Count selection dialog click, which = "
                + which);

        switch (which) {
        case 0:
            // Picking the mode that is already in force does nothing, so the views are swapped
            // only on a real change.
            if (event.dateCountMode != 0) {
                event.dateCountLabel.setText(R.string.repeat_until_setting);
                event.dateCountSpinner.setVisibility(View.VISIBLE);
                event.dateCountView.setVisibility(View.GONE);
                // Only this branch also calls setDateCountVisible with false; the count branch
                // just flips the view visibility.
                EditEvent.setDateCountVisible(event, false, event.dateCountView);
                event.dateCountMode = 0;
            } // if
            break;

        case 1:
            if (event.dateCountMode != 1) {
                event.dateCountLabel.setText(R.string.repeat_count_setting);
                event.dateCountSpinner.setVisibility(View.GONE);
                event.dateCountView.setVisibility(View.VISIBLE);
                event.dateCountMode = 1;
            }
            break;

        default:
            event.dateCountMode = 2;
            break;
        }
    }
}
