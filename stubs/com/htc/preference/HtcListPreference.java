// Stand-in for the preference library's list preference: android's ListPreference that also takes an HtcPreference click listener.
package com.htc.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class HtcListPreference extends ListPreference implements HtcPreference {

    public HtcListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreferenceClickListener(HtcPreference.OnPreferenceClickListener listener) {
        setOnPreferenceClickListener(HtcPreference.wrap(this, listener));
    }
}
