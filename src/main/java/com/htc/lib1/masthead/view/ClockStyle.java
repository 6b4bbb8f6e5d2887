/*
 * Lists the clock layouts, gives each constant a self-test, and maps a stored integer to a style.
 */
package com.htc.lib1.masthead.view;

enum ClockStyle {
	Tradition,
	DigitalMask,
	Center,
	None,
	Advance;
	
	boolean isTradition() {
		return ClockStyle.Tradition.equals(this);
	}
	boolean isDigitalMask() {
		return ClockStyle.DigitalMask.equals(this);
	}
	boolean isCenter() {
		return ClockStyle.Center.equals(this);
	}
	boolean isNone() {
		return ClockStyle.None.equals(this);
	}
	
	public boolean isAdvance() {
		return ClockStyle.Advance.equals(this);
	}
	
	
    /**
     * Maps 0 to Tradition, 1 to Center, 2 to DigitalMask and 3 to Advance; any other value, such
     * as 4 or -1, also gives Tradition, and None is never returned.
     */
    public static ClockStyle fromValue(int value) {
    	return value == 1 ? Center : value == 2 ? DigitalMask : value == 3 ? Advance : value == 0 ? Tradition : Tradition;
    }
};
