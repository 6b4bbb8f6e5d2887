/*
 * Halts masthead work: cancels a LoadDataTask that has not finished, so its start() call is
 * skipped, then stops the weather/time keeper.
 */
package com.htc.lib1.masthead.view;

import android.os.AsyncTask;

class StopWorkTask implements Runnable {

	StopWorkTask(Masthead masthead) {
		this.masthead = masthead;
	}

	@Override
	public void run() {
		DebugLog.logDebug(Masthead.TAG, "mStopWork");
		if (masthead.loadDataTask != null && masthead.loadDataTask.getStatus() != AsyncTask.Status.FINISHED) {
			masthead.loadDataTask.cancel(true);
		}

		masthead.stopWeatherTimeKeeper();
	}

	final Masthead masthead;
}
