/*
 * Reads and edits a customFlags int field on WindowManager.LayoutParams through reflection, so the
 * code compiles and runs whether or not the platform's LayoutParams defines that field. The flag
 * constants are looked up by name once, during class initialization, and fall back to 0 when
 * absent. addCustomFlags and removeCustomFlags are built on getCustomFlags followed by
 * setCustomFlags. A missing customFlags field reaches callers as NoSuchFieldException, while
 * access and argument failures are only logged.
 */
package com.htc.lib3.windowapi;

import android.util.Log;
import android.view.WindowManager;

/**
 *
 *  Hides code built on top of LayoutParams which is HTC-specific
 */
public class HtcWrapWindowManager {

    @Deprecated
    public static final int TYPE_APPLICATION_MEDIA_OVERLAY = -1;

    @Deprecated
    public static final int ERROR_VALUE_OF_TYPE_APPLICATION_MEDIA_OVERLAY = -1;

    private static final String TAG = HtcWrapWindowManager.class.getSimpleName();

    /** Reads a static int field of LayoutParams by name, or CUSTOM_FLAG_DEFAULT when it is unavailable. */
    private static int readFlagValue(String flagName) {
        try {
            // getInt(null) reads a static field; an unknown name lands in the NoSuchFieldException
            // branch, which logs at info level rather than as a warning.
            return WindowManager.LayoutParams.class.getField(flagName).getInt(null);
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e);
        } catch (NoSuchFieldException e) {
            Log.i(TAG, "Unsupported custom flag: " + flagName);
        }

        // Reached after any caught failure, so an unsupported flag reads as 0 and OR-ing it into
        // customFlags changes no bits.
        return CUSTOM_FLAG_DEFAULT;
    }
    public static final int CUSTOM_FLAG_DEFAULT = 0;
    /**
     * Evaluated once at class load; CUSTOM_FLAG_DEFAULT is a compile-time constant, so
     * readFlagValue already returns 0 here even though the constant is declared after the method.
     */
    public static final int CUSTOM_FLAG_FORBID_IMMERSIVE_CONFIRMATION = readFlagValue("CUSTOM_FLAG_FORBID_IMMERSIVE_CONFIRMATION");
    public static final int CUSTOM_FLAG_FORBID_TRANSIENT_STATUS_BAR = readFlagValue("CUSTOM_FLAG_FORBID_TRANSIENT_STATUS_BAR");
    public static final int CUSTOM_FLAG_FORBID_TRANSIENT_NAVIGATION_BAR = readFlagValue("CUSTOM_FLAG_FORBID_TRANSIENT_NAVIGATION_BAR");
    public static final int CUSTOM_FLAG_NO_SCREEN_ROTATION_ANIMATION = readFlagValue("CUSTOM_FLAG_NO_SCREEN_ROTATION_ANIMATION");
    public static final int CUSTOM_FLAG_OVERRIDE_SENSOR_ROTATION = readFlagValue("CUSTOM_FLAG_OVERRIDE_SENSOR_ROTATION");

    public static void addCustomFlags(WindowManager.LayoutParams lp, int customFlags) throws NoSuchFieldException {
        // Read-modify-write, e.g. stored 0b0101 with customFlags 0b0011 writes back 0b0111; bits
        // already set stay set.
        int value = getCustomFlags(lp);
        setCustomFlags(lp, value | customFlags);
    }

    public static void removeCustomFlags (WindowManager.LayoutParams lp, int customFlags) throws NoSuchFieldException {
        int value = getCustomFlags(lp);
        // Clears only the given bits, e.g. 0b0101 & ~0b0011 writes back 0b0100; other bits are
        // kept.
        setCustomFlags(lp, value & ~customFlags);
    }

    public static int getCustomFlags(WindowManager.LayoutParams lp) throws NoSuchFieldException {
        try {
            // getInt(lp) reads the instance field; a NoSuchFieldException from getField is not
            // caught here and propagates to the caller.
            return WindowManager.LayoutParams.class.getField("customFlags").getInt(lp);
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e);
        } 

        // Access and argument failures are logged and read as 0.
        return CUSTOM_FLAG_DEFAULT;
    }

    public static void setCustomFlags(WindowManager.LayoutParams lp, int customFlags) throws NoSuchFieldException {
        try {
            // If setInt fails with an access or argument error, the failure is only logged and lp
            // keeps its previous value.
            WindowManager.LayoutParams.class.getField("customFlags").setInt(lp, customFlags);
        } catch (IllegalAccessException e) {
            Log.w(TAG, e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e);
        } 
    }
}
