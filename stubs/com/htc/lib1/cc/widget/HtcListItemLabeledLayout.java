// Stand-in for the outside UI library's HtcListItemLabeledLayout: a label line above the row's own content
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItemLabeledLayout extends LinearLayout {

    private final TextView mLabel;

    public HtcListItemLabeledLayout(Context context) {
        this(context, null);
    }

    public HtcListItemLabeledLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItemLabeledLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mLabel = HtcListItem2LineText.newLine(context, 13);
        addView(mLabel);
    }

    public void setLabelText(String text) {
        mLabel.setText(text);
    }
}
