/*
 * Handler that applies wallpaper results for the helper: code 1000 applies the default wallpaper
 * and code 1001 applies the Bitmap carried in the message.
 */
package com.htc.calendar.lockscreen;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class WallpaperBitmapHandler extends Handler {

    final WallpaperHelper helper;

    WallpaperBitmapHandler(WallpaperHelper helper){
        this.helper= helper;    
    }
    
    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
            case 1000:
                // Pending messages with the same code are removed through the helper before
                // applying; other codes are ignored.
                helper.removeMessage(helper.bitmapHandler, 1000);
                helper.applyDefaultWallpaper();
                break;
            case 1001:
                helper.removeMessage(helper.bitmapHandler, 1001);
                helper.applyWallpaper((Bitmap) msg.obj);
                break;
            }
        }
    }
};
