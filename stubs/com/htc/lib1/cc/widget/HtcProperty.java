// Stand-in for the outside UI library's HtcProperty: named look-and-feel values read from the theme
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.TypedValue;

public class HtcProperty {

    /**
     * "HtcListItemHeight" gives the theme's preferred list item height in pixels (Integer), 64dp
     * when the theme has none. Other names give null.
     */
    public static Object getProperty(Context context, String name) {
        if ("HtcListItemHeight".equals(name)) {
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true)
                    && value.type == TypedValue.TYPE_DIMENSION) {
                return (int) value.getDimension(context.getResources().getDisplayMetrics());
            }
            return (int) (64 * context.getResources().getDisplayMetrics().density);
        }
        return null;
    }
}
