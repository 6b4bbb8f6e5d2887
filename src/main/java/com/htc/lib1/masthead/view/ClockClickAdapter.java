/*
 * Routes a click on the view it is set on to the listener's onClickClock, and does nothing when no
 * listener was given.
 */
package com.htc.lib1.masthead.view;

import android.view.View;

class ClockClickAdapter implements View.OnClickListener {
	ClockClickAdapter(WidgetLayout layout, Masthead.ClickListener listener) {
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if(listener != null)
			listener.onClickClock();
	}

	final WidgetLayout layout;
	final Masthead.ClickListener listener;

}
