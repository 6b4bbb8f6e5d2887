/*
 * Loads the home location and its country info off the UI thread, then starts the masthead when
 * the load is done.
 */
package com.htc.lib1.masthead.view;

import android.os.AsyncTask;

class LoadDataTask extends AsyncTask<Void, Void, Void> {

    LoadDataTask(Masthead masthead) {
		this.masthead = masthead;
	}

	@Override
    protected Void doInBackground(Void... params) {
		return loadData(params);
    }

    protected Void loadData(Void... params) {
    	// Without an application context nothing is queried, and the masthead still starts
    	// afterwards with whatever homeLocation it already had.
    	if (masthead.appContext != null) {
            masthead.homeLocation = WeatherTimeKeeper.queryLocation(masthead.appContext, "com.htc.android.worldclock.home", null);
            masthead.homeCountryInfo = WeatherTimeKeeper.queryCountry(masthead.appContext, masthead.homeLocation.mCode);
        }
    	return null;
	}

	@Override
    protected void onPostExecute(Void result) {
		// onPostExecute runs on the UI thread; a cancelled AsyncTask gets onCancelled instead, so
		// start() is then skipped.
		onLoadFinished(result);
    }

	protected void onLoadFinished(Void result) {
		DebugLog.logDebug(Masthead.TAG, "mStartWork");
        masthead.start();
	}

	final Masthead masthead;
}
