// Stand-in for the preference library's check box preference: android's CheckBoxPreference that also takes an HtcPreference click listener.
package com.htc.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class HtcCheckBoxPreference extends CheckBoxPreference implements HtcPreference {

    public HtcCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceClickListener(HtcPreference.OnPreferenceClickListener listener) {
        setOnPreferenceClickListener(HtcPreference.wrap(this, listener));
    }
}
