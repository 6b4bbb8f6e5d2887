// Stand-in for the outside UI library's HtcListItem1LineCenteredText: one centred text line, optionally with a view beside it
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItem1LineCenteredText extends LinearLayout {

    private final TextView mText;
    private View mExtra;

    public HtcListItem1LineCenteredText(Context context) {
        this(context, null);
    }

    public HtcListItem1LineCenteredText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItem1LineCenteredText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mText = HtcListItem2LineText.newLine(context, 18);
        addView(mText);
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    /**
     * Shows the view (e.g. a progress spinner) before the text, replacing the one set before.
     */
    public void setView(View view) {
        if (mExtra != null) {
            removeView(mExtra);
        }
        mExtra = view;
        if (view != null) {
            addView(view, 0);
        }
    }
}
