/*
 * On a content change, posts message 10001 to the observer's handler when it has one, so the
 * refresh runs on that handler's thread. Otherwise it refreshes directly on the calling thread.
 */
package com.htc.lib1.masthead.view;

import android.database.ContentObserver;
import android.os.Handler;

class TravelModeObserver extends ContentObserver
{
	final TravelModeContentObserver mObserver;

	public TravelModeObserver(
			TravelModeContentObserver observer,
			Handler handler)
	{
		super(handler);
		mObserver = observer;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		if (mObserver.handler != null)
			mObserver.handler.sendEmptyMessage(10001);
		else
			mObserver.refreshState();
	}
}
