// Stand-in for the outside UI library's HtcListItemColorIcon: the coloured icon component of a list row
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HtcListItemColorIcon extends ImageView {

    public HtcListItemColorIcon(Context context) {
        this(context, null);
    }

    public HtcListItemColorIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItemColorIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setColorIconImageDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
