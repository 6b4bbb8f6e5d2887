// Stand-in for the outside UI library's HtcFooter: a bar of HtcFooterButtons along the bottom of a screen.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HtcFooter extends LinearLayout {

    private boolean reverseInLandscape;
    private boolean reversed;

    public HtcFooter(Context context) {
        this(context, null);
    }

    public HtcFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(0xffbbbbbb);
        divider.setSize(1, 1);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        if (getBackground() == null) setBackgroundStyleMode(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Buttons from a layout share the bar's width evenly.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (lp.weight == 0) {
                lp.width = 0;
                lp.weight = 1f;
            }
        }
        applyOrder();
    }

    public void setDividerEnabled(boolean enabled) {
        setShowDividers(enabled ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    /** Mode 0 is the light bar; any other mode is the dark bar. */
    public void setBackgroundStyleMode(int mode) {
        setBackground(new ColorDrawable(mode == 0 ? 0xfff2f2f2 : 0xff303030));
    }

    /** In thumb mode the bar is taller, for pressing with a thumb. */
    public void enableThumbMode(boolean enable) {
        setMinimumHeight((int) ((enable ? 64 : 48) * getResources().getDisplayMetrics().density));
        requestLayout();
    }

    /** With true, the buttons run in reverse order while the screen is in landscape. */
    public void ReverseLandScapeSequence(boolean reverse) {
        reverseInLandscape = reverse;
        applyOrder();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrder();
    }

    private void applyOrder() {
        boolean want = reverseInLandscape && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (want == reversed) return;
        reversed = want;
        List<View> children = new ArrayList<View>();
        for (int i = getChildCount() - 1; i >= 0; i--) children.add(getChildAt(i));
        removeAllViews();
        for (View child : children) addView(child);
    }
}
