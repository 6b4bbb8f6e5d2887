// Stand-in for the outside UI library's HtcListItemMessageBody: sender, subject and body lines over a badge stamp
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HtcListItemMessageBody extends LinearLayout {

    private final TextView mPrimary;
    private final TextView mSecondary;
    private final TextView mBody;
    private final HtcListItem7Badges1LineBottomStamp mStamp;

    public HtcListItemMessageBody(Context context) {
        this(context, null);
    }

    public HtcListItemMessageBody(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtcListItemMessageBody(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        mPrimary = HtcListItem2LineText.newLine(context, 18);
        mSecondary = HtcListItem2LineText.newLine(context, 14);
        mBody = HtcListItem2LineText.newLine(context, 14);
        mBody.setSingleLine(false);
        mBody.setMaxLines(2);
        mStamp = new HtcListItem7Badges1LineBottomStamp(context);
        addView(mPrimary);
        addView(mSecondary);
        addView(mBody);
        addView(mStamp);
    }

    public void setPrimaryText(CharSequence text) {
        mPrimary.setText(text);
    }

    public void setSecondaryText(CharSequence text) {
        mSecondary.setText(text);
    }

    public void setBodyText(CharSequence text) {
        mBody.setText(text);
    }

    /**
     * The style is a text appearance resource.
     */
    public void setPrimaryTextStyle(int style) {
        mPrimary.setTextAppearance(style);
    }

    public void setSecondaryTextStyle(int style) {
        mSecondary.setTextAppearance(style);
    }

    public void setBodyTextStyle(int style) {
        mBody.setTextAppearance(style);
    }

    public HtcListItem7Badges1LineBottomStamp get7Badges1LineBottomStamp() {
        return mStamp;
    }
}
