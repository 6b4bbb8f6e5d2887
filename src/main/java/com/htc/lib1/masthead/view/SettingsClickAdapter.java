/*
 * Sends a click on its view to onClickSettings of the listener; a null listener makes the click do
 * nothing.
 */
package com.htc.lib1.masthead.view;

import android.view.View;

class SettingsClickAdapter implements View.OnClickListener {
	SettingsClickAdapter(WidgetLayout layout, Masthead.ClickListener listener) {
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null)
			listener.onClickSettings();

	}

	final WidgetLayout layout;
	final Masthead.ClickListener listener;

}
