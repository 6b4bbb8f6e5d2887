/*
 * Forwards any click on its view to onClickClock of the given listener; a null listener turns the
 * click into a no-op.
 */
package com.htc.lib1.masthead.view;

import android.view.View;

class ClockClickAdapterCopy implements View.OnClickListener {
	ClockClickAdapterCopy(WidgetLayout layout, Masthead.ClickListener listener) {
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
