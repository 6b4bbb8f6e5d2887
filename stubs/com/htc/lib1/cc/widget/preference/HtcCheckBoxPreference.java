// Stand-in for the common controls' check box preference: the preference library's check box preference.
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

public class HtcCheckBoxPreference extends com.htc.preference.HtcCheckBoxPreference {

    public HtcCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
