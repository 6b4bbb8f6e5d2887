// Stand-in for the device kit's lib0 utilities: tells whether this is the maker's own device.
package com.htc.lib0;

import android.content.Context;
import android.os.Build;

public final class HDKLib0Util {
    private HDKLib0Util() {
    }

    public static boolean isHTCDevice() {
        return "HTC".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The HTC enhanced platform runs only on HTC devices. */
    public static boolean isHEPDevice(Context context) {
        return isHTCDevice();
    }
}
