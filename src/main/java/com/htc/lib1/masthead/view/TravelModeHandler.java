/*
 * A Handler that calls refreshState on the TravelModeContentObserver when it receives message
 * 10001. It ignores every other message.
 */
package com.htc.lib1.masthead.view;

import android.os.Handler;
import android.os.Message;

class TravelModeHandler extends Handler
{
	final TravelModeContentObserver mObserver;

	TravelModeHandler(TravelModeContentObserver observer)
	{
		mObserver = observer;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 10001:
			mObserver.refreshState();
			break;
		default:
			break;
		}
	}
}
