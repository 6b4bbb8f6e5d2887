// Stand-in for the outside UI library's HtcListItemBubbleCount: a count bubble in a list row
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class HtcListItemBubbleCount extends TextView {

    public HtcListItemBubbleCount(Context context) {
        this(context, null);
    }

    public HtcListItemBubbleCount(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItemBubbleCount(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xff8f8f8f);
        bubble.setCornerRadius(pad * 2);
        setBackground(bubble);
        setBubbleCount(0);
    }

    /**
     * A count of zero or less hides the bubble.
     */
    public void setBubbleCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
