// Stand-in for the calendar framework's HtcWrapCustomization: reads device customization values (section, key) with defaults.
package com.htc.lib1.HtcCalendarFramework.util.calendar;

/**
 * Customization values are read from Java system properties named "customization.SECTION.KEY";
 * with no such property (as on a device without customization) the default is returned.
 */
public final class HtcWrapCustomization {
    private HtcWrapCustomization() {
    }

    private static String read(String section, String key) {
        return System.getProperty("customization." + section + "." + key);
    }

    public static String readString(String section, String key, String defaultValue) {
        String value = read(section, key);
        return value != null ? value : defaultValue;
    }

    public static int readInteger(String section, String key, int defaultValue) {
        String value = read(section, key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean readBoolean(String section, String key, boolean defaultValue) {
        String value = read(section, key);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }
}
