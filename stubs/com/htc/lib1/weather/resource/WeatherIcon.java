// Stand-in for the weather resource library's condition icons: a plain disc coloured by the kind of weather.
package com.htc.lib1.weather.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class WeatherIcon {

    private static final int SUN = 0xFFF5B800;
    private static final int CLOUD = 0xFF9AA4AD;
    private static final int FOG = 0xFFC8CDD2;
    private static final int RAIN = 0xFF2F7FD0;
    private static final int SNOW = 0xFFB9E1F5;
    private static final int WIND = 0xFF3BA99C;

    /** The icon for light backgrounds, 32 dp; null for an unknown condition id. */
    public Drawable getConditionIconLight(Context context, int conditionId) {
        return icon(context, conditionId, 32);
    }

    /** A disc of sizeDp coloured by the condition's kind; null for an unknown condition id. */
    public static Drawable icon(Context context, int conditionId, int sizeDp) {
        if (WeatherText.getConditionText(context, conditionId).isEmpty()) {
            return null;
        }
        int size = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(colorOf(conditionId));
        disc.setSize(size, size);
        return disc;
    }

    private static int colorOf(int id) {
        if (id <= 5 || id == 30 || id == 33 || id == 34 || id == 37) {
            return SUN;
        } else if (id == 11) {
            return FOG;
        } else if (id == 31 || id == 32) {
            return WIND;
        } else if ((id >= 19 && id <= 25) || id == 29 || id >= 43) {
            return SNOW;
        } else if ((id >= 12 && id <= 18) || id == 26 || (id >= 39 && id <= 42)) {
            return RAIN;
        }
        return CLOUD;
    }
}
