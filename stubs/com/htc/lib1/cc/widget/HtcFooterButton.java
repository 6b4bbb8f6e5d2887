// Stand-in for the outside UI library's HtcFooterButton: a footer bar button with an icon over its label.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class HtcFooterButton extends Button {

    public HtcFooterButton(Context context) {
        this(context, null);
    }

    public HtcFooterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
        showDescriptionIfNoText();
    }

    public void setImageDrawable(Drawable d) {
        setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }

    public void setImageResource(int resId) {
        setImageDrawable(resId == 0 ? null : getContext().getDrawable(resId));
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setContentDescription(CharSequence description) {
        super.setContentDescription(description);
        showDescriptionIfNoText();
    }

    /** A button given no text shows its description, so it never stands blank. */
    private void showDescriptionIfNoText() {
        if (TextUtils.isEmpty(getText()) && !TextUtils.isEmpty(getContentDescription())) {
            setText(getContentDescription());
        }
    }
}
