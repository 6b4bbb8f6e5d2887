/*
 * Forwards a click on its view to onClickHomeWeather of the listener, and ignores the click when
 * the listener is null.
 */
package com.htc.lib1.masthead.view;

import android.view.View;

class HomeWeatherClickAdapter implements View.OnClickListener {
	HomeWeatherClickAdapter(WidgetLayout layout, Masthead.ClickListener listener) {
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onClickHomeWeather();

	}

	final WidgetLayout layout;
	final Masthead.ClickListener listener;

}
