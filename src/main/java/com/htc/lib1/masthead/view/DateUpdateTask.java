/*
 * Applies a date change to the masthead widgets: index 0 of each array feeds the main and mirror
 * widgets, and index 1 feeds the home widget.
 */
package com.htc.lib1.masthead.view;

class DateUpdateTask implements Runnable {

	DateUpdateTask(WeatherTimeListener owner, CharSequence[] dateText, CharSequence[] holidayText) {
		this.owner = owner;
		this.dateText = dateText;
		this.holidayText = holidayText;
	}

	@Override
	public void run() {
		owner.masthead.mainWidget.setDate(dateText[0]);
		// Holiday text appears only on the main widget, and only when holidays are supported and
		// enabled and a text exists; otherwise it is cleared.
		if (owner.masthead.isHolidaySupported()) {
			if (holidayText[0] != null && owner.masthead.isHolidayEnabled()) {
				owner.masthead.mainWidget.setHoliday(holidayText[0]);
			} else {
				owner.masthead.mainWidget.setHoliday((CharSequence)null);
			}
		}

		if (owner.masthead.mirrorWidget != null) {
			owner.masthead.mirrorWidget.setDate(dateText[0]);
			// The mirror and home widgets always have their holiday cleared.
			owner.masthead.mirrorWidget.setHoliday((CharSequence)null);
		}

		// A null home date leaves the home widget untouched.
		if (owner.masthead.homeWidget != null && null != dateText[1]) {
			owner.masthead.homeWidget.setDate(dateText[1]);
			owner.masthead.homeWidget.setHoliday((CharSequence)null);
		}

	}

	final WeatherTimeListener owner;
	final CharSequence[] dateText;
	final CharSequence[] holidayText;
}
