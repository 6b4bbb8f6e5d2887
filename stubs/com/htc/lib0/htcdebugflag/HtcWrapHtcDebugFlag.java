// Stand-in for the device's HTC debug-flag wrapper: the debug flags as plain constants.
package com.htc.lib0.htcdebugflag;

public final class HtcWrapHtcDebugFlag {
    public static final boolean Htc_DEBUG_flag = false;

    private HtcWrapHtcDebugFlag() {
    }
}
