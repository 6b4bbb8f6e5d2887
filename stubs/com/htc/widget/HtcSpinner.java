// Stand-in for the outside UI library's HtcSpinner: a drop-down spinner
package com.htc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class HtcSpinner extends Spinner {

    public HtcSpinner(Context context) {
        super(context);
    }

    public HtcSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtcSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
