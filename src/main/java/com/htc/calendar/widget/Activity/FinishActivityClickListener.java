/*
 * Click handler that closes the given ThemePreferenceActivity by calling finish on it whenever the
 * attached view is clicked.
 */
package com.htc.calendar.widget.Activity;

import android.view.View;

class FinishActivityClickListener implements android.view.View.OnClickListener {
    final ThemePreferenceActivity activity;

    FinishActivityClickListener(ThemePreferenceActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
