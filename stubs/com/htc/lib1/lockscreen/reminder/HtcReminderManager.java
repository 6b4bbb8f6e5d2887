// Stand-in for the lock screen reminder framework's manager, a plain in-process lock screen host: it keeps the clients and view modes registered and unlocks on "notifyInUnlocking".
package com.htc.lib1.lockscreen.reminder;

import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class HtcReminderManager {

    public static final String COMMAND_BACK_TO_LOCK_SCREEN = "backToLockScreen";
    public static final String COMMAND_NOTIFY_IN_UNLOCKING = "notifyInUnlocking";

    private final List<HtcReminderClient> clients = new CopyOnWriteArrayList<>();
    private final Set<Integer> viewModes = new HashSet<>();
    private boolean unlocking;

    public HtcReminderManager(Context context) {
    }

    public void registerCallback(HtcReminderClient client) {
        if (!clients.contains(client)) {
            clients.add(client);
        }
    }

    public void unregisterCallback(HtcReminderClient client) {
        clients.remove(client);
    }

    public synchronized void registerViewMode(int viewMode) {
        viewModes.add(viewMode);
    }

    public synchronized void unregisterViewMode(int viewMode) {
        viewModes.remove(viewMode);
    }

    /**
     * Sends a command to the lock screen. "notifyInUnlocking" starts the unlock, which every
     * registered client hears once; "backToLockScreen" returns to the idle lock screen.
     */
    public Bundle sendCommand(String commandId, Bundle args) {
        if (COMMAND_NOTIFY_IN_UNLOCKING.equals(commandId)) {
            if (!unlocking) {
                unlocking = true;
                for (HtcReminderClient client : clients) {
                    client.unlock();
                }
            }
        } else if (COMMAND_BACK_TO_LOCK_SCREEN.equals(commandId)) {
            unlocking = false;
        }
        return null;
    }

    /** Drops every registration. */
    public synchronized void cleanUp() {
        clients.clear();
        viewModes.clear();
    }
}
