/*
 * Opens the editor's list dialog on click, unless the activity is finishing or the dialog is
 * already showing, so repeated taps do not stack dialogs.
 */
package com.htc.calendar;

import android.view.View;

class ShowGuardClickListener implements View.OnClickListener{
    final EditEvent editEvent;

    ShowGuardClickListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    public void onClick(View v) {
        if(!editEvent.isFinishing() && (editEvent.listDialog == null || !editEvent.listDialog.isShowing())){
            editEvent.showListDialog();
        }
    }
}
