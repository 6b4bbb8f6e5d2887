/*
 * Completion callback for a theme file task. When the task info is non-null, it logs success, sets
 * needsThemeRefresh on the activity and then calls refreshThemeIfNeeded. A null task info does
 * nothing.
 */
package com.htc.calendar.widget.Activity;

import android.content.Context;
import android.util.Log;

import com.htc.lib1.theme.ThemeFileUtil.FileCallback;
import com.htc.lib1.theme.ThemeFileUtil.ThemeFileTaskInfo;

class ThemeFileTaskCallback extends FileCallback {
    final ThemePreferenceActivity activity;

    ThemeFileTaskCallback(ThemePreferenceActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public void onCompleted(Context _context,
                            ThemeFileTaskInfo _taskInfo) {
        if(_taskInfo != null)
        {
            Log.d("ThemePreferenceActivity", "onCompleted success");
            // The flag is set before refreshThemeIfNeeded is called, so that call runs with the
            // flag already raised.
            activity.needsThemeRefresh = true;
            activity.refreshThemeIfNeeded();
        }
    }
}
