// Stand-in for the lock screen reminder framework's manager: binds the lock screen's reminder service (com.htc.reminderview.service.IHtcReminderService) and carries the app's clients, view modes and commands to it.
package com.htc.lib1.lockscreen.reminder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.htc.reminderview.service.IHtcReminderClient;
import com.htc.reminderview.service.IHtcReminderService;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registrations made before the service is connected are sent when it connects. Commands need the
 * service: without it they are dropped and answer null. The lock screen's calls reach each client
 * on the thread they come in on.
 */
public class HtcReminderManager {

    private static final String TAG = "HtcReminderManager";

    /** The action the lock screen's reminder service answers. */
    public static final String ACTION_REMINDER_SERVICE = "com.htc.reminderview.service.IHtcReminderService";

    private final Context context;
    private final Map<HtcReminderClient, ClientBinder> clients = new LinkedHashMap<HtcReminderClient, ClientBinder>();
    private final Set<Integer> viewModes = new LinkedHashSet<Integer>();
    private IHtcReminderService service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (HtcReminderManager.this) {
                service = IHtcReminderService.Stub.asInterface(binder);
            }
            try {
                for (ClientBinder client : snapshotClients()) {
                    service.registerClient(client);
                }
                for (Integer viewMode : snapshotModes()) {
                    service.registerViewMode(viewMode);
                }
            } catch (RemoteException e) {
                Log.w(TAG, "registration failed", e);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            synchronized (HtcReminderManager.this) {
                service = null;
            }
        }
    };

    public HtcReminderManager(Context context) {
        this.context = context;
        Intent intent = new Intent(ACTION_REMINDER_SERVICE);
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            Log.w(TAG, "no lock screen reminder service");
            return;
        }
        intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Log.w(TAG, "bindService failed", e);
        }
    }

    public void registerCallback(HtcReminderClient client) {
        ClientBinder binder;
        IHtcReminderService s;
        synchronized (this) {
            if (clients.containsKey(client)) {
                return;
            }
            binder = new ClientBinder(client);
            clients.put(client, binder);
            s = service;
        }
        if (s != null) {
            try {
                s.registerClient(binder);
            } catch (RemoteException e) {
                Log.w(TAG, "registerClient failed", e);
            }
        }
    }

    public void unregisterCallback(HtcReminderClient client) {
        ClientBinder binder;
        IHtcReminderService s;
        synchronized (this) {
            binder = clients.remove(client);
            s = service;
        }
        if (binder != null && s != null) {
            try {
                s.unregisterClient(binder);
            } catch (RemoteException e) {
                Log.w(TAG, "unregisterClient failed", e);
            }
        }
    }

    public void registerViewMode(int viewMode) {
        IHtcReminderService s;
        synchronized (this) {
            viewModes.add(viewMode);
            s = service;
        }
        if (s != null) {
            try {
                s.registerViewMode(viewMode);
            } catch (RemoteException e) {
                Log.w(TAG, "registerViewMode failed", e);
            }
        }
    }

    public void unregisterViewMode(int viewMode) {
        IHtcReminderService s;
        boolean had;
        synchronized (this) {
            had = viewModes.remove(viewMode);
            s = service;
        }
        if (had && s != null) {
            try {
                s.unregisterViewMode(viewMode);
            } catch (RemoteException e) {
                Log.w(TAG, "unregisterViewMode failed", e);
            }
        }
    }

    /** Sends a command to the lock screen and returns its answer. */
    public Bundle sendCommand(String commandId, Bundle args) {
        IHtcReminderService s;
        synchronized (this) {
            s = service;
        }
        if (s == null) {
            Log.w(TAG, "not connected, command dropped: " + commandId);
            return null;
        }
        try {
            return s.sendCommand(commandId, args);
        } catch (RemoteException e) {
            Log.w(TAG, "sendCommand failed", e);
            return null;
        }
    }

    /** Takes back every registration and lets the service go. */
    public void cleanUp() {
        for (Integer viewMode : snapshotModes()) {
            unregisterViewMode(viewMode);
        }
        for (ClientBinder client : snapshotClients()) {
            unregisterCallback(client.client);
        }
        synchronized (this) {
            service = null;
        }
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
    }

    private synchronized ClientBinder[] snapshotClients() {
        return clients.values().toArray(new ClientBinder[0]);
    }

    private synchronized Integer[] snapshotModes() {
        return viewModes.toArray(new Integer[0]);
    }

    /** The lock screen's calls to one client. */
    private static class ClientBinder extends IHtcReminderClient.Stub {
        final HtcReminderClient client;

        ClientBinder(HtcReminderClient client) {
            this.client = client;
        }

        public void onViewModeChange(int viewMode) {
            client.onViewModeChange(viewMode);
        }

        public void unlock() {
            client.unlock();
        }

        public Bundle sendCommand(String what, Bundle extras) {
            return client.sendCommand(what, extras);
        }
    }
}
