/*
 * Completes a save once the description is available. It stores the description into the event
 * data and checks whether anything differs from the original event. It then closes, saves through
 * Exchange, sends a meeting update, notifies attendees, or marks changes and closes or prompts.
 * The branches are tried in that order, and only the first match runs.
 */
package com.htc.calendar;

import android.text.TextUtils;
import android.util.Log;

/**
 * Job to do after extracted description.
 *
 */
class SaveContentJob implements DescriptionJob {
    final EditEvent editEvent;
    /**
     * When set, the save goes through saveExchangeEvent ahead of the meeting and attendee paths.
     */
    boolean sendUpdate;
    /**
     * Passed to setChangesSaved on the plain save path.
     */
    boolean finishOnSave;
    
    SaveContentJob(EditEvent editEvent, boolean sendUpdate, boolean finishOnSave){
        this.editEvent = editEvent;
        this.sendUpdate = sendUpdate;
        this.finishOnSave = finishOnSave;
    }

    @Override
    public void onDescriptionGot(String content) {
      Log.v("EditEvent", "Save ContentGotJob descriptionGot");

      boolean isAttendeeForExchange = false;
        // The user counts as an attendee of an Exchange event only when an organizer email exists
        // and differs, ignoring case, from the owner account.
        if (!TextUtils.isEmpty(editEvent.organizerEmail)
              && (!editEvent.organizerEmail.equalsIgnoreCase(editEvent.ownerAccount))
              && HtcUtils.isHTCExchangeEvent(editEvent.accountType))
      {

        isAttendeeForExchange = true;
      }

      boolean eventChanged = false;
      // Plain-text descriptions are taken from the edit box and trimmed, and the extracted content
      // is ignored. Otherwise the extracted HTML is stored.
      if (editEvent.isPlainTextDescription()) {
        editEvent.eventData.setDescription(editEvent.descriptionEditText.getText().toString().trim());
      } else {
        editEvent.eventData.setHtmlDescription(content);
      }

      editEvent.debugLog("isAttendeeForExchange(" + isAttendeeForExchange + ") update event");
        if(editEvent.originalEventData != null){
            // A true result from compareEventData counts as a change, as do extra changes reported
            // by the editor.
            if (editEvent.originalEventData.compareEventData(editEvent.eventData) || editEvent.hasExtraChanges())  {
                eventChanged = true;
            }
        } else {
            eventChanged = true;  // with no original event, it is always changed.
        }

      editEvent.debugLog("eventChanged: " + eventChanged);

      // An unchanged existing event closes without saving. A new event never takes this branch.
      if (!eventChanged && (editEvent.originalEventData != null))// no change in the event
      {
          editEvent.finish();
      }

      else if (sendUpdate)  {
          editEvent.saveExchangeEvent(isAttendeeForExchange);
      }
      else if (editEvent.isMeeting) {
          editEvent.sendMeetingUpdate(editEvent, isAttendeeForExchange);
      }
      else if ((HtcUtils.isCTMyCalendarAcoountType(editEvent.accountType))
            && (!TextUtils.isEmpty(editEvent.eventData.getAttendeeList()))) {
          editEvent.notifyAttendees(editEvent);
      }
      else  {
          editEvent.setChangesSaved(finishOnSave);
          // An Exchange attendee whose organizer has not been notified gets the save prompt
          // instead of closing.
          if (isAttendeeForExchange && (!editEvent.organizerNotified))  {
              editEvent.promptSaveBeforeClose(editEvent);
          }
          else  {
              editEvent.finish();
          }
      }
    }
}
