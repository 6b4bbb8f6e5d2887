/*
 * Ties an Activity to the HTC theme library, runtime permission requests and the HTC font scale.
 * onCreate starts the theme and hands over to RequestPermissionsActivity when that reports the
 * permissions are missing. Otherwise onCreate records the font scale and registers
 * themeChangeObserver for theme types 0 and 1. Theme changes and finished theme file tasks only
 * set needsThemeRefresh; applyPendingThemeRefresh, run from onResume, turns that flag or a font
 * scale change into a recreate posted on the decor view. setActivityBackground builds a two-layer
 * window background whose layer 0 switchTheme swaps by orientation, while the permission half
 * queues tasks per request code and runs them from onRequestPermissionsResult.
 */
package com.htc.calendar.widget.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.htc.calendar.CalendarUtils;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.debug;
import com.htc.calendar.permission.RequestPermissionUtil;
import com.htc.calendar.permission.RequestPermissionUtil.PendingPermissionTask;
import com.htc.calendar.permission.RequestPermissionUtil.RuntimePermissionHelper;
import com.htc.calendar.permission.RequestPermissionsActivity;
import com.htc.lib1.cc.util.HtcCommonUtil;
import com.htc.lib1.cc.widget.HtcOverlapLayout;
import com.htc.lib1.theme.ThemeFileUtil;
import com.htc.lib2.configuration.HtcWrapConfiguration;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;

public abstract class HtcActivity extends Activity implements RuntimePermissionHelper {

    /**
     * Static, so it is shared by every HtcActivity instance: each onCreate that gets past the
     * permission check stores the current scale, and applyPendingThemeRefresh compares against it.
     */
    private static float fontScale = 0.0f;

    // ////////////////////////////// Runtime Permission /////////////////////////

    private boolean[] requestingPermissions = new boolean[2];
    /**
     * Maps each request code to a LinkedList of PendingPermissionTask, oldest first, with int
     * codes boxed to Integer for both put and get. The requestingPermissions array has length 2,
     * which limits valid request codes to 0 and 1.
     */
    private ArrayMap pendingPermissionTasks = new ArrayMap();

    /**
     * Subclasses override this and getDesiredPermissions to supply the two lists onCreate passes
     * to RequestPermissionsActivity.startPermissionActivity; both default to null.
     */
    protected String[] getRequiredPermissions() {
        return null;
    }

    protected String[] getDesiredPermissions() {
        return null;
    }

    // ////////////////////////////// Life Cycle /////////////////////////

    public ThemeFileUtil.FileCallback mThemeFileCallBack = new ThemeFileCompletionCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HtcCommonUtil.initTheme(this, 1, mThemeFileCallBack);
        // When this returns true, onCreate stops here, so this instance records no font scale and
        // registers no theme change observer.
        if (RequestPermissionsActivity.startPermissionActivity(this, getRequiredPermissions(),
                getDesiredPermissions())) {
            Log.d("HtcActivity", "Permission not allow, then return");
            return;
        }

        this.setHtcFontScale();
        HtcCommonUtil.registerThemeChangeObserver(this, 0, this.themeChangeObserver);
        HtcCommonUtil.registerThemeChangeObserver(this, 1, this.themeChangeObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.applyPendingThemeRefresh();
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
        // Font scale and common resources are reapplied before switchTheme so the backgrounds
        // follow the new orientation; ActionBarActivity's override of switchTheme also updates the
        // action bar.
        HtcWrapConfiguration.applyHtcFontscale(this);
        HtcCommonUtil.updateCommonResConfiguration(this);
        this.switchTheme(newConfig.orientation);
    }

    /**
     * Set by ThemeChangeListener and ThemeFileCompletionCallback and cleared here once the
     * runnable is posted.
     */
    boolean needsThemeRefresh = false;

    public void setHtcFontScale() {
        HtcWrapConfiguration.applyHtcFontscale(this);
        fontScale = this.getResources().getConfiguration().fontScale;
    }

    HtcCommonUtil.ThemeChangeObserver themeChangeObserver = new ThemeChangeListener(this);

    void applyPendingThemeRefresh() {
        if (this.needsThemeRefresh) {
            // The notify and recreate run on the next animation frame, and clearing the flag right
            // after posting means one pending change yields one post.
            this.getWindow().getDecorView().postOnAnimation(new NotifyAndRecreateRunnable(this));
            this.needsThemeRefresh = false;
        }

        // Checked apart from the theme flag, so a theme change and a font change seen in the same
        // call each post their own runnable.
        if (isFontScaleChanged(this, fontScale)) {
            this.getWindow().getDecorView().postOnAnimation(new RecreateRunnable(this));
        }
    }

    private static boolean isFontScaleChanged(Context tempContext, float fontScale) {
        if (HtcWrapConfiguration.checkHtcFontscaleChanged(tempContext, fontScale)) {
            Log.d("HtcActivity", "font scale changed! original is :" + fontScale);
            return true;
        }
        return false;
    }

    // //////////////////////// Theme ////////////////////////

    private LayerDrawable windowBackground = null;
    private ColorDrawable colorDrawable = null;
    private Drawable textureDrawable = null;

    /**
     * Layer 0 is a ColorDrawable of the given color and layer 1 is the divider drawable. The
     * drawable from HtcAssetUtils.getStatusBarTexture is kept for switchTheme. Layer 0 gets id 999
     * at the end, so switchTheme can replace it without touching the divider.
     */
    public void initThemeRes(int color) {
        this.colorDrawable = new ColorDrawable(color);
        this.textureDrawable = HtcAssetUtils.getStatusBarTexture(this);
        Drawable[] layers = new Drawable[2];
        layers[0] = this.colorDrawable;
        layers[1] = this.getResources().getDrawable(com.htc.calendar.R.drawable.calendar_main_divider);

        this.windowBackground = new LayerDrawable(layers);
        // The divider layer is inset from the top by the status bar height; with a 75 px status
        // bar its bounds start 75 px down, while the color layer covers the whole window.
        this.windowBackground.setLayerInset(1, 0, HtcAssetUtils.getStatusBarHeight(this), 0, 0);

        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and a transparent status bar color, the window
        // background shows in the status bar area.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setBackgroundDrawable(windowBackground);
        this.windowBackground.setId(0, 999);

    }

    /**
     * Set when handleRequestPermission shows the rationale dialog, so that a never-ask-again
     * result right after it does not also show the action dialog.
     */
    private boolean rationaleShown = false;

    /**
     * Call after setContentView, because the first child of android.R.id.content receives the
     * status bar inset and is null before content exists. Since initThemeRes and switchTheme are
     * overridable, on an ActionBarActivity this also themes the action bar.
     */
    public void setActivityBackground() {
        int color = HtcAssetUtils.getMultiplyColor(this);
        this.initThemeRes(color);
        this.switchTheme(this.getResources().getConfiguration().orientation);
        View root = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        // An HtcOverlapLayout takes the status bar inset through setInsetStatusBar, and any other
        // root gets fitsSystemWindows so its content is padded below the system bars.
        if (root != null && root instanceof HtcOverlapLayout) {
            Log.d("HtcActivity", "overlap, root:" + root);
            ((HtcOverlapLayout) root).setInsetStatusBar(true);
        } else if (root != null) {
            Log.d("HtcActivity", "general layout, root:" + root);
            root.setFitsSystemWindows(true);
        } else {
            Log.d("HtcActivity", "root is null");
        }
    }

    /**
     * Landscape or zoom uses the plain color; otherwise the texture is used when one was loaded,
     * else the color. Before initThemeRes, windowBackground is null and only a log line is
     * written.
     */
    public void switchTheme(int orientation) {
        if (windowBackground != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE || CalendarUtils.isZoom(this)) {
                this.windowBackground.setDrawableByLayerId(999, this.colorDrawable);
            } else if (this.textureDrawable != null) {

                if (textureDrawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) this.textureDrawable).setGravity(Gravity.TOP);
                }

                this.windowBackground.setDrawableByLayerId(999, this.textureDrawable);
            } else {
                this.windowBackground.setDrawableByLayerId(999, this.colorDrawable);
                Log.d("HtcActivity", "switchBkg(), mTextureDrawable is null, set to mColorDrawable!");
            }
        } else {
            Log.d("HtcActivity", "switchBkg(), mWindowBkg is null!!");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        debug.d("HtcActivity", "onRequestPermissionsResult, requestCode: " + requestCode + ", permissions: " + Arrays.toString(permissions)
                + ", grantResults: " + Arrays.toString(grantResults));

        // Tasks for a request code are taken first in, first out, and the head is removed whatever
        // the outcome, so a denied request discards its task.
        LinkedList pendingTasks = (LinkedList) this.pendingPermissionTasks.get(requestCode);
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            PendingPermissionTask pendingTask = (PendingPermissionTask) pendingTasks.removeFirst();
            if (this.allPermissionsGranted(permissions, grantResults) && pendingTask != null) {
                this.rationaleShown = false;
                pendingTask.run();
            } else if (RequestPermissionUtil.isNeverAskAgain(this, permissions)) {
                if (this.rationaleShown) {
                    this.rationaleShown = false;
                } else {
                    RequestPermissionUtil.showActionDialog(this, permissions, false);
                }
            }
        } else {
            debug.d("HtcActivity", "There\'s no pending task of requestCode: " + requestCode);
        }

        this.setIsRequestingPermission(requestCode, false);
    }

    /**
     * This assumes grantResults is at least as long as permissions. An empty permissions array
     * counts as not granted.
     */
    private boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        // For example, permissions {A, B} with results {GRANTED, DENIED} stop at index 1 and
        // return false.
        boolean ret = permissions.length > 0;
        for (int i = 0; i < permissions.length; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    @Override
    public void addPendingPermissionTask(int requestCode, PendingPermissionTask pendingTask) {
        // The list is created on first use of a code, and duplicates are kept, so two queued tasks
        // need two results before both are consumed.
        LinkedList tasks = (LinkedList) this.pendingPermissionTasks.get(requestCode);
        if (tasks == null) {
            tasks = new LinkedList();
            this.pendingPermissionTasks.put(requestCode, tasks);
        }
        tasks.add(pendingTask);
    }

    @Override
    public boolean isRequestingPermission(int requestCode) {
        if (this.isValidRequestCode(requestCode)) {
            // An out-of-range code such as 2 or -1 is logged by isValidRequestCode and reads as
            // not requesting; the setter below ignores it the same way.
            return this.requestingPermissions[requestCode];
        }
        return false;
    }

    @Override
    public void setIsRequestingPermission(int requestCode, boolean isRequesting) {
        if (this.isValidRequestCode(requestCode)) {
            this.requestingPermissions[requestCode] = isRequesting;
        }
    }

    private boolean isValidRequestCode(int requestCode) {
        boolean checkBoundary = requestCode >= 0 && requestCode < this.requestingPermissions.length;
        if (!checkBoundary) {
            debug.e("HtcActivity", "checkBoundary failed, index: " + requestCode);
        }
        return checkBoundary;
    }

    /**
     * Returns true only when the activity already holds the permission; every other path returns
     * false. In those cases the task runs later from onRequestPermissionsResult if the request is
     * granted. The weak reference lets a finishing or destroyed activity be skipped.
     */
    public boolean handleRequestPermission(WeakReference ref, final String permission, final int requestCode, PendingPermissionTask pendingTask) {
        Activity activity = (Activity) ref.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (activity instanceof RequestPermissionUtil.RuntimePermissionHelper) {
                    RuntimePermissionHelper originalPermissionHelper = (RuntimePermissionHelper) activity;
                    // A request already in flight for this code is not repeated, and in that case
                    // pendingTask is not queued.
                    if (originalPermissionHelper.isRequestingPermission(requestCode)) {
                        debug.d("HtcActivity", "Already request permission:" + permission);
                    } else {
                        final String permissionsForRequest[] = {permission};
                        // With a rationale, the request waits for the dialog click, which
                        // PermissionRationaleClickListener turns into the same queue, request and
                        // flag steps as the branch below.
                        if (RequestPermissionUtil.shouldShowRationale(activity, permissionsForRequest)) {
                            this.rationaleShown = true;
                            RequestPermissionUtil.showInformationDialog(activity, permissionsForRequest,
                                    new PermissionRationaleClickListener(this, activity, requestCode, pendingTask, permissionsForRequest));
                        } else {
                            // The task is queued before requestPermissions so the result callback
                            // finds it, and the requesting flag blocks duplicate requests until
                            // that callback clears it.
                            originalPermissionHelper.addPendingPermissionTask(requestCode, pendingTask);
                            activity.requestPermissions(permissionsForRequest, requestCode);
                            originalPermissionHelper.setIsRequestingPermission(requestCode, true);
                        }
                    }
                } else {
                    debug.e("HtcActivity", "Need implements RuntimePermissionHelper to handle runtime permission: " + permission);
                }
            } else {
                Log.d("HtcActivity", "handleRequestPermission() - has permission!");
                return true;
            }
        } else {
            debug.d("HtcActivity", "target is null");
        }

        return false;
    }
}
