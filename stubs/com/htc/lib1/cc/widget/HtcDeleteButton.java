// Stand-in for the outside UI library's HtcDeleteButton: a check box that marks a list row for deletion.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class HtcDeleteButton extends CheckBox {

    public HtcDeleteButton(Context context) {
        super(context);
    }

    public HtcDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
