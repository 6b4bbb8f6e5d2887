/*
 * Brings HtcActivity's theme and font handling, plus an action bar, to an HtcPreferenceActivity
 * screen. onCreate records the font scale, starts the theme, registers themeChangeObserver for
 * theme types 0 and 1, then builds the action bar and the two-layer window background.
 * needsThemeRefresh and a font scale change become runnables posted on the decor view from
 * onResume. applyThemeBackground picks the window layer and the action bar background together
 * from orientation and zoom, on creation and on each configuration change.
 */
package com.htc.calendar.widget.Activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.htc.calendar.CalendarUtils;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.R;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcOverlapLayout;
import com.htc.lib1.cc.widget.preference.HtcPreferenceActivity;
import com.htc.lib1.theme.ThemeFileUtil;
import com.htc.lib2.configuration.HtcWrapConfiguration;

public abstract class ThemePreferenceActivity extends HtcPreferenceActivity {

    /**
     * Static, so it is shared by every ThemePreferenceActivity and kept apart from HtcActivity's
     * own copy; written in onCreate and compared in refreshThemeIfNeeded.
     */
    private static float fontScale = 0.0f;
    private ActionBarExt actionBarExt;
    private ActionBarText actionBarText;

    public ThemeFileUtil.FileCallback mThemeFileCallBack = new ThemeFileTaskCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no permission check here, so the font scale is always recorded and the
        // observers are always registered.
        this.applyHtcFontScale();

        HtcCommonUtil.initTheme(this, 1, mThemeFileCallBack);
        HtcCommonUtil.registerThemeChangeObserver(this, 0, this.themeChangeObserver);
        HtcCommonUtil.registerThemeChangeObserver(this, 1, this.themeChangeObserver);

        // setUpActionBar must run first: applyThemeBackground, reached from setUpWindowTheme, sets
        // the action bar background through actionBarExt and skips it while that is still null.
        this.setUpActionBar();
        this.setUpWindowTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshThemeIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HtcCommonUtil.unregisterThemeChangeObserver(0, this.themeChangeObserver);
        HtcCommonUtil.unregisterThemeChangeObserver(1, this.themeChangeObserver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HtcWrapConfiguration.applyHtcFontscale(this);
        HtcCommonUtil.updateCommonResConfiguration(this);
        this.applyThemeBackground(newConfig.orientation);
    }

    private void applyHtcFontScale() {
        HtcWrapConfiguration.applyHtcFontscale(this);
        fontScale = this.getResources().getConfiguration().fontScale;
    }

    /**
     * Package-private so other classes in the package can request a refresh; cleared once the
     * runnable is posted.
     */
    boolean needsThemeRefresh = false;

    void refreshThemeIfNeeded() {
        if (this.needsThemeRefresh) {
            this.getWindow().getDecorView().postOnAnimation(new ThemeNotifyRecreateRunnable(this));
            this.needsThemeRefresh = false;
        }

        // Checked on every resume apart from the theme flag, so both runnables can be posted in
        // the same call.
        if (isFontScaleChanged(this, fontScale)) {
            this.getWindow().getDecorView().postOnAnimation(new RecreateActivityRunnable(this));
        }
    }

    HtcCommonUtil.ThemeChangeObserver themeChangeObserver = new ThemeChangeListener2(this);

    private static boolean isFontScaleChanged(Context ctx, float originalFontScale) {
        if (HtcWrapConfiguration.checkHtcFontscaleChanged(ctx, originalFontScale)) {
            Log.d("ThemePreferenceActivity", "font scale changed! original is :" + originalFontScale);
            return true;
        }
        return false;
    }

    // resource declare.
    private LayerDrawable windowBackground = null;
    /**
     * Two ColorDrawable instances of the same color are kept: colorDrawable fills window layer 0
     * and actionBarColorDrawable goes to the action bar.
     */
    private ColorDrawable colorDrawable = null;
    private ColorDrawable actionBarColorDrawable = null;
    private Drawable statusBarTexture = null;
    private Drawable actionBarTexture = null;

    private void setUpWindowTheme() {
        Window window = this.getWindow();
        int color = HtcAssetUtils.getMultiplyColor(this);
        this.colorDrawable =new ColorDrawable(color);
        this.actionBarColorDrawable = new ColorDrawable(color);
        this.statusBarTexture = HtcAssetUtils.getStatusBarTexture(this);
        this.actionBarTexture = HtcAssetUtils.getActionBarTexture(this);

        Drawable[] layers = new Drawable[2];
        layers[0] = this.colorDrawable;
        layers[1] = this.getResources().getDrawable(R.drawable.calendar_main_divider);

        this.windowBackground = new LayerDrawable(layers);
        // The divider layer starts one status bar height below the top, for example 75 px, while
        // layer 0 covers the whole window; layer 0 then gets id 999 so applyThemeBackground can
        // swap it.
        this.windowBackground.setLayerInset(1, 0, HtcAssetUtils.getStatusBarHeight(this), 0, 0);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // A transparent status bar with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
        // background show in the status bar area.
        window.setStatusBarColor(Color.TRANSPARENT);

        window.setBackgroundDrawable(windowBackground);
        this.windowBackground.setId(0, 999);
        this.applyThemeBackground(this.getResources().getConfiguration().orientation);
        // The first child of the content view is null until content is set, which is only logged.
        // An HtcOverlapLayout gets the status bar inset through setInsetStatusBar, and any other
        // view gets fitsSystemWindows.
        View root = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        if (root != null && root instanceof HtcOverlapLayout) {
            Log.d("ThemePreferenceActivity", "overlap, root:" + root);
            ((HtcOverlapLayout) root).setInsetStatusBar(true);
        } else if (root != null) {
            Log.d("ThemePreferenceActivity", "general layout, root:" + root);
            root.setFitsSystemWindows(true);
        } else {
            Log.d("ThemePreferenceActivity", "root is null");
        }
    }

    private View.OnClickListener backUpClickListener = new FinishActivityClickListener(this);

    /**
     * Unlike ActionBarActivity, back-up is always enabled here, with backUpClickListener as its
     * handler.
     */
    private void setUpActionBar() {
        this.actionBarExt = new ActionBarExt(this.getWindow(), this.getActionBar());
        ActionBarContainer actionbarContainer = this.actionBarExt.getCustomContainer();
        actionbarContainer.setBackUpEnabled(true);
        actionbarContainer.setBackUpOnClickListener(backUpClickListener);

        this.actionBarText = new ActionBarText(this);
        actionbarContainer.addCenterView(actionBarText);
    }

    private void applyThemeBackground(int orientation) {
        if (this.windowBackground != null) {
            // For example, portrait, not zoomed, with no status bar texture but an action bar
            // texture puts the color in window layer 999 and the texture on the action bar.
            // Landscape or zoom uses the two color drawables. A null windowBackground leaves both
            // untouched.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE && !CalendarUtils.isZoom(this)) {
                if (this.statusBarTexture != null) {
                    // Top gravity anchors the bitmap at the top instead of the default fill across
                    // the window.
                    if (statusBarTexture instanceof BitmapDrawable) {
                        ((BitmapDrawable) this.statusBarTexture).setGravity(Gravity.TOP);
                    }

                    this.windowBackground.setDrawableByLayerId(999, this.statusBarTexture);
                } else {
                    this.windowBackground.setDrawableByLayerId(999, this.colorDrawable);
                    Log.d("ThemePreferenceActivity", "switchBkg(), mTextureDrawable is null, set to mColorDrawable!");
                }

                if(this.actionBarTexture != null) {
                    this.applyActionBarBackground(this.actionBarTexture);
                } else {
                    this.applyActionBarBackground(this.actionBarColorDrawable);
                    Log.d("ThemePreferenceActivity", "switchBkg(), mActionBarDrawable is null, set to mColorDrawable!!");
                }
            } else {
                this.windowBackground.setDrawableByLayerId(999, this.colorDrawable);
                this.applyActionBarBackground(this.actionBarColorDrawable);
            }
        }
    }

    private void applyActionBarBackground(Drawable d) {
        if (this.actionBarExt != null)
            this.actionBarExt.setBackgroundDrawable(d);
    }

    protected void setActionbarPrimaryText(String text) {
        if (this.actionBarText != null) {
            this.actionBarText.setPrimaryText(text);
        } else {
            Log.d("ThemePreferenceActivity", "setActionbarPrimaryText, mActionBarText is null.");
        }
    }
}
