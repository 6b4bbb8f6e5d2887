/*
 * Handles the confirmation dialog shown when closing the editor. The positive button sends a
 * meeting update, notifies attendees, or marks changes as not saved and then closes or prompts.
 * The negative button closes at once.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

class ConfirmCloseListener implements DialogInterface.OnClickListener{
    final EditEvent editEvent;
    private Context context;
    private boolean closeWhenDone;
    
    public ConfirmCloseListener(EditEvent editEvent, Context context, boolean closeWhenDone) {
        this.editEvent = editEvent;
        this.context = context;
        this.closeWhenDone = closeWhenDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Branch order matters: a meeting always takes the update path, even when the account-type
        // and attendee check below would also hold.
        if (which == DialogInterface.BUTTON1) {
          if (editEvent.isMeeting)
          {
            editEvent.sendMeetingUpdate(context, closeWhenDone);
          }
          else if ((HtcUtils.isCTMyCalendarAcoountType(editEvent.accountType))
            && (!TextUtils.isEmpty(editEvent.eventData.getAttendeeList())))
          {
            editEvent.notifyAttendees(editEvent);
          }
          else
          {
            editEvent.setChangesSaved(false);
            // The save prompt appears only when the caller asked to close afterwards and the
            // organizer has not been notified; otherwise the editor closes directly.
            if ((closeWhenDone) && (!editEvent.organizerNotified))
            {
              editEvent.promptSaveBeforeClose(context);
            }
            else
            {
              editEvent.finish();
            }
          }
        } else if (which == DialogInterface.BUTTON2) {
          editEvent.finish();
        }
  }
}
