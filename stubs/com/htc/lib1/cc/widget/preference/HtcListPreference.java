// Stand-in for the common controls' list preference: the preference library's list preference.
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

public class HtcListPreference extends com.htc.preference.HtcListPreference {

    public HtcListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
