/*
 * Handler bound to a given looper that runs the helper's wallpaper refresh on that looper's thread
 * when it receives code 2000; other codes are ignored.
 */
package com.htc.calendar.lockscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WallpaperRefreshHandler extends Handler {

    final WallpaperHelper helper;

    public WallpaperRefreshHandler(WallpaperHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                helper.refreshWallpaper();
                break;
        }
    }
};
