// Stand-in for the outside UI library's HtcListItemQuickContactBadge: the contact photo component of a list row
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.QuickContactBadge;

public class HtcListItemQuickContactBadge extends FrameLayout {

    private final QuickContactBadge mBadge;

    public HtcListItemQuickContactBadge(Context context) {
        this(context, null);
    }

    public HtcListItemQuickContactBadge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItemQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mBadge = new QuickContactBadge(context);
        mBadge.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mBadge, new LayoutParams(size, size));
    }

    public QuickContactBadge getBadge() {
        return mBadge;
    }
}
