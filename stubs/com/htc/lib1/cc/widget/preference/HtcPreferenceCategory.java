// Stand-in for the common controls' preference category: the preference library's category.
package com.htc.lib1.cc.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

public class HtcPreferenceCategory extends com.htc.preference.HtcPreferenceCategory {

    public HtcPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
