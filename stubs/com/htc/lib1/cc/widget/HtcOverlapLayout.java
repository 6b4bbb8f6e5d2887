// Stand-in for the outside UI library's HtcOverlapLayout: a frame whose children overlap, optionally kept below the status bar
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HtcOverlapLayout extends FrameLayout {

    private boolean mInsetStatusBar;

    public HtcOverlapLayout(Context context) {
        super(context);
    }

    public HtcOverlapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtcOverlapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * true pads the top by the status bar height given with the window insets.
     */
    public void setInsetStatusBar(boolean inset) {
        mInsetStatusBar = inset;
        requestApplyInsets();
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (mInsetStatusBar) {
            setPadding(getPaddingLeft(), insets.top, getPaddingRight(), getPaddingBottom());
        }
        return super.fitSystemWindows(insets);
    }
}
