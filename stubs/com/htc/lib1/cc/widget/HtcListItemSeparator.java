// Stand-in for the outside UI library's HtcListItemSeparator: a section header row with text slots
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text slot 0 sits at the start and takes the free width, slots 1 and 2 follow it at the end.
 */
public class HtcListItemSeparator extends LinearLayout {

    private final TextView[] mTexts = new TextView[3];

    public HtcListItemSeparator(Context context) {
        this(context, null);
    }

    public HtcListItemSeparator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItemSeparator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 3, pad, pad / 3);
        setBackgroundStyle(0);
        for (int i = 0; i < mTexts.length; i++) {
            TextView text = HtcListItem2LineText.newLine(context, 14);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setVisibility(GONE);
            addView(text, i == 0 ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mTexts[i] = text;
        }
    }

    public void setText(int index, String text) {
        mTexts[index].setText(text);
        mTexts[index].setVisibility(VISIBLE);
    }

    /**
     * 0 is the light header style, any other value the dark one.
     */
    public void setBackgroundStyle(int style) {
        boolean dark = style != 0;
        setBackgroundColor(dark ? 0xff3a3a3a : 0xffe6e6e6);
        for (TextView text : mTexts) {
            if (text != null) {
                text.setTextColor(dark ? 0xffffffff : 0xff404040);
            }
        }
    }
}
