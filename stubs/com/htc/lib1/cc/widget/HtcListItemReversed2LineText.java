// Stand-in for the outside UI library's HtcListItemReversed2LineText: two text lines, the secondary one on top
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HtcListItemReversed2LineText extends HtcListItem2LineText {

    public HtcListItemReversed2LineText(Context context) {
        this(context, null);
    }

    public HtcListItemReversed2LineText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItemReversed2LineText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View secondary = getSecondaryTextView();
        removeView(secondary);
        addView(secondary, 0);
    }
}
