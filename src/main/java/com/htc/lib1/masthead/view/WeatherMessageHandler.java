/*
 * Dispatches messages to the WeatherTimeKeeper on this handler's thread. Message 244 refreshes and
 * then schedules the next update, 245 reloads weather, and 246 redraws the weather views. A null
 * message is only logged, and other codes are ignored.
 */
package com.htc.lib1.masthead.view;

import android.os.Handler;
import android.os.Message;

class WeatherMessageHandler extends Handler
{
	final WeatherTimeKeeper mKeeper;

	WeatherMessageHandler(WeatherTimeKeeper keeper)
	{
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
			case 244:
				mKeeper.refresh(true, false);
				mKeeper.scheduleUpdate();
				break;
			case 245:
				mKeeper.loadWeather(false);
				break;
			case 246:
				mKeeper.updateWeatherViews();
				break;
			default:
				break;
			}
		}
	}
}
