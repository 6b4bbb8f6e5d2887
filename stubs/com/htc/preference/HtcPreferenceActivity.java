// Stand-in for the preference library's activity: shows its preferences in a PreferenceFragment, which inflates, stores and lists them.
package com.htc.preference;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public class HtcPreferenceActivity extends Activity {

    private static final String FRAGMENT_TAG = "htc_preferences";

    private PreferencesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getFragmentManager();
        fragment = (PreferencesFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PreferencesFragment();
            fm.beginTransaction().replace(android.R.id.content, fragment, FRAGMENT_TAG).commitNow();
        }
    }

    public void addPreferencesFromResource(int preferencesResId) {
        fragment.addPreferencesFromResource(preferencesResId);
    }

    /** Null until preferences are added. */
    public HtcPreferenceScreen getPreferenceScreen() {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        return screen == null ? null : new HtcPreferenceScreen(screen);
    }

    /** Holds and lists the activity's preferences. */
    public static class PreferencesFragment extends PreferenceFragment {
    }
}
