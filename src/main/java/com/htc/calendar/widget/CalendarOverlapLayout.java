/*
 * Keeps the insets object most recently passed to fitSystemWindows so other code can read it back
 * through getRect; getRect returns null until the framework has called fitSystemWindows at least
 * once.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcOverlapLayout;

public final class CalendarOverlapLayout extends HtcOverlapLayout{

    private static String logTag = "CalendarOverlapLayout";
    /**
     * Read once when the class loads; every constructor logs only when this flag is set.
     */
    private static boolean debugFlag = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private Rect systemWindowInsets = null;

    public CalendarOverlapLayout(Context context) {
        super(context);
        if (debugFlag) {
            Log.d(logTag, "CalendarOverlapLayout");
        }
    }

    public CalendarOverlapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (debugFlag) {
            Log.d(logTag, "CalendarOverlapLayout");
        }

    }

    public CalendarOverlapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (debugFlag) {
            Log.d(logTag, "CalendarOverlapLayout");
        }

    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Stores the reference handed in before the superclass handles it, and each later call
        // replaces it.
        systemWindowInsets = insets;
        return super.fitSystemWindows(insets);
    }

    public Rect getRect() {
        return systemWindowInsets;
    }
}
