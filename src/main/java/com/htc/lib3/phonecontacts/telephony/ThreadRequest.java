/*
 * Plain holder for one worker's state, with all fields set directly by callers.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.Context;

import java.util.LinkedList;

class ThreadRequest {
	long startTime;
	LinkedList entries;
	Object extra;
	Context context;
	MobileNetwork.Selection selection;
	boolean active;
	MobileNetwork.ThreadCallback callback;
	String tag;
}
