// Stand-in for the theme file utility: the callback and task types a theme file task reports with.
package com.htc.lib1.theme;

import android.content.Context;

public class ThemeFileUtil {

    private ThemeFileUtil() {
    }

    /** Told when a theme file task has finished; taskInfo is null when it failed. */
    public abstract static class FileCallback {
        public abstract void onCompleted(Context context, ThemeFileTaskInfo taskInfo);
    }

    /** Describes a finished theme file task. */
    public static class ThemeFileTaskInfo {
    }
}
