// Stand-in for the lock screen's reminder service: keeps the registered reminder clients and view modes, switches its view mode and tells every client, and unlocks on request.
package hosts;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.htc.reminderview.service.IHtcReminderClient;
import com.htc.reminderview.service.IHtcReminderService;

import java.util.ArrayList;
import java.util.List;

/**
 * A client that registers a view mode asks the lock screen to show it: the lock screen switches to
 * that mode and tells every client. Taking the shown mode back, "backToLockScreen" and an unlock
 * return it to the idle lock screen (VIEW_MODE_IDLE). "notifyInUnlocking" unlocks: every client
 * hears unlock(). The lock screen itself can switch modes and unlock (setViewMode, unlock).
 */
public class LockscreenHost extends Service {

    private static final String TAG = "LockscreenHost";

    public static final int VIEW_MODE_IDLE = 0;

    private final List<IHtcReminderClient> clients = new ArrayList<IHtcReminderClient>();
    private int viewMode = VIEW_MODE_IDLE;
    private boolean locked = true;

    private final IHtcReminderService.Stub binder = new IHtcReminderService.Stub() {
        public int registerClient(IHtcReminderClient client) {
            synchronized (LockscreenHost.this) {
                for (IHtcReminderClient c : clients) {
                    if (c.asBinder() == client.asBinder()) {
                        return clients.indexOf(c);
                    }
                }
                clients.add(client);
                return clients.size() - 1;
            }
        }

        public void unregisterClient(IHtcReminderClient client) {
            synchronized (LockscreenHost.this) {
                for (int i = 0; i < clients.size(); i++) {
                    if (clients.get(i).asBinder() == client.asBinder()) {
                        clients.remove(i);
                        return;
                    }
                }
            }
        }

        public void registerViewMode(int mode) {
            setViewMode(mode);
        }

        public void unregisterViewMode(int mode) {
            if (getViewMode() == mode) {
                setViewMode(VIEW_MODE_IDLE);
            }
        }

        public void unlock() {
            LockscreenHost.this.unlock();
        }

        public int getViewMode() {
            return LockscreenHost.this.getViewMode();
        }

        public Bundle sendCommand(String what, Bundle extras) {
            Log.d(TAG, "command " + what);
            if ("notifyInUnlocking".equals(what)) {
                LockscreenHost.this.unlock();
            } else if ("backToLockScreen".equals(what)) {
                setViewMode(VIEW_MODE_IDLE);
            }
            return null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public synchronized int getViewMode() {
        return viewMode;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized int getClientCount() {
        return clients.size();
    }

    /** Shows the given mode and tells every client. */
    public void setViewMode(int mode) {
        IHtcReminderClient[] targets;
        synchronized (this) {
            viewMode = mode;
            targets = clients.toArray(new IHtcReminderClient[0]);
        }
        for (IHtcReminderClient client : targets) {
            try {
                client.onViewModeChange(mode);
            } catch (RemoteException e) {
                Log.w(TAG, "onViewModeChange failed", e);
            }
        }
    }

    /** Unlocks once: every client hears it, and the lock screen goes back to idle. */
    public void unlock() {
        IHtcReminderClient[] targets;
        synchronized (this) {
            if (!locked) {
                return;
            }
            locked = false;
            viewMode = VIEW_MODE_IDLE;
            targets = clients.toArray(new IHtcReminderClient[0]);
        }
        for (IHtcReminderClient client : targets) {
            try {
                client.unlock();
            } catch (RemoteException e) {
                Log.w(TAG, "unlock failed", e);
            }
        }
    }
}
