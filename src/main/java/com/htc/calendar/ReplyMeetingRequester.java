/*
 * Runs a reply-to-meeting request on a background thread and delivers the result on this handler's
 * thread, by starting or broadcasting the stored intent. One shared instance exists, and each
 * getInstance call rebinds it to the caller's activity and reply mode.
 */
package com.htc.calendar;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ReplyMeetingRequester extends Handler {
	EventInfoActivity activity;
	Intent intent;
	int replyMode;
	private static ReplyMeetingRequester instance = null;
	private boolean running = false;
	
	/**
	 * These are the message what codes: startActivityWhat launches the intent as an activity and
	 * broadcastWhat sends it as a broadcast. Any other code goes to the base Handler.
	 */
	static int startActivityWhat = 1000;
	static int broadcastWhat = 2000;
	
	private ReplyMeetingRequester () {}
	
	public static ReplyMeetingRequester getInstance(EventInfoActivity a, int mode) {
		synchronized (ReplyMeetingRequester.class) {
			if (instance == null) {
				instance = new ReplyMeetingRequester();
			}
		}
		instance.activity = a;
		instance.replyMode = mode;
		Log.i("ReplyMeetingRequester", "getInstance, ReplyMode : " + String.valueOf(mode));
		return instance;
	}
	
	public void requestReplyMeeting() {
		// The running flag stays true until handleMessage processes one of the two codes, so a
		// call made before then is logged and dropped.
		if (running) {
			Log.w("ReplyMeetingRequester", "Previous process still running!!");
			return ;
		} else {
			running = true;
			Thread t = new Thread(new ReplyRequestRunnable(this));
			t.start();
		}
	}

	@Override
	public void handleMessage(Message msg) {
        if (msg.what == startActivityWhat) {
        	Log.i("ReplyMeetingRequester", "startActivity");
        	if (intent != null) {
        		activity.startActivity(intent);
        	} else {
        		Log.w("ReplyMeetingRequester", "mIntent is null! Don't send the intent,  msg.what = " + msg.what);
        	}
        	// Both branches clear running even when intent is null, so a failed run still lets the
        	// next request start.
        	running = false;
        } else if (msg.what == broadcastWhat) {
        	if (intent != null) {
        		activity.sendBroadcast(intent);
        	} else {
        		Log.w("ReplyMeetingRequester", "mIntent is null! Don't send the intent,  msg.what = " + msg.what);
        	}
        	running = false;
        } else {
        	super.handleMessage(msg);
        }
	}

}
