// Stand-in for the preference library's category: android's PreferenceCategory.
package com.htc.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class HtcPreferenceCategory extends PreferenceCategory implements HtcPreference {

    public HtcPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
