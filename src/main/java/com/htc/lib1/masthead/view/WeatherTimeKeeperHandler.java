/*
 * Runs WeatherTimeKeeper work on the Looper passed in, keeping queries off the caller's thread.
 * Message 241 queries weather, 242 and 247 request weather with the last flag false or true, and
 * 243 unregisters the keeper's receiver.
 */
package com.htc.lib1.masthead.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WeatherTimeKeeperHandler extends Handler
{
	final WeatherTimeKeeper mKeeper;

	public WeatherTimeKeeperHandler(WeatherTimeKeeper keeper,
			Looper looper)
	{
		super(looper);
		mKeeper = keeper;
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message == null)
		{
			DebugLog.logDebug(WeatherTimeKeeper.TAG, "nul msg");
		}
		else
		{
			switch (message.what)
			{
			case 241:
				// mIsQuerying is true only while queryWeather runs. mQueryPending is cleared only
				// after the query returns.
				mKeeper.mIsQuerying = true;
				mKeeper.queryWeather();
				mKeeper.mQueryPending = false;
				mKeeper.mIsQuerying = false;
				break;
			case 242:
				mKeeper.requestWeather(true, false);
				break;
			case 243:
				WeatherTimeKeeper.unregister(mKeeper.mContext, mKeeper.mReceiver);
				break;
			case 247:
				mKeeper.requestWeather(true, true);
				break;
			default:
				break;
			}
		}
	}
}
