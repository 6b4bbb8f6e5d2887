/*
 * Swaps between the main widget and the alternate view for message 1001, then tells the visibility
 * listener.
 */
package com.htc.lib1.masthead.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VisibilityHandler extends Handler {

	VisibilityHandler(Masthead masthead) {
		this.masthead = masthead;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null)
			return;

		switch (msg.what) {
		case 1001:
			// An arg1 of 1 shows the alternate view and sets the main widget to GONE; any other
			// value does the reverse, and the listener receives the alternate view's new state.
			final boolean visible = msg.arg1 == 1;

			if (visible) {
				if (masthead.mainWidget != null) {
					masthead.mainWidget.setRootVisibility(View.GONE);
				}

				if (masthead.alternateView != null) {
					masthead.alternateView.setVisibility(View.VISIBLE);
				}
			} else {
				if (masthead.mainWidget != null) {
					masthead.mainWidget.setRootVisibility(View.VISIBLE);
				}

				if (masthead.alternateView != null) {
					masthead.alternateView.setVisibility(View.GONE);
				}
			}

			// The listener is told after both views have changed, and each null view is skipped.
			if (masthead.visibilityListener != null) {
				masthead.visibilityListener.onVisibilityChanged(visible);
			}
			break;

		default:
			break;
		}
	}

	final Masthead masthead;
}
