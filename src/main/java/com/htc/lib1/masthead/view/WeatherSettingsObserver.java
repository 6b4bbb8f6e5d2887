/*
 * On any change to the observed content, reloads the keeper's settings before refreshing, so the
 * refresh sees the new values. new Handler() binds callbacks to the constructing thread's Looper.
 */
package com.htc.lib1.masthead.view;

import android.database.ContentObserver;
import android.os.Handler;

class WeatherSettingsObserver extends ContentObserver
{
	final WeatherTimeKeeper mKeeper;

	public WeatherSettingsObserver(WeatherTimeKeeper keeper)
	{
		super(new Handler());
		mKeeper = keeper;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		mKeeper.reloadSettings(false);
		mKeeper.refresh(true, false);
	}
}
