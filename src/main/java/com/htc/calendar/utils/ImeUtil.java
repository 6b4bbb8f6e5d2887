/*
 * Gives calendar screens three keyboard helpers: mapping the system default input method to an
 * integer tag, showing or hiding the soft keyboard for a view, and a detector that watches layout
 * changes. getImeTag reads the secure setting once per call and compares it against fixed package
 * prefixes. requestSip works on its own and needs only a context and a view.
 * KeyboardStatusDetector holds a visibility flag and a listener, and passes itself and the
 * registered view to a KeyboardLayoutListener attached to that view's tree observer.
 */
package com.htc.calendar.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Ime related utility for IME detecting.
 *
 */
public class ImeUtil {

    /**
     * Detector for Keyboard.
     *
     */
    public static class KeyboardStatusDetector {

        /**
         * Starts false and is package-private, so other code in this package can read and update
         * it.
         */
        boolean keyboardVisible = false;
        KeyboardVisibilityListener visibilityListener;

        /**
         * Register for detector.
         *
         * @param view Detector view.
         * @return Result detector.
         */
        public KeyboardStatusDetector registerView(final View view) {
            // Each call adds another global layout listener, so registering the same view twice
            // attaches two; nothing here removes them.
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new KeyboardLayoutListener(this, view));

            // Returning the detector lets registerView and setVisibilityListener be chained in
            // either order.
            return this;
        }

        /**
         * Set detector listener.
         *
         * @param listener Visibility listener.
         * @return Result detector.
         */
        public KeyboardStatusDetector setVisibilityListener(
                final KeyboardVisibilityListener listener) {
            // Replaces any earlier listener, and null is stored as given.
            visibilityListener = listener;

            return this;
        }

    }

    /**
     * Listener for KeyBoard visibility.
     *
     */
    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Controls only the Log.d traces; the Log.e messages in requestSip are written whatever its
     * value.
     */
    private static boolean debugLogging = true;

    /** Extra info. for IME */
    public static int EXTRA_UNKNOWN_IME_TAG = 7000;
    /**
     * The tags run consecutively from 7000, and these fields are public and not final, so
     * getImeTag returns whatever values they hold when it is called.
     */
    public static int EXTRA_HTC_IME_TAG = 7001;
    public static int EXTRA_OMRON_IME_TAG = 7002;
    public static int EXTRA_GOOGLE_JAPANESE_IME_TAG = 7003;
    public static int EXTRA_ATOK_IME_TAG = 7004;
    public static int EXTRA_SIMEJI_IME_TAG = 7005;
    public static int EXTRA_SWYPE_IME_TAG = 7006;
    public static int EXTRA_VIETNAM_IME_TAG = 7007;
    public static int EXTRA_THAILAND_IME_TAG = 7008;
    public static int EXTRA_INDIC_IME_TAG = 7009;
    public static int EXTRA_MYANMAR_IME_TAG = 7010;
    public static int EXTRA_GOOGLE_VOICE_IME_TAG = 7011;
    public static int EXTRA_SWIFTKEY_IME_TAG = 7012;
    public static int EXTRA_GOOGLE_LATIN_IME_TAG = 7013;
    public static int EXTRA_KII_LATIN_IME_TAG = 7014;
    public static int EXTRA_WNN_LAB_IME_TAG = 7015;
    // End IME-related

    /**
     * Get the tag of the current default IME.
     *
     * @param context Current Context
     * @return Ime tag
     */
    public static int getImeTag(final Context context) {
        // Stays in effect when no prefix below matches: an IME from an unlisted package gives
        // 7000.
        int rtn = EXTRA_UNKNOWN_IME_TAG;

        // DEFAULT_INPUT_METHOD holds the default IME's component name in package/class form, which
        // is why startsWith on a package prefix identifies it.
        final String str = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        if (debugLogging) {
            Log.d("ImeUtil", "getImeTag>" + str);
        }

        // Branches are tested top to bottom and the first matching prefix wins, e.g.
        // "com.nuance.swype.dtc/..." yields EXTRA_SWYPE_IME_TAG (7006).
        if (str.startsWith("com.htc.android.htcime")) {
            rtn = EXTRA_HTC_IME_TAG;
        } else if (str.startsWith("jp.co.omronsoft.iwnnime.ml")) {
            rtn = EXTRA_OMRON_IME_TAG;
        } else if (str.startsWith("com.google.android.inputmethod.japanese")) {
            rtn = EXTRA_GOOGLE_JAPANESE_IME_TAG;
        } else if (str.startsWith("com.justsystems.atokmobile")) {
            rtn = EXTRA_ATOK_IME_TAG;
        } else if (str.startsWith("com.adamrocker.android.input.simeji")) {
            rtn = EXTRA_SIMEJI_IME_TAG;
        } else if (str.startsWith("com.nuance.swype")) {
            rtn = EXTRA_SWYPE_IME_TAG;
        } else if (str.startsWith("com.murasu.VietnameseInputMethod")) {
            rtn = EXTRA_VIETNAM_IME_TAG;
        } else if (str.startsWith("com.murasu.thai")) {
            rtn = EXTRA_THAILAND_IME_TAG;
        } else if (str.startsWith("com.murasu.IndicInputMethods")) {
            rtn = EXTRA_INDIC_IME_TAG;
        } else if (str.startsWith("com.dwime.zmy")) {
            rtn = EXTRA_MYANMAR_IME_TAG;
        } else if (str
                .startsWith("com.google.android.googlequicksearchbox/com.google.android.voicesearch.ime.VoiceInputMethodService")) {
            rtn = EXTRA_GOOGLE_VOICE_IME_TAG;
        } else if (str.startsWith("com.touchtype.swiftkey")) {
            rtn = EXTRA_SWIFTKEY_IME_TAG;
        } else if (str.startsWith("com.android.inputmethod.latin")) {
            rtn = EXTRA_GOOGLE_LATIN_IME_TAG;
        } else if (str.startsWith("com.zl.inputmethod.latin")) {
            rtn = EXTRA_KII_LATIN_IME_TAG;
        } else if (str.startsWith("jp.co.omronsoft.wnnlab")) {
            rtn = EXTRA_WNN_LAB_IME_TAG;
        }

        return rtn;
    }

    /**
     * Set SIP visible or invisible.
     *
     * @param context Context.
     * @param view Target view.
     * @param visible Visible is true, invisible is false.
     */
    public static void requestSip(Context context, View view, boolean visible) {
        if (debugLogging) {
            Log.d("ImeUtil", "requestSip> view:" + view + ", visible: " + visible);
        }

        // A null context or view logs an error and returns before any keyboard call is made.
        if (context == null) {
            Log.e("ImeUtil", "requestSip> context is null.");
            return;
        } else if (view == null) {
            Log.e("ImeUtil", "requestSip> view is null.");
            return;
        }

        final InputMethodManager mgr = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            final InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        } else {
            // Hiding goes through the view's window token rather than the view itself, so it
            // closes the keyboard for the window the view is attached to.
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
