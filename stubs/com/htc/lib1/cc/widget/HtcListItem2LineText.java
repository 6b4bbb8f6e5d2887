// Stand-in for the outside UI library's HtcListItem2LineText: a primary line above a smaller secondary line
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItem2LineText extends LinearLayout {

    private final TextView mPrimary;
    private final TextView mSecondary;

    public HtcListItem2LineText(Context context) {
        this(context, null);
    }

    public HtcListItem2LineText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItem2LineText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mPrimary = newLine(context, 18);
        mSecondary = newLine(context, 14);
        addView(mPrimary);
        addView(mSecondary);
    }

    static TextView newLine(Context context, int sp) {
        TextView line = new TextView(context);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.END);
        return line;
    }

    public void setPrimaryText(CharSequence text) {
        mPrimary.setText(text);
    }

    public void setPrimaryText(int resId) {
        mPrimary.setText(resId);
    }

    public void setSecondaryText(CharSequence text) {
        mSecondary.setText(text);
    }

    public void setSecondaryTextVisibility(int visibility) {
        mSecondary.setVisibility(visibility);
    }

    public void setSecondaryTextSingleLine(boolean singleLine) {
        mSecondary.setSingleLine(singleLine);
        mSecondary.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
    }

    public TextView getPrimaryTextView() {
        return mPrimary;
    }

    public TextView getSecondaryTextView() {
        return mSecondary;
    }
}
