// Stand-in for the outside UI library's ActionBarText: the action bar title, a primary line over a smaller secondary line.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarText extends LinearLayout {

    /** The bar is dark: white titles, a lighter grey for the second line. */
    static final int PRIMARY_COLOR = 0xffffffff;
    static final int SECONDARY_COLOR = 0xffcfd8dc;

    private final TextView primary;
    private final TextView secondary;

    public ActionBarText(Context context) {
        this(context, null);
    }

    public ActionBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        primary = new TextView(context);
        primary.setTextSize(18);
        primary.setTextColor(PRIMARY_COLOR);
        primary.setSingleLine();
        primary.setEllipsize(TextUtils.TruncateAt.END);
        addView(primary);
        secondary = new TextView(context);
        secondary.setTextSize(12);
        secondary.setTextColor(SECONDARY_COLOR);
        secondary.setSingleLine();
        secondary.setEllipsize(TextUtils.TruncateAt.END);
        secondary.setVisibility(GONE);
        addView(secondary);
    }

    public void setPrimaryText(String text) {
        primary.setText(text);
    }

    /** An empty secondary text hides its line. */
    public void setSecondaryText(String text) {
        secondary.setText(text);
        secondary.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
