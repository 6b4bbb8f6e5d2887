// Stand-in for the preference library's screen: the root of an HtcPreferenceActivity's preferences (it wraps android's PreferenceScreen).
package com.htc.preference;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceScreen;

public class HtcPreferenceScreen {

    private final PreferenceScreen screen;

    HtcPreferenceScreen(PreferenceScreen screen) {
        this.screen = screen;
    }

    public SharedPreferences getSharedPreferences() {
        return screen.getSharedPreferences();
    }

    public Preference findPreference(CharSequence key) {
        return screen.findPreference(key);
    }
}
