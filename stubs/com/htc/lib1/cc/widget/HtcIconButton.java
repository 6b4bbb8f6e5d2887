// Stand-in for the outside UI library's HtcIconButton: an HtcImageButton whose width can be set directly.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class HtcIconButton extends HtcImageButton {

    public HtcIconButton(Context context) {
        super(context);
    }

    public HtcIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the button exactly this many pixels wide. */
    public void setWidth(int pixels) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(pixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = pixels;
        }
        setMinimumWidth(pixels);
        setLayoutParams(lp);
    }
}
