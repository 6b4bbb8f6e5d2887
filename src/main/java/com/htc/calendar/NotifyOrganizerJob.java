/*
 * Once the description is extracted, composes a meeting mail to the organizer. It does this by
 * starting an activity with a custom send action, with subject and body built by the editor.
 */
package com.htc.calendar;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Job to do after extracted description.
 *
 */
class NotifyOrganizerJob implements DescriptionJob {
    final EditEvent editEvent;
    /**
     * Account passed to the mail composer; -1 is only the default until the constructor sets it.
     */
    long accountId = -1;

    NotifyOrganizerJob(EditEvent editEvent, long id) {
        this.editEvent = editEvent;
        this.accountId = id;
    }

    @Override
    public void onDescriptionGot(String content) {
        Log.v("EditEvent", "NotifyOrganizerJob descriptionGot");

        String subject = editEvent.buildSubject();
        // The body is built from the extracted content. isTextPlain tells the composer how to
        // treat that body.
        String bodyText = editEvent.buildBodyText(content);
        boolean isTextPlain = editEvent.isPlainTextDescription();
        Intent deleteIntent = new Intent(
                "com.htc.intent.action.SENDMEETING");
        deleteIntent.setData(Uri.parse("mailto:nobody"));
        deleteIntent.putExtra("cmd", "compose");
        deleteIntent.putExtra("accountID", accountId);
        deleteIntent.putExtra("isExchange", true);
        deleteIntent.putExtra("isTextPlain", isTextPlain);
        deleteIntent.putExtra("subject", subject);
        deleteIntent.putExtra("bodyText", bodyText);
        // The organizer's address is the only attendee given, so the message is addressed to the
        // organizer alone.
        deleteIntent.putExtra("attendeesList", editEvent.organizerEmail);
        deleteIntent.putExtra("calendarCommand", 0);
        editEvent.startActivity(deleteIntent);
    }
}
