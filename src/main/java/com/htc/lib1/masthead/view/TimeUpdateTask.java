/*
 * Parses the main and home time strings into four digit slots and passes them, with the raw text
 * as description, to the clock widgets.
 */
package com.htc.lib1.masthead.view;

class TimeUpdateTask implements Runnable {

	TimeUpdateTask(WeatherTimeListener listener, CharSequence[] timeText, boolean animate) {
		owner = listener;
		texts = timeText;
		this.animate = animate;
	}

	@Override
	public void run() {
		// One buffer serves all clocks: the main and mirror clocks read it before it is
		// overwritten with the home time, so this order must stay.
		final int[] timeSlotsValues = new int[4];

		owner.parseTimeDigits(texts[0].toString(), timeSlotsValues);
		owner.masthead.mainWidget.updateClockTime(timeSlotsValues,
				animate);
		owner.masthead.mainWidget.setClockDescription(texts[0]);
		if (owner.masthead.mirrorWidget != null) {
			owner.masthead.mirrorWidget.updateClockTime(timeSlotsValues, animate);
			owner.masthead.mirrorWidget.setClockDescription(texts[0]);
		}
		// A null texts[1] leaves the home clock unchanged.
		if (owner.masthead.homeWidget != null && null != texts[1]) {
			owner.parseTimeDigits(texts[1].toString(), timeSlotsValues);
			owner.masthead.homeWidget.updateClockTime(timeSlotsValues, animate);
			owner.masthead.homeWidget.setClockDescription(texts[1]);
		}
	}

	final WeatherTimeListener owner;
	final CharSequence[] texts;
	final boolean animate;
}
