/*
 * Handles the save confirmation dialog. Only the positive button acts: it either notifies
 * attendees for the account type checked below, or marks changes unsaved and then closes or
 * prompts.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

class ConfirmSaveListener implements DialogInterface.OnClickListener{
    final EditEvent editEvent;
    private Context context;
    private boolean closeWhenDone;
    
    public ConfirmSaveListener(EditEvent editEvent, Context context, boolean closeWhenDone)
    {
      this.editEvent = editEvent;
      this.context = context;
      this.closeWhenDone = closeWhenDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON1) {
        // Attendees are notified only when the account-type check holds and the attendee list is
        // not empty.
        if ((HtcUtils.isCTMyCalendarAcoountType(editEvent.accountType))
          && (!TextUtils.isEmpty(editEvent.eventData.getAttendeeList())))
        {
          editEvent.notifyAttendees(editEvent);
        }
        else
        {
          editEvent.setChangesSaved(false);
          // With closeWhenDone set and the organizer not yet notified, a save prompt is shown
          // instead of finishing.
          if ((closeWhenDone) && (!editEvent.organizerNotified))
          {
            editEvent.promptSaveBeforeClose(context);
          }
          else
          {
            editEvent.finish();
          }
        }
      }
  }
}
