// Stand-in for the common controls' resource utility: upper-cases text for the current locale.
package com.htc.lib1.cc.util.res;

import android.content.Context;

public class HtcResUtil {

    private HtcResUtil() {
    }

    public static String toUpperCase(Context context, String text) {
        if (text == null) {
            return null;
        }
        return text.toUpperCase(context.getResources().getConfiguration().getLocales().get(0));
    }
}
