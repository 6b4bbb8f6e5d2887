/*
 * Hands a click on its view to onClickWeather of the listener, and does nothing when the listener
 * is null.
 */
package com.htc.lib1.masthead.view;

import android.view.View;

class WeatherClickAdapter implements View.OnClickListener {
	WeatherClickAdapter(WidgetLayout layout, Masthead.ClickListener listener) {
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onClickWeather();

	}

	final WidgetLayout layout;
	final Masthead.ClickListener listener;

}
