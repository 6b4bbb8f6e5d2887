/*
 * Base activity for full-screen reminders over the lock screen. onCreate makes the bars
 * translucent and applies the wallpaper through WallpaperHelper. A subclass then registers its
 * ReminderView with setReminderView, after which start, resume, pause, stop and destroy are
 * forwarded to that view. The back key is consumed, and immersive fullscreen flags are reapplied
 * on each resume and each focus gain.
 */
package com.htc.calendar.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.htc.lib1.cc.widget.reminder.ui.ReminderView;
import com.htc.lib3.windowapi.HtcWrapWindowManager;

public class ReminderActivity extends Activity {
    private ReminderView reminderView;
    private WallpaperHelper wallpaperHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if(window != null) {
            // Status and navigation bars become translucent so the reminder draws behind them.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        wallpaperHelper = new WallpaperHelper(this);
        if(wallpaperHelper != null)
            wallpaperHelper.setWallpaper();
    }

    @Override
    protected void onDestroy() {
        // The view and the wallpaper helper are cleaned up before the base class tears down.
        if(reminderView != null)
            reminderView.cleanUp();

        if(wallpaperHelper != null)
            wallpaperHelper.cleanUp();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Lifecycle calls reach the view only after setReminderView has been called; before that
        // they skip it.
        if(reminderView != null)
            reminderView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(reminderView != null)
            reminderView.onResume();
        super.onResume();
        // Applied on every resume as well as on every focus gain below.
        applyFullscreenFlags();
    }

    @Override
    protected void onStart() {
        if(reminderView != null)
            reminderView.onStart();

        if(wallpaperHelper != null)
            wallpaperHelper.checkWallpaperChanged();

        super.onStart();
    }

    @Override
    protected void onStop() {
        if(reminderView != null)
            reminderView.onStop();
        super.onStop();
    }

    protected void setReminderView(ReminderView view) {
        // Setting the same view again does nothing; a different view cleans up the old one before
        // replacing it.
        if(reminderView != view) {
            Log.d("RemiActivity","RemiView new: " + view);
            if(reminderView != null) {
                Log.d("RemiActivity","RemiView old: " + reminderView);
                reminderView.cleanUp();
            }
            reminderView = view;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both press and release of the back key are consumed here, so neither is dispatched
        // further.
        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return true;
        return super.dispatchKeyEvent(event);
    }

    private void applyFullscreenFlags() {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // ORed into the current visibility so bits set elsewhere are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
            try {
                // A failure to add this custom flag is logged and ignored; the visibility flags
                // above still apply.
                HtcWrapWindowManager.addCustomFlags(getWindow().getAttributes(),
                        HtcWrapWindowManager.CUSTOM_FLAG_FORBID_IMMERSIVE_CONFIRMATION);
            } catch(NoSuchFieldException e) {
                Log.e("RemiActivity", "addCustomFlags NoSuchFieldException failed:", e);
            } catch(Exception e) {
                Log.e("RemiActivity", "addCustomFlags e:", e);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyFullscreenFlags();
        }
    }

}
