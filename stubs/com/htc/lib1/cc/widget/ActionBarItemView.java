// Stand-in for the outside UI library's ActionBarItemView: an action bar item showing its icon, or its description as text when it has none.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ActionBarItemView extends TextView {

    private Drawable icon;

    public ActionBarItemView(Context context) {
        this(context, null);
    }

    public ActionBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(ActionBarText.PRIMARY_COLOR);
        setClickable(true);
        setFocusable(true);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    public void setIcon(int resId) {
        setIcon(resId == 0 ? null : getContext().getDrawable(resId));
    }

    public void setIcon(Bitmap bitmap) {
        setIcon(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    public void setIcon(Drawable d) {
        icon = d;
        // On the left, a compound drawable sits in the middle of the bar's height.
        setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        updateLabel();
    }

    @Override
    public void setContentDescription(CharSequence description) {
        super.setContentDescription(description);
        updateLabel();
    }

    private void updateLabel() {
        setText(icon == null ? getContentDescription() : null);
    }
}
