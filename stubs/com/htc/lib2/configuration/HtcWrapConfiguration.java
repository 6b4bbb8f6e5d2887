// Stand-in for the configuration wrapper: applies and checks the system font scale setting.
package com.htc.lib2.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

public class HtcWrapConfiguration {

    private HtcWrapConfiguration() {
    }

    /** Puts the system font scale into the context's resources; true when it changed them. */
    public static boolean applyHtcFontscale(Context context) {
        float scale = systemFontScale(context);
        Resources res = context.getResources();
        if (res.getConfiguration().fontScale == scale) {
            return false;
        }
        Configuration config = new Configuration(res.getConfiguration());
        config.fontScale = scale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return true;
    }

    /** True when the system font scale differs from the given one. */
    public static boolean checkHtcFontscaleChanged(Context context, float fontScale) {
        return systemFontScale(context) != fontScale;
    }

    private static float systemFontScale(Context context) {
        return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
    }
}
