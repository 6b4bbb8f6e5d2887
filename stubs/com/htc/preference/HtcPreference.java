// Stand-in for the preference library's base preference, here the type the Htc preferences share (they extend different android.preference classes) and its click listener.
package com.htc.preference;

import android.preference.Preference;

public interface HtcPreference {

    interface OnPreferenceClickListener {
        boolean onPreferenceClick(HtcPreference preference);
    }

    /** The android.preference listener that hands clicks on preference to listener. */
    static Preference.OnPreferenceClickListener wrap(HtcPreference preference, OnPreferenceClickListener listener) {
        return listener == null ? null : clicked -> listener.onPreferenceClick(preference);
    }
}
