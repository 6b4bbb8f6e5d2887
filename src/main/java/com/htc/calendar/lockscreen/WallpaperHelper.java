package com.htc.calendar.lockscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Window;

/**
 * Puts the system wallpaper behind a reminder screen. The bitmap is read on a worker thread
 * (WallpaperRefreshHandler) and set on the UI thread (WallpaperBitmapHandler). A wallpaper change
 * only raises a flag, which checkWallpaperChanged reads on the next start.
 */
class WallpaperHelper {

    private static final String TAG = "WpHelp";

    private final Activity activity;
    boolean wallpaperChanged = false;
    final Handler bitmapHandler;
    private HandlerThread refreshThread;
    private WallpaperRefreshHandler refreshHandler;
    private WallpaperReceiver wallpaperReceiver;

    WallpaperHelper(Activity activity) {
        this.activity = activity;
        bitmapHandler = new WallpaperBitmapHandler(this);

        refreshThread = new HandlerThread("WallpaperRefresh");
        refreshThread.start();
        refreshHandler = new WallpaperRefreshHandler(this, refreshThread.getLooper());

        wallpaperReceiver = new WallpaperReceiver(this);
        activity.registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
    }

    /**
     * Asks the worker thread to read the wallpaper; the screen gets it when it is read.
     */
    void setWallpaper() {
        wallpaperChanged = false;
        if (refreshHandler != null) {
            refreshHandler.removeMessages(2000);
            refreshHandler.sendEmptyMessage(2000);
        }
    }

    void checkWallpaperChanged() {
        if (wallpaperChanged) {
            Log.i(TAG, "wallpaper changed");
            setWallpaper();
        }
    }

    /**
     * Runs on the worker thread: 1001 with the wallpaper's bitmap, or 1000 when there is none to
     * read.
     */
    void refreshWallpaper() {
        Bitmap bitmap = null;
        try {
            Drawable drawable = WallpaperManager.getInstance(activity).getDrawable();
            if (drawable instanceof BitmapDrawable)
                bitmap = ((BitmapDrawable) drawable).getBitmap();
        } catch (Exception | LinkageError e) {
            // Reading the wallpaper needs a permission from Android 13 on; a host may have no
            // wallpaper service at all.
            Log.w(TAG, "getDrawable failed", e);
        }

        if (bitmap != null)
            bitmapHandler.obtainMessage(1001, bitmap).sendToTarget();
        else
            bitmapHandler.sendEmptyMessage(1000);
    }

    void removeMessage(Handler handler, int what) {
        if (handler != null)
            handler.removeMessages(what);
    }

    void applyDefaultWallpaper() {
        Window window = activity.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    void applyWallpaper(Bitmap bitmap) {
        if (bitmap == null) {
            applyDefaultWallpaper();
            return;
        }
        Window window = activity.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
    }

    void cleanUp() {
        if (wallpaperReceiver != null) {
            try {
                activity.unregisterReceiver(wallpaperReceiver);
            } catch (Exception e) {
                Log.w(TAG, "WCReceiver not registered");
            }
            wallpaperReceiver = null;
        }
        if (refreshThread != null) {
            refreshHandler.removeMessages(2000);
            refreshThread.quit();
            refreshThread = null;
            refreshHandler = null;
        }
        bitmapHandler.removeMessages(1000);
        bitmapHandler.removeMessages(1001);
    }
}
