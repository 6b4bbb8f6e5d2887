/*
 * Broadcast receiver that forwards each received Intent to its NonWidgetHelper owner as a message
 * with code 4 and the Intent as object.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ForwardingReceiver extends BroadcastReceiver {
	ForwardingReceiver(MobileNetwork.NonWidgetHelper owner) {
		helper = owner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		helper.sendMessage(helper.obtainMessage(4, intent));
	}
	final MobileNetwork.NonWidgetHelper helper;
}
