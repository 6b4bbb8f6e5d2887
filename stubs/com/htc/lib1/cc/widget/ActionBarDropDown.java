// Stand-in for the outside UI library's ActionBarDropDown: a clickable action bar title with a drop-down arrow.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBarDropDown extends LinearLayout {

    private final TextView primary;
    private final TextView arrow;

    public ActionBarDropDown(Context context) {
        this(context, null);
    }

    public ActionBarDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        primary = new TextView(context);
        primary.setTextSize(18);
        primary.setSingleLine();
        primary.setEllipsize(TextUtils.TruncateAt.END);
        addView(primary);
        arrow = new TextView(context);
        arrow.setText(" \u25be");
        arrow.setVisibility(GONE);
        addView(arrow);
    }

    /** Light on the dark bar (inside an ActionBarContainer); elsewhere on the page, the page's text colour. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof ActionBarContainer) {
                primary.setTextColor(ActionBarText.PRIMARY_COLOR);
                arrow.setTextColor(ActionBarText.PRIMARY_COLOR);
            }
        }
    }

    public void setPrimaryText(String text) {
        primary.setText(text);
    }

    public void setArrowEnabled(boolean enabled) {
        arrow.setVisibility(enabled ? VISIBLE : GONE);
    }
}
