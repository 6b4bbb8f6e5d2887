/*
 * Adds an HTC action bar to HtcActivity. onCreate wraps the window's action bar in an
 * ActionBarExt, places an ActionBarText in its custom container and leaves back-up disabled.
 * Subclasses set titles and back-up through the protected setters, and each setter only logs when
 * the action bar parts are missing. The theme overrides run the HtcActivity window work first.
 * They then give the action bar and its context view the same background: the plain color in
 * landscape or zoom, otherwise the action bar texture when one exists.
 */
package com.htc.calendar.widget.Activity;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.htc.calendar.CalendarUtils;
import com.htc.calendar.HtcAssetUtils;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarExt;
import com.htc.lib1.cc.widget.ActionBarText;

public abstract class ActionBarActivity extends HtcActivity {

    private final static String logTag = "ActionBarActivity_Log";

    private ActionBarExt actionBarExt = null;

    /**
     * Null when ActionBarExt could not be built or getCustomContainer returned null, which is why
     * every back-up change checks it first.
     */
    public ActionBarContainer mActionBarContainer = null;
    private ActionBarText actionBarText = null;
    private View actionBarContextView = null;
    private ColorDrawable colorDrawable2 = null;
    private Drawable textureDrawable2 = null;

    private View.OnClickListener backUpClickListener = new FinishOnClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        this.initActionBar();
    }

    private void initActionBar() {
        try {
            this.actionBarExt = new ActionBarExt(this.getWindow(), this.getActionBar());
            this.mActionBarContainer = actionBarExt.getCustomContainer();

            this.actionBarText = new ActionBarText(this);
            if (this.mActionBarContainer != null) {
                this.mActionBarContainer.addCenterView(actionBarText);
            } else {
                Log.d(logTag, "mActionBarContainer is null");
            }
        } catch (NoSuchMethodError e) {
            System.err.println("Caught NoSuchMethodError");
            e.printStackTrace();
            this.mActionBarContainer = null;
            this.actionBarExt = null;
            this.actionBarText = null;
        }
        this.setActionBarBackUpEnabled(false);
        // Fetched outside the try, so the context view still gets backgrounds even when
        // ActionBarExt could not be built.
        this.actionBarContextView = HtcAssetUtils.getActionBarContextView(this);
    }

    protected void setActionBarBackUpEnabled(boolean enabled) {
        this.setActionBarBackUpEnabled(enabled, null);
    }

    protected void setActionBarBackUpEnabled(boolean enabled, View.OnClickListener l) {
        if (mActionBarContainer == null) {
            Log.d(logTag, "setActionBarBackUpEnabled, mActionBarContainer is null.");
            return;
        }
        if (enabled) {
            this.mActionBarContainer.setBackUpEnabled(true);
            // A null listener falls back to backUpClickListener, so enabling without a listener
            // makes the back-up button finish the activity; disabling leaves the last listener in
            // place.
            this.mActionBarContainer.setBackUpOnClickListener(l == null ? backUpClickListener : l);
        } else {
            this.mActionBarContainer.setBackUpEnabled(false);
        }
    }

    protected void setActionbarPrimaryText(String text) {
        if (this.actionBarText != null) {
            this.actionBarText.setPrimaryText(text);
        } else {
            Log.d(logTag, "setActionbarPrimaryText, mActionBarText is null.");
        }
    }

    protected void setActionbarSecondaryText(String text) {
        if (this.actionBarText != null) {
            this.actionBarText.setSecondaryText(text);
        } else {
            Log.d(logTag, "setActionbarSecondaryText, mActionBarText is null.");
        }
    }

    /**
     * Keeps the action bar and its context view on the same drawable; either target is skipped
     * when null.
     */
    private void applyBackground(Drawable d) {
        if (this.actionBarExt != null)
            this.actionBarExt.setBackgroundDrawable(d);
        if (this.actionBarContextView != null)
            this.actionBarContextView.setBackground(d);
    }

    @Override
    public void initThemeRes(int color) {
        super.initThemeRes(color);
        // The action bar gets a ColorDrawable of its own, separate from the one HtcActivity puts
        // in the window layer.
        colorDrawable2 = new ColorDrawable(color);
        textureDrawable2 = HtcAssetUtils.getActionBarTexture(this);
    }

    @Override
    public void switchTheme(int orientation) {
        super.switchTheme(orientation);
        // Landscape or zoom uses the plain color, as HtcActivity.switchTheme does; until
        // initThemeRes has run, colorDrawable2 is still null and that null is what gets applied.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || CalendarUtils.isZoom(this)) {
            this.applyBackground(colorDrawable2);
            return;
        }

        if (textureDrawable2 != null) {
            this.applyBackground(textureDrawable2);
        } else {
            Log.d(logTag, "switchBkg(), mActionBarTexture is null, set to mColorDrawable!!");
            this.applyBackground(colorDrawable2);
        }
    }

}
