/*
 * Builds the weather intent filter on a background thread, then registers the keeper's receiver
 * with it in onPostExecute, which AsyncTask runs on the main thread.
 */
package com.htc.lib1.masthead.view;

import android.content.IntentFilter;
import android.os.AsyncTask;

class IntentFilterLoadTask extends AsyncTask<Void, Void, IntentFilter>
{
	final WeatherTimeKeeper mKeeper;

	IntentFilterLoadTask(WeatherTimeKeeper keeper)
	{
		mKeeper = keeper;
	}

	@Override
	protected IntentFilter doInBackground(Void... params)
	{
		return mKeeper.createIntentFilter(mKeeper.mContext);
	}

	@Override
	protected void onPostExecute(IntentFilter filter)
	{
		mKeeper.registerWeatherReceiver(filter);
	}
}
