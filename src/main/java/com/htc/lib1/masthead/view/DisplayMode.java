/*
 * Enumerates the masthead display modes and gives each constant a predicate that is true only for
 * itself, None included.
 */
package com.htc.lib1.masthead.view;

enum DisplayMode {
	Normal,
	Simple,
	Large,
	Powersaving,
	Large2Line,
	None;

	boolean isNormal() {
		return DisplayMode.Normal.equals(this);
	}

	boolean isSimple() {
		return DisplayMode.Simple.equals(this);
	}

	boolean isLarge() {
		return DisplayMode.Large.equals(this);
	}

	boolean isPowersaving() {
		return DisplayMode.Powersaving.equals(this);
	}

	boolean isLarge2Line() {
		return DisplayMode.Large2Line.equals(this);
	}

	boolean isNone() {
		return DisplayMode.None.equals(this);
	}
};
