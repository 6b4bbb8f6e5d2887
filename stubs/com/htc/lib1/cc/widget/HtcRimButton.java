// Stand-in for the outside UI library's HtcRimButton: a plain text button.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HtcRimButton extends Button {

    public HtcRimButton(Context context) {
        this(context, null);
    }

    public HtcRimButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public HtcRimButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle == 0 ? android.R.attr.buttonStyle : defStyle);
    }

    /** The part of the text that is selected, empty when none is. */
    public String getSelectedText() {
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        return getText().subSequence(start, end).toString();
    }
}
