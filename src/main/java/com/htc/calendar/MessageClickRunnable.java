package com.htc.calendar;

import android.app.Activity;
import android.util.Log;

/**
 * Opens the clicked meeting request in the mail app. Further clicks are ignored until it has
 * been started.
 */
class MessageClickRunnable implements Runnable {
    final MeetingInvitationFragment fragment;
    final Long messageID;

    MessageClickRunnable(MeetingInvitationFragment fragment, Long messageID) {
        this.fragment = fragment;
        this.messageID = messageID;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null || messageID == null) {
            Log.d("MeetingInvitationActivity", "no activity or message for the click");
            return;
        }
        MeetingInvitationFragment.clickDisabled = true;
        try {
            EASMailUtils.launchDetail(activity, messageID.longValue());
        } finally {
            MeetingInvitationFragment.clickDisabled = false;
        }
    }
}
