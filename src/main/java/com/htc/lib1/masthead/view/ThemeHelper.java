package com.htc.lib1.masthead.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resources of the masthead's theme. Without a theme package the masthead's own resources are
 * used, and the theme's stand-in weather icons are absent (null).
 */
class ThemeHelper
{
	private ThemeHelper()
	{
	}

	static CharSequence getText(Context context, int resId)
	{
		return context.getText(resId);
	}

	/**
	 * The icon a center-style theme shows when the weather has none; null without a theme.
	 */
	static Drawable getCenterWeatherIcon(Context context)
	{
		return null;
	}

	/**
	 * The icon a dual-clock theme shows when the weather has none; null without a theme.
	 */
	static Drawable getDualClockWeatherIcon(Context context)
	{
		return null;
	}
}
