/*
 * Handles masthead messages on the given looper. Two country-code jobs queue themselves again
 * until they no longer need a retry, and a third message runs the deferred home-change handling. A
 * country-code job that completes broadcasts HOME_CHANGED.
 */
package com.htc.lib1.masthead.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MastheadHandler extends Handler {

	public MastheadHandler(Masthead masthead, Looper looper) {
		super(looper);
		this.masthead = masthead;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null)
			return;

		switch (msg.what) {
		case 3001:
			DebugLog.logDebug(Masthead.TAG, "Start current country code update task.");
			CountryCode cc = new CurrentCountryCode(masthead.appContext);
			// The current country code comes from the location-service entry, which is queried
			// again on every attempt.
			cc.update(WeatherTimeKeeper.queryLocation(masthead.appContext, "com.htc.htclocationservice", null));
			// While a retry is needed, the same message is queued again after the code's own
			// delay; only a completed update sends the broadcast.
			if (cc.isNeedRetry()) {
				masthead.scheduleMessage(3001, cc.getRetryDelayTime());
				cc.addRetryTimes();
			} else {
				Intent intent = new Intent();
				intent.setAction("com.htc.intent.action.HOME_CHANGED");
				masthead.appContext.sendBroadcast(intent);
			}
			break;

		case 4001:
			DebugLog.logDebug(Masthead.TAG, "Start home country code update task.");
			CountryCode hcc = new HomeCountryCode(masthead.appContext);
			// onHomeChanged sets mIsNeedUpdate, so the home location is queried again once here
			// and the flag is cleared, and later retries reuse that result.
			if (masthead.homeLocation.mIsNeedUpdate) {
				masthead.homeLocation = WeatherTimeKeeper.queryLocation(masthead.appContext, "com.htc.android.worldclock.home", null);
				masthead.homeLocation.mIsNeedUpdate = false;
			}
			hcc.update(masthead.homeLocation);
			if (hcc.isNeedRetry()) {
				masthead.scheduleMessage(4001, hcc.getRetryDelayTime());
				hcc.addRetryTimes();
			} else {
				Intent intent = new Intent();
				intent.setAction("com.htc.intent.action.HOME_CHANGED");
				masthead.appContext.sendBroadcast(intent);
			}
			break;

		case 2001:
			// This message is queued 300 ms after onHomeChanged; homeChangeArgs is read when the
			// message runs, not when it was queued.
			masthead.handleHomeChanged(masthead.homeChangeArgs);
			break;
		default:
			break;

		}

	}

	final Masthead masthead;
}
