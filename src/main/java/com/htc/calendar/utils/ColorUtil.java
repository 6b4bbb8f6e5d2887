/*
 * Holds a fixed set of RGB color constants, plus a helper that loads a drawable resource and tints
 * it by multiplying its pixels with a given color.
 */
package com.htc.calendar.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class ColorUtil {
	public static final String tag = "ColorUtil" ;
	public static final int  COLOR_GREEN = Color.rgb(38, 187, 9);
	public static final int  COLOR_BLUE = Color.rgb(25, 97, 243);
	public static final int COLOR_YELLOW = Color.rgb(255, 205, 4);
	public static final int COLOR_RED = Color.rgb(229, 9, 9);
	public static final int COLOR_GRAY = Color.rgb(128, 128, 128);
	public static final int COLOR_BLACK = Color.rgb(0, 0, 0);
	public static final int COLOR_WHITE = Color.rgb(255, 255, 255);

    public static Drawable applyColorMultiply(Context context, int drawableResId, int color) {
        Drawable b = context.getResources().getDrawable(drawableResId);
        // mutate() keeps the filter off other drawables loaded from the same resource. MULTIPLY
        // makes white pixels take the color while black stays black.
        b.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return b;
    }
}
