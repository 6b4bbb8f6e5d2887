/*
 * Receives weather and time callbacks from WeatherTimeKeeper and turns each into a Runnable that
 * updates the masthead widgets. postToMasthead decides how each Runnable runs: it is held in a
 * pending slot for its kind while the masthead has no handler, delayed while a UI-update hold is
 * active, run at once on the main thread, or posted from other threads. Home changes go through
 * the masthead's message queue instead.
 */
package com.htc.lib1.masthead.view;

import android.os.Looper;
import android.os.SystemClock;

class WeatherTimeListener implements WeatherTimeKeeper.WeatherTimeChangedListener {

	WeatherTimeListener(Masthead masthead) {
		this.masthead = masthead;
	}

	// Splits "h:mm" / "hh:mm" into four digit slots; a missing leading hour digit is -1.
	void parseTimeDigits(String timeText, int[] timeSlotsValues) {
		// Precondition: the text has a colon with at least two characters after it; only
		// NumberFormatException is caught below.
		int colonPos = timeText.indexOf(':');
		try {
			String hour = timeText.substring(0, colonPos);
			int time = Integer.parseInt(hour);
			// Example: "12:30" fills 1,2,3,0; "9:05" gives -1 then 9 for the hour, and the minutes
			// "05" parse to 5, giving 0 then 5.
			if (time > 9) {
				timeSlotsValues[0] = time / 10;
				timeSlotsValues[1] = time % 10;
			} else {
				timeSlotsValues[0] = -1;
				timeSlotsValues[1] = time;
			}
		} catch (NumberFormatException err) {
			// A part that cannot be parsed marks both of its slots -1.
			timeSlotsValues[1] = -1;
			timeSlotsValues[0] = -1;
			DebugLog.logError(Masthead.TAG, err.getMessage());
		}

		int minuteStartPos = colonPos + 1;
		try {
			String minute = timeText.substring(minuteStartPos,
					minuteStartPos + 2);
			int time = Integer.parseInt(minute);
			if (time > 9) {
				timeSlotsValues[2] = time / 10;
				timeSlotsValues[3] = time % 10;
			} else {
				timeSlotsValues[2] = 0;
				timeSlotsValues[3] = time;
			}
		} catch (NumberFormatException err) {
			timeSlotsValues[3] = -1;
			timeSlotsValues[2] = -1;
			DebugLog.logError(Masthead.TAG, err.getMessage());
		}
	}

	@Override
	public void onTimeChanged(final CharSequence[] timeText, final boolean animate) {
		postToMasthead(0, new TimeUpdateTask(this, timeText, animate));
	}

	@Override
	public void onTimeRefreshed() {

	}

	@Override
	public void onTimeOfDayChanged(final int[] timeOfDay, final boolean animate) {
		postToMasthead(1, new TimeOfDayUpdateTask(this, timeOfDay, animate));
	}

	@Override
	public void onHomeChanged() {
		// Flags the home location to be queried again and defers the handling by 300 ms through
		// message 2001.
		masthead.homeLocation.mIsNeedUpdate = true;
		masthead.scheduleMessage(2001, 300L);
	}

	@Override
	public void onDateChanged(final CharSequence[] dateText, final CharSequence[] holidayText) {
		postToMasthead(2, new DateUpdateTask(this, dateText, holidayText));
	}

	@Override
	public void onWeatherChanged(final WeatherTimeKeeper.WeatherInfo[] weatherInfo) {
		postToMasthead(3, new WeatherUpdateTask(this, weatherInfo));
	}

	/**
	 * index selects the pending slot: 0 time, 1 time of day, 2 date and 3 weather, so a newer held
	 * update of one kind replaces the older one.
	 */
	private void postToMasthead(int index, Runnable r) {
		try {
			if (masthead.getHandler() != null) {
				// A held action of this kind is cleared, even when r is null.
				masthead.pendingActions[index] = null;
				if (r != null) {
					long uptime = SystemClock.elapsedRealtime();
					// uiUpdateDelayUntil is read on the elapsedRealtime clock; for example, a hold
					// until 5000 checked at 4200 posts r 800 ms later.
					long avoid =  masthead.uiUpdateDelayUntil - uptime;

					if (avoid > 0) {
						DebugLog.logDebug(Masthead.TAG, "delayUIUpdate: " + avoid);
						masthead.postDelayed(r, avoid);
					} else {
						// On the main thread r runs at once; other threads post it so that widget
						// calls happen on the UI thread.
						if (Looper.myLooper() == Looper.getMainLooper()) {
							r.run();
						} else {
							masthead.post(r);
						}
					}
				}
			} else {
				masthead.pendingActions[index] = r;
				DebugLog.logDebugFormat(Masthead.TAG,
						"update async when detached. pending action %s, %d", r, index);
			}
		} catch (NullPointerException npe) {
			// A null pointer anywhere above is logged as a warning, and that update is dropped.
			DebugLog.logWarn(Masthead.TAG, "update async err."
					+ npe.getMessage());
		}
	}

	final Masthead masthead;
}
