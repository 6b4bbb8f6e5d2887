// Stand-in for the common controls' preference activity: android's PreferenceActivity.
package com.htc.lib1.cc.widget.preference;

import android.preference.PreferenceActivity;

public class HtcPreferenceActivity extends PreferenceActivity {
}
