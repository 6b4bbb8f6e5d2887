/*
 * Holds process-wide, static tuning values for rotate and slide animations. Raw values live in
 * private fields plus four public slide curve values. The time accessors return each value
 * multiplied by animationRate, and the curve accessors clamp to 0..1. getValue and setValue map
 * string keys to the fields so the values can be edited as text. loadPref feeds stored strings
 * through setValue, and reset restores the field defaults. Nothing is synchronized, so readers and
 * writers share the same state.
 */
package com.htc.lib1.masthead.view;

import android.content.SharedPreferences;

public class RotateAnimData {
	/**
	 * Multiplier for every time value returned by the long accessors. For example, 2.0 turns the
	 * 660 slide duration into 1320.
	 */
	private static float animationRate = 1.0f;
	
	/**
	 * layoutType and cityName are only stored here and exchanged as text through getValue and
	 * setValue. No other accessor returns them.
	 */
	private static int layoutType = 0;
	
	private static String cityName = "New Taipei City";
	
	private static long rotateOffset = 33;
	/**
	 * Kept raw and possibly out of range; ROTATE_BEZIER() clamps it on read.
	 */
	private static float rotateBezier = 0.8f;
	
	private static long slideDuration = 660; //scroll duration
	private static long slideDelay = 297; // slide delay
	
	/**
	 * Public and writable, so callers can set values outside 0..1. The same-named methods clamp on
	 * read. The four values travel together as one comma-separated SLIDE_BEZIER entry.
	 */
	public static float SLIDE_BEZIER1 = 0.8f;
	public static float SLIDE_BEZIER2 = 0.0f;
	public static float SLIDE_BEZIER3 = 0.2f;
	public static float SLIDE_BEZIER4 = 1.0f;
	
	/**
	 * Each of the four groups (up or down, front or rear) has a rotation duration, an opacity
	 * duration and an opacity delay. Each is scaled by animationRate when read.
	 */
	private static long upFrontRotationDuration = 1287;
	private static long upFrontOpacityDuration = 150;
	private static long upFrontOpacityDelay = 500;
	
	private static long upRearRotationDuration = 1287;
	private static long upRearOpacityDuration = 150;
	private static long upRearOpacityDelay = 561;

	private static long downFrontRotationDuration = 1800;
	private static long downFrontOpacityDuration = 200;
	private static long downFrontOpacityDelay = 500;
	
	private static long downRearRotationDuration = 1287;
	private static long downRearOpacityDuration = 150;
	private static long downRearOpacityDelay = 561;
	
	/**
	 * Builds a new array on each call, so callers may change it freely. These are the keys
	 * getValue, setValue and loadPref work with, and loadPref applies them in this order.
	 */
	public static String[] getPrefKeys() {
		String [ ] ret = {
				"ANIMATION_RATE",
				"LAYOUT_TYPE",
				"CITY_NAME",
				"ROTATE_OFFSET",
				"ROTATE_BEZIER",
				"SLIDE_DURATION",
				"SLIDE_DELAY",
				"SLIDE_BEZIER",
				"UP_FRONT_ROTATION_DURATION",
				"UP_FRONT_OPACITY_DURATION",
				"UP_FRONT_OPACITY_DELAY",
				"UP_REAR_ROTATION_DURATION",
				"UP_REAR_OPACITY_DURATION",
				"UP_REAR_OPACITY_DELAY",
				"DOWN_FRONT_ROTATION_DURATION",
				"DOWN_FRONT_OPACITY_DURATION",
				"DOWN_FRONT_OPACITY_DELAY",
				"DOWN_REAR_ROTATION_DURATION",
				"DOWN_REAR_OPACITY_DURATION",
				"DOWN_REAR_OPACITY_DELAY",
		};
		
		return ret;
	}
	
	public static float ROTATE_BEZIER() {
		// Clamps to 0..1 without changing the field; for example, 1.3 returns 1.0 and -0.2 returns
		// 0.0. NaN fails both comparisons and is returned as is.
		float tmpValue = rotateBezier;
		
		if (tmpValue > 1.0f) {
			tmpValue = 1.0f;
		} else if (tmpValue < 0.0f) {
			tmpValue = 0.0f;
		} 
		
		return tmpValue;
	}

	public static float SLIDE_BEZIER1() {
		// Same clamp as ROTATE_BEZIER, read from the public field, which itself keeps any
		// out-of-range value.
		float tmpValue = SLIDE_BEZIER1;
		
		if (tmpValue > 1.0f) {
			tmpValue = 1.0f;
		} else if (tmpValue < 0.0f) {
			tmpValue = 0.0f;
		} 
		
		return tmpValue;
	}
	
	public static float SLIDE_BEZIER2() {
		float tmpValue = SLIDE_BEZIER2;
		
		if (tmpValue > 1.0f) {
			tmpValue = 1.0f;
		} else if (tmpValue < 0.0f) {
			tmpValue = 0.0f;
		} 
		
		return tmpValue;
	}
	
	public static float SLIDE_BEZIER3() {
		float tmpValue = SLIDE_BEZIER3;
		
		if (tmpValue > 1.0f) {
			tmpValue = 1.0f;
		} else if (tmpValue < 0.0f) {
			tmpValue = 0.0f;
		} 
		
		return tmpValue;
	}
	
	public static float SLIDE_BEZIER4 () {
		float tmpValue = SLIDE_BEZIER4;
		
		if (tmpValue > 1.0f) {
			tmpValue = 1.0f;
		} else if (tmpValue < 0.0f) {
			tmpValue = 0.0f;
		} 
		
		return tmpValue;
	}
	
	public static long ROTATE_OFFSET() {
		// The product is truncated toward zero by the cast. For example, 33 at rate 1.5 is 49.5,
		// so 49 is returned.
		return (long) (rotateOffset * animationRate);
	}
	
	public static long SLIDE_DURATION() {
		return (long) (slideDuration * animationRate);
	}
	
	public static long SLIDE_DELAY() {
		return (long) (slideDelay * animationRate);
	}
	
	public static long UP_FRONT_ROTATION_DURATION() {
		// Like ROTATE_OFFSET, this and the later time accessors scale by animationRate and
		// truncate. For example, 1287 at rate 0.5 gives 643.
		return (long) (upFrontRotationDuration * animationRate);
	}
	
	public static long UP_FRONT_OPACITY_DURATION() {
		return (long) (upFrontOpacityDuration * animationRate);
	}
	
	public static long UP_FRONT_OPACITY_DELAY() {
		return (long) (upFrontOpacityDelay * animationRate);
	}
	
	public static long UP_REAR_ROTATION_DURATION() {
		return (long) (upRearRotationDuration * animationRate);
	}
	
	public static long UP_REAR_OPACITY_DURATION() {
		return (long) (upRearOpacityDuration * animationRate);
	}
	
	public static long UP_REAR_OPACITY_DELAY() {
		return (long) (upRearOpacityDelay * animationRate);
	}
	
	public static long DOWN_FRONT_ROTATION_DURATION() {
		return (long) (downFrontRotationDuration * animationRate);
	}

	public static long DOWN_FRONT_OPACITY_DURATION() {
		return (long) (downFrontOpacityDuration * animationRate);
	}
	
	public static long DOWN_FRONT_OPACITY_DELAY() {
		return (long) (downFrontOpacityDelay * animationRate);
	}
	
	public static long DOWN_REAR_ROTATION_DURATION() {
		return (long) (downRearRotationDuration * animationRate);
	}
	
	public static long DOWN_REAR_OPACITY_DURATION() {
		return (long) (downRearOpacityDuration * animationRate);
	}
	
	public static long DOWN_REAR_OPACITY_DELAY() {
		return (long) (downRearOpacityDelay * animationRate);
	}
	
	// API --------------------------------------------------------------
	public static String getValue(String key) {
		// Returns raw field values, without scaling or clamping. An unknown or null key yields
		// null. SLIDE_BEZIER is joined with commas, as in "0.8,0.0,0.2,1.0", which is the form
		// setValue splits.
		String val = null;
		
		if ("ANIMATION_RATE".equals(key)) {
			val = String.valueOf(animationRate);
		} else if ("LAYOUT_TYPE".equals(key)) {
			val = String.valueOf(layoutType);
		} else if ("CITY_NAME".equals(key)) {
			val = String.valueOf(cityName);
		} else if ("ROTATE_OFFSET".equals(key)) {
			val = String.valueOf(rotateOffset);
		} else if ("ROTATE_BEZIER".equals(key)) {
			val = String.valueOf(rotateBezier);
		} else if ("SLIDE_DURATION".equals(key)) {
			val = String.valueOf(slideDuration);
		} else if ("SLIDE_DELAY".equals(key)) {
			val = String.valueOf(slideDelay);
		} else if ("SLIDE_BEZIER".equals(key)) {
			val = String.valueOf(SLIDE_BEZIER1) + "," + String.valueOf(SLIDE_BEZIER2) + "," + String.valueOf(SLIDE_BEZIER3) + "," + String.valueOf(SLIDE_BEZIER4);
		} else if ("UP_FRONT_ROTATION_DURATION".equals(key)) {
			val = String.valueOf(upFrontRotationDuration);
		} else if ("UP_FRONT_OPACITY_DURATION".equals(key)) {
			val = String.valueOf(upFrontOpacityDuration);
		} else if ("UP_FRONT_OPACITY_DELAY".equals(key)) {
			val = String.valueOf(upFrontOpacityDelay);
		} else if ("UP_REAR_ROTATION_DURATION".equals(key)) {
			val = String.valueOf(upRearRotationDuration);
		} else if ("UP_REAR_OPACITY_DURATION".equals(key)) {
			val = String.valueOf(upRearOpacityDuration);
		} else if ("UP_REAR_OPACITY_DELAY".equals(key)) {
			val = String.valueOf(upRearOpacityDelay);
		} else if ("DOWN_FRONT_ROTATION_DURATION".equals(key)) {
			val = String.valueOf(downFrontRotationDuration);
		} else if ("DOWN_FRONT_OPACITY_DURATION".equals(key)) {
			val = String.valueOf(downFrontOpacityDuration);
		} else if ("DOWN_FRONT_OPACITY_DELAY".equals(key)) {
			val = String.valueOf(downFrontOpacityDelay);
		} else if ("DOWN_REAR_ROTATION_DURATION".equals(key)) {
			val = String.valueOf(downRearRotationDuration);
		} else if ("DOWN_REAR_OPACITY_DURATION".equals(key)) {
			val = String.valueOf(downRearOpacityDuration);
		} else if ("DOWN_REAR_OPACITY_DELAY".equals(key)) {
			val = String.valueOf(downRearOpacityDelay);
		}

		return val;
	}
	
	public static void setValue(String key, String value) {
		// Each key is tested by its own if, so an unknown or null key changes nothing. For numeric
		// keys, a parse failure throws before the assignment, which leaves the field unchanged.
		if ("ANIMATION_RATE".equals(key)) {
			animationRate = Float.parseFloat(value);
		}
		
		if ("LAYOUT_TYPE".equals(key)) {
			layoutType = Integer.parseInt(value);
		}
		
		if ("CITY_NAME".equals(key)) {
			cityName = value;
		}

		if ("ROTATE_OFFSET".equals(key)) {
			rotateOffset = Long.parseLong(value);
		}
		
		if ("ROTATE_BEZIER".equals(key)) {
			rotateBezier = Float.parseFloat(value);
		}
		
		if ("SLIDE_DURATION".equals(key)) {
			slideDuration = Long.parseLong(value);
		}

		if ("SLIDE_DELAY".equals(key)) {
			slideDelay = Long.parseLong(value);
		}
		
		if ("SLIDE_BEZIER".equals(key)) {
			// split runs outside the try blocks, so value must not be null here. Each missing or
			// unparsable part falls back to its own default. For example, "0.5,x" gives 0.5, then
			// 0.0 for "x", then 0.2 and 1.0 for the absent parts.
			String[] splitValue = value.split(",");
			try {
				SLIDE_BEZIER1 = Float.parseFloat(splitValue[0]);
			} catch (Exception e) {
				SLIDE_BEZIER1 = 0.8f;
			}
			
			try {
				SLIDE_BEZIER2 = Float.parseFloat(splitValue[1]);
			} catch (Exception e) {
				SLIDE_BEZIER2 = 0.0f;
			}
			
			try {
				SLIDE_BEZIER3 = Float.parseFloat(splitValue[2]);
			} catch (Exception e) {
				SLIDE_BEZIER3 = 0.2f;
			}
			
			try {
				SLIDE_BEZIER4 = Float.parseFloat(splitValue[3]);
			} catch (Exception e) {
				SLIDE_BEZIER4 = 1.0f;
			}
		}
		
		if ("UP_FRONT_ROTATION_DURATION".equals(key)) {
			upFrontRotationDuration = Long.parseLong(value);
		}
		
		if ("UP_FRONT_OPACITY_DURATION".equals(key)) {
			upFrontOpacityDuration = Long.parseLong(value);
		}
		
		if ("UP_FRONT_OPACITY_DELAY".equals(key)) {
			upFrontOpacityDelay = Long.parseLong(value);
		}
		
		if ("UP_REAR_ROTATION_DURATION".equals(key)) {
			upRearRotationDuration = Long.parseLong(value);
		}
		
		if ("UP_REAR_OPACITY_DURATION".equals(key)) {
			upRearOpacityDuration = Long.parseLong(value);
		}
		
		if ("UP_REAR_OPACITY_DELAY".equals(key)) {
			upRearOpacityDelay = Long.parseLong(value);
		}
		
		if ("DOWN_FRONT_ROTATION_DURATION".equals(key)) {
			downFrontRotationDuration = Long.parseLong(value);
		}
		
		if ("DOWN_FRONT_OPACITY_DURATION".equals(key)) {
			downFrontOpacityDuration = Long.parseLong(value);
		}
		
		if ("DOWN_FRONT_OPACITY_DELAY".equals(key)) {
			downFrontOpacityDelay = Long.parseLong(value);
		}
		
		if ("DOWN_REAR_ROTATION_DURATION".equals(key)) {
			downRearRotationDuration = Long.parseLong(value);
		}
		
		if ("DOWN_REAR_OPACITY_DURATION".equals(key)) {
			downRearOpacityDuration = Long.parseLong(value);
		}
		
		if ("DOWN_REAR_OPACITY_DELAY".equals(key)) {
			downRearOpacityDelay = Long.parseLong(value);
		}
	}
	
	public static void loadPref(SharedPreferences pref) {
		// Keys missing from the preferences are skipped and keep their current values. Loading
		// does not reset first, so call reset before it to start from the defaults.
		String[] prefKeys = getPrefKeys();

		for (String key: prefKeys) {
			if (pref.contains(key)) {
				if ("ENABLE_SLASH".equals(key)) {
					setValue(key, String.valueOf(pref.getBoolean(key, false)));
				} else {
					// Values are read with getString, so each entry must be stored as a string.
					setValue(key, pref.getString(key, ""));
				}
			}
		}
	}
	
	public static void reset() {
		// Restores the same values as the field initializers above. Change both places together
		// when changing a default.
		animationRate = 1.0f;
		
		layoutType = 0;
		
		cityName = "New Taipei City";
		
		rotateOffset = 33;
		rotateBezier = 0.8f;
		
		slideDuration = 660; //scroll duration
		slideDelay = 297; // slide delay
		
		SLIDE_BEZIER1 = 0.8f;
		SLIDE_BEZIER2 = 0.0f;
		SLIDE_BEZIER3 = 0.2f;
		SLIDE_BEZIER4 = 1.0f;
		
		upFrontRotationDuration = 1287;
		upFrontOpacityDuration = 150;
		upFrontOpacityDelay = 500;
		
		upRearRotationDuration = 1287;
		upRearOpacityDuration = 150;
		upRearOpacityDelay = 561;

		downFrontRotationDuration = 1800;
		downFrontOpacityDuration = 200;
		downFrontOpacityDelay = 500;
		
		downRearRotationDuration = 1287;
		downRearOpacityDuration = 150;
		downRearOpacityDelay = 561;
	}
}
