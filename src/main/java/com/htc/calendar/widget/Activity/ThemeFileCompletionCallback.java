/*
 * HtcActivity hands this callback to HtcCommonUtil.initTheme. A completed task with non-null info
 * sets needsThemeRefresh and calls applyPendingThemeRefresh at once instead of waiting for
 * onResume; null info is ignored.
 */
package com.htc.calendar.widget.Activity;

import android.content.Context;
import android.util.Log;

import com.htc.lib1.theme.ThemeFileUtil;

class ThemeFileCompletionCallback extends ThemeFileUtil.FileCallback {

    final HtcActivity htcActivity;

    ThemeFileCompletionCallback(HtcActivity htcActivity) {
        this.htcActivity = htcActivity;
    }

    @Override
    public void onCompleted(Context context, ThemeFileUtil.ThemeFileTaskInfo taskInfo) {
        if (taskInfo != null) {
            Log.d("HtcActivity", "onCompleted success");
            this.htcActivity.needsThemeRefresh = true;
            this.htcActivity.applyPendingThemeRefresh();
        }
    }

}
