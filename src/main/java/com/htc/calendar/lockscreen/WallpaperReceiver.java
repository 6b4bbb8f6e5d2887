/*
 * Broadcast receiver that only marks the helper's wallpaper as changed; the flag is set on every
 * broadcast, and nothing here clears it or reloads the wallpaper.
 */
package com.htc.calendar.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class WallpaperReceiver extends BroadcastReceiver {

    final WallpaperHelper helper;

    WallpaperReceiver(WallpaperHelper helper) {
        this.helper = helper;    
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("WpHelp", "WCReceiver");
        helper.wallpaperChanged = true;
    }
};
