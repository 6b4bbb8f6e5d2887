/*
 * Runnable that, when run, adds the keyguard-dismiss window flag to the host activity's window, so
 * it can be posted to run later.
 */
package com.htc.calendar.lockscreen;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

class WindowFlagRunnable implements Runnable {

    final CalendarLockscreenActivity lockscreenActivity;
    final Activity hostActivity;

    /**
     * constructor
     * @param lockscreenActivity
     * @param hostActivity
     */
    WindowFlagRunnable(CalendarLockscreenActivity lockscreenActivity, Activity hostActivity) {
        this.lockscreenActivity = lockscreenActivity;
        this.hostActivity = hostActivity;
    }

    @Override
    public void run() {
        // dismiss the keyguard for the host activity's window
        Window window = hostActivity.getWindow();
        // A host whose window is null is skipped and no flag is set.
        if(window != null)
        {
            window.addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }
}
