/*
 * HtcActivity registers this observer for theme types 0 and 1. Either type marks the activity for
 * a refresh and calls HtcAssetUtils.cleanAvator, and any other type is ignored.
 */
package com.htc.calendar.widget.Activity;

import com.htc.calendar.HtcAssetUtils;
import com.htc.lib1.cc.util.HtcCommonUtil;

class ThemeChangeListener implements HtcCommonUtil.ThemeChangeObserver {

    final HtcActivity htcActivity;

    ThemeChangeListener(HtcActivity htcActivity) {
        this.htcActivity = htcActivity;
    }

    @Override
    public void onThemeChange(int themeType) {
        switch (themeType) {
        case 0:
        case 1:
            // The recreate itself waits for applyPendingThemeRefresh.
            htcActivity.needsThemeRefresh = true;
            HtcAssetUtils.cleanAvator();
            break;
        default:
            break;
        }
    }

}
