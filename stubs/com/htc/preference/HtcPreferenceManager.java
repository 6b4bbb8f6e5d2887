// Stand-in for the preference library's manager: the default shared preferences and the activity result listener type.
package com.htc.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HtcPreferenceManager {

    /** Told the results of activities that preferences started; true when it handled one. */
    public interface OnActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private HtcPreferenceManager() {
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
