/*
 * Receives broadcasts for the event details screen. A reminder broadcast whose calendar_action is
 * snooze or dismiss_event closes the screen. A notes-changed broadcast starts the activity's
 * unassociate task.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

class EventReceiver extends BroadcastReceiver {
	final EventInfoActivity act;

	EventReceiver(EventInfoActivity activity) {
		act = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.htc.intent.action.calendar.REMINDER_RECEIVER")) {
			if (intent != null) {
				long eventId = intent.getLongExtra("event_id", -1L);
				String eventAction = intent.getStringExtra("calendar_action");
				int source = intent.getIntExtra("intent_src", -1);
				Log.d("EventInfoActivity", "Current mEventId:" + act.eventId
						+ " [Src,Id, action]=[" + source + "," + eventId + "," + eventAction + "]");
				// A reminder without an action is logged and ignored, and the screen stays open.
				if (TextUtils.isEmpty(eventAction)) {
					Log.w("EventInfoActivity", "eventAction is null or empty");
					return;
				}
				// The event id in the extras is only logged, not compared with the shown event.
				// Any other action is logged with the current event id.
				if (eventAction.equals("snooze"))
					act.finish();
				else if (eventAction.equals("dismiss_event"))
					act.finish();
				else
					Log.w("EventInfoActivity", "mEventId: " + act.eventId
							+ " eventAction: " + eventAction);
			}
		} else if (action.equals("com.htc.lucy.NOTE_CHANGED")) {
			Log.i("EventInfoActivity", "onReceive notes.");
			// Runs without reading any extras from the broadcast.
			act.startUnassociateTask();
		}

	}
}
