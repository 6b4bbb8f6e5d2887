/*
 * A click on the quick response preference starts the QuickResponseSetting2 activity and returns
 * true, marking the click handled.
 */
package com.htc.calendar;

import android.content.ComponentName;
import android.content.Intent;
import android.preference.Preference;

class QuickResponseClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    QuickResponseClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference mPreference) {
        final Intent intent = new Intent();
        // The component is explicit, so no action lookup is involved; startActivity fails if that
        // class is absent.
        intent.setComponent(new ComponentName("com.htc.calendar", "com.htc.calendar.QuickResponseSetting2"));

        activity.context.startActivity(intent);
        return true;
    }
}
