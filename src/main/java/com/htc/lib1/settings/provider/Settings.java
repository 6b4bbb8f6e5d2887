/*
 * Exposes two arrays of System setting keys: the platform's own volume key list, and a fixed
 * selection of platform System keys to back up.
 */
package com.htc.lib1.settings.provider;

/**
 * The platform settings tables as the wrappers extend them.
 */
public class Settings {

    /**
     * Holds only static arrays, set when the class is first loaded, with no methods for reading or
     * writing settings.
     */
    public static class System {

        /**
         * Holds a reference to the platform's array, not a copy, so any change to an element is
         * seen through both names.
         */
        public static final String[] VOLUME_SETTINGS = android.provider.Settings.System.VOLUME_SETTINGS;

        /**
         * The platform System keys that are backed up.
         */
        public static final String[] SETTINGS_TO_BACKUP = {
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                android.provider.Settings.System.SCREEN_BRIGHTNESS,
                android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                android.provider.Settings.System.VIBRATE_WHEN_RINGING,
                android.provider.Settings.System.DTMF_TONE_WHEN_DIALING,
                android.provider.Settings.System.SOUND_EFFECTS_ENABLED,
                android.provider.Settings.System.HAPTIC_FEEDBACK_ENABLED,
                android.provider.Settings.System.TEXT_AUTO_REPLACE,
                android.provider.Settings.System.TEXT_AUTO_CAPS,
                android.provider.Settings.System.TEXT_AUTO_PUNCTUATE,
                android.provider.Settings.System.TEXT_SHOW_PASSWORD,
                android.provider.Settings.System.TIME_12_24,
                android.provider.Settings.System.FONT_SCALE
                };
    }
}
