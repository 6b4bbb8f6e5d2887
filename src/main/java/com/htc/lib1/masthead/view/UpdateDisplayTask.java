/*
 * Reloads the masthead settings on a worker thread, then applies the matching display mode on the
 * UI thread.
 */
package com.htc.lib1.masthead.view;

import android.content.Context;
import android.os.AsyncTask;

class UpdateDisplayTask extends AsyncTask<Void, Void, Boolean> {

	 UpdateDisplayTask(Masthead masthead) {
		 this.masthead = masthead;
	 }

	@Override
	protected Boolean doInBackground(Void... result) {
    	return refreshInBackground(result);
	}

	protected Boolean refreshInBackground(Void... result) {
		masthead.refreshSettings();
		// The result is always null, and applyRefresh does not read it.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		applyRefresh(result);
	}

	protected void applyRefresh(Boolean result) {
		Context context = masthead.getContext();
		// When getContext returns null, no display mode is applied.
		if (context != null) {
	        masthead.applyDisplayMode(context, masthead.getDisplayModeFromString(context));
		}
	}

	final Masthead masthead;
}
