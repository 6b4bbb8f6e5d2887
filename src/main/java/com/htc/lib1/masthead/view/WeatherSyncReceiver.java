/*
 * A broadcast receiver that logs every action it gets. It reloads the keeper's weather only for
 * the weather sync result action and ignores all other actions.
 */
package com.htc.lib1.masthead.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeatherSyncReceiver extends BroadcastReceiver
{
	final WeatherTimeKeeper mKeeper;

	WeatherSyncReceiver(WeatherTimeKeeper keeper)
	{
		mKeeper = keeper;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		DebugLog.logDebug(WeatherTimeKeeper.TAG, "[onReceive]  mHomeCityCodeBroadcast reveice action %s " + action);
		if (action.equals("com.htc.sync.provider.weather.result"))
			mKeeper.loadWeather(false);
	}
}
