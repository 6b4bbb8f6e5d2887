/*
 * Collects the events of one Julian day and records whether any all-day or timed event was added.
 * init starts a new day, clear empties the current one, and release drops the list for good.
 */
package com.htc.calendar.widget;

import com.htc.calendar.Event;

import java.util.ArrayList;

public class MultiEvent {

	private ArrayList events;
	private boolean hasAllDay;
	private boolean hasNormal;
	private int julianDay;

	public MultiEvent() {
		super();

		events = new ArrayList();
		hasAllDay = false;
		hasNormal = false;
		julianDay = 0;
	}

	public void init(int day) {

		clear();
		julianDay = day;
	}

	public void clear() {

		if (events != null)
			events.clear();
		hasAllDay = false;
		hasNormal = false;
		julianDay = 0;
	}

	/**
	 * After release, add ignores events, getCount returns 0 and getEventList returns null.
	 */
	public void release() {

		if (events != null) {
			events.clear();
			events = null;
		}
	}

	/**
	 * Null events are ignored and set no flag.
	 */
	public void add(Event event) {

		if (events == null || event == null)
			return;

		events.add(event);

		if (event.allDay)
			hasAllDay = true;
		else
			hasNormal = true;
	}

	public boolean hasAllDayEvent() {
		return hasAllDay;
	}

	public boolean hasNormalEvent() {
		return hasNormal;
	}

	public boolean hasEvent() {
		return hasAllDay || hasNormal;
	}

	public int getCount() {

		return events != null ? events.size() : 0;
	}

	public int getJulianDay() {
		return julianDay;
	}

	/**
	 * Returns the live list, which callers can change.
	 */
	public ArrayList getEventList() {

		return events;
	}
}
