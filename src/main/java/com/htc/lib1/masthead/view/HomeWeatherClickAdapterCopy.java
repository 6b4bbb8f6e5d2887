/*
 * Passes any click on its view on to the listener's onClickHomeWeather; with a null listener
 * nothing happens.
 */
package com.htc.lib1.masthead.view;

import android.view.View;

class HomeWeatherClickAdapterCopy implements View.OnClickListener {
	HomeWeatherClickAdapterCopy(WidgetLayout layout, Masthead.ClickListener listener) {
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
