/*
 * Restarts the masthead's data load: cancels an unfinished LoadDataTask, fills appContext from the
 * view context if it is unset, then launches a new LoadDataTask.
 */
package com.htc.lib1.masthead.view;

import android.os.AsyncTask;

class StartWorkTask implements Runnable {
	StartWorkTask(Masthead masthead) {
		this.masthead = masthead;
	}

	@Override
	public void run() {
		DebugLog.logDebug(Masthead.TAG, "mStartWork");
		// A FINISHED task needs no cancel; one still pending or running is cancelled with
		// interruption before the new task starts.
		if (masthead.loadDataTask != null && masthead.loadDataTask.getStatus() != AsyncTask.Status.FINISHED) {
			masthead.loadDataTask.cancel(true);
		}

		if (masthead.appContext == null) {
			masthead.appContext = masthead.getContext();
		}

		masthead.loadDataTask = new LoadDataTask(masthead);
		masthead.loadDataTask.execute();
	}

	final Masthead masthead;
}
