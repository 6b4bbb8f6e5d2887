// Stand-in for the lock screen reminder framework's client: the callbacks the lock screen host calls.
package com.htc.lib1.lockscreen.reminder;

import android.os.Bundle;

public abstract class HtcReminderClient {

    /** The lock screen entered the given view mode. */
    public abstract void onViewModeChange(int viewMode);

    /** The lock screen is being unlocked. */
    public abstract void unlock();

    /** A command from the lock screen; no command needs an answer by default. */
    public Bundle sendCommand(String commandId, Bundle args) {
        return null;
    }
}
