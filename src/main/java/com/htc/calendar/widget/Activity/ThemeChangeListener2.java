/*
 * Theme observer that reacts only to theme types 0 and 1. For those it sets the activity's
 * needsThemeRefresh flag and calls HtcAssetUtils.cleanAvator, and it ignores every other type. It
 * only raises the flag and does not start the refresh itself.
 */
package com.htc.calendar.widget.Activity;

import com.htc.calendar.HtcAssetUtils;
import com.htc.lib1.cc.util.HtcCommonUtil.ThemeChangeObserver;

class ThemeChangeListener2 implements ThemeChangeObserver {

    final ThemePreferenceActivity activity;

    ThemeChangeListener2(ThemePreferenceActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onThemeChange(int themeType) {
        switch (themeType) {
            case 0:
            case 1:
                activity.needsThemeRefresh = true;
                HtcAssetUtils.cleanAvator();
                break;
        }
    }
}
