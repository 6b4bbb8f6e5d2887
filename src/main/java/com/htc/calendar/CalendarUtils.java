package com.htc.calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen checks for the calendar layouts.
 */
public class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * True while display zoom is on: the screen density is above the device's own, so content is
     * drawn larger than the textures were made for.
     */
    public static boolean isZoom(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /**
     * True on a full HD (1080 pixels or more on the short side) screen of large size or more.
     */
    public static boolean isFullHDLarge(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return shortSide >= 1080 && size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
