package com.htc.lib1.masthead.view;

/**
 * A weather city as the weather provider saved it for one app. Values are kept as stored; a
 * location that is not found has every value null.
 */
class WeatherLocationInfo
{
	String mName;
	String mCode;
	String mCountry;
	String mLatitude;
	String mLongitude;
	/**
	 * Set when the home city changed, so the next home country code update queries it again.
	 */
	boolean mIsNeedUpdate = false;
}
