package com.htc.calendar;

import android.util.Log;

/**
 * Builds the reply intent off the UI thread (it queries accounts and attendees), then hands it to
 * the requester's handler: a plain response is broadcast, every other reply starts the mail
 * screen.
 */
class ReplyRequestRunnable implements Runnable {
	final ReplyMeetingRequester requester;

	ReplyRequestRunnable(ReplyMeetingRequester requester) {
		this.requester = requester;
	}

	@Override
	public void run() {
		Log.i("ReplyMeetingRequester", "build reply intent, ReplyMode : " + requester.replyMode);
		requester.intent = requester.activity.replyMeetingInvitation(requester.replyMode);
		if (requester.replyMode == EventInfoActivity.TYPE_MEETING_RESPONSE) {
			requester.sendEmptyMessage(ReplyMeetingRequester.broadcastWhat);
		} else {
			requester.sendEmptyMessage(ReplyMeetingRequester.startActivityWhat);
		}
	}
}
