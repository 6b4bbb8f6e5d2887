/*
 * Pushes AM/PM state to the widgets: timeOfDay[0] goes to the main and mirror widgets and
 * timeOfDay[1] to the home widget, each with the same animate flag.
 */
package com.htc.lib1.masthead.view;

import android.content.Context;

class TimeOfDayUpdateTask implements Runnable {

	TimeOfDayUpdateTask(WeatherTimeListener owner, int[] timeOfDay, boolean animate) {
		this.owner = owner;
		this.timeOfDay = timeOfDay;
		this.animate = animate;
	}

	@Override
	public void run() {
		Context ctx = owner.masthead.getContext();
		// Nothing is updated while the view has no context or its context has no resources.
		if (ctx != null && ctx.getResources() != null) {
			owner.masthead.mainWidget.setAmPm(timeOfDay[0], animate);
			if (owner.masthead.mirrorWidget != null) {
				owner.masthead.mirrorWidget.setAmPm(timeOfDay[0], animate);
			}
			if (owner.masthead.homeWidget != null) {
				owner.masthead.homeWidget.setAmPm(timeOfDay[1], animate);
			}
		}
	}

	final WeatherTimeListener owner;
	final int[] timeOfDay;
	final boolean animate;
}
