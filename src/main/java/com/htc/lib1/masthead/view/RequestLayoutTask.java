package com.htc.lib1.masthead.view;

/**
 * Wraps masthead.requestLayout in a Runnable so that a layout pass can be posted to the view's
 * queue.
 */
class RequestLayoutTask implements Runnable {
	RequestLayoutTask(Masthead masthead) {
		this.masthead = masthead;
	}

	@Override
	public void run() {
		DebugLog.logDebug(Masthead.TAG, "post requestLayout");
		masthead.requestLayout();
	}

	final Masthead masthead;
}
