package com.htc.calendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.provider.CalendarContract;
import android.util.Log;

/**
 * Follows the sync state of the calendar accounts through ContentResolver's sync API and tells
 * one listener when a sync starts, completes or fails. One instance serves the process.
 */
public class CalendarSyncManager {
    private static final String TAG = "CalendarSyncManager";

    /**
     * Told of the calendar sync state. Calls may come off the UI thread.
     */
    public interface OnSyncListener {
        void onSyncStart();

        void onSyncComplete();

        void onSyncFailed();

        /** A sync was asked for while no network is available. */
        void onNoNetWork();
    }

    private static CalendarSyncManager instance = null;

    private Context context = null;
    private OnSyncListener listener = null;
    private Object statusHandle = null;
    private boolean syncing = false;
    /** A sync asked for by triggerSync that has not been seen running yet. */
    private boolean requested = false;
    /** A sync the user cancelled that is still seen running: it is not reported again. */
    private boolean cancelled = false;

    private final SyncStatusObserver statusObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(int which) {
            updateSyncState();
        }
    };

    private CalendarSyncManager() {
    }

    public static synchronized CalendarSyncManager getInstance() {
        if (instance == null) {
            instance = new CalendarSyncManager();
        }
        return instance;
    }

    public synchronized void setOnDataReadyListener(OnSyncListener l) {
        listener = l;
    }

    /**
     * Starts following the sync state. A sync already running is reported as started.
     */
    public void init(Context c) {
        synchronized (this) {
            context = c.getApplicationContext();
            if (statusHandle == null) {
                statusHandle = ContentResolver.addStatusChangeListener(
                        ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE | ContentResolver.SYNC_OBSERVER_TYPE_PENDING,
                        statusObserver);
            }
            syncing = false;
        }
        updateSyncState();
    }

    /**
     * Stops following the sync state and forgets the listener.
     */
    public synchronized void onDestroy() {
        if (statusHandle != null) {
            ContentResolver.removeStatusChangeListener(statusHandle);
            statusHandle = null;
        }
        listener = null;
        context = null;
        syncing = false;
        requested = false;
        cancelled = false;
    }

    /**
     * Asks every calendar account to sync now. Without a network the listener hears onNoNetWork,
     * and with no account to sync, onSyncFailed.
     */
    public void triggerSync() {
        Context c;
        OnSyncListener l;
        synchronized (this) {
            c = context;
            l = listener;
        }
        if (c == null) {
            Log.w(TAG, "triggerSync before init");
            return;
        }
        if (!Utils.isNetworkEnabled(c)) {
            if (l != null) {
                l.onNoNetWork();
            }
            return;
        }
        boolean started;
        try {
            started = HtcUtils.syncAllAccount(c);
        } catch (Exception e) {
            Log.w(TAG, "requestSync failed", e);
            started = false;
        }
        if (!started) {
            if (l != null) {
                l.onSyncFailed();
            }
            return;
        }
        synchronized (this) {
            requested = true;
            cancelled = false;
        }
        updateSyncState();
    }

    /**
     * The user cancelled the syncs: the running sync ends here as failed, without waiting for the
     * accounts to stop.
     */
    public void manualTriggerCancel() {
        OnSyncListener l;
        boolean wasSyncing;
        synchronized (this) {
            l = listener;
            wasSyncing = syncing || requested;
            cancelled = wasSyncing;
            syncing = false;
            requested = false;
        }
        if (wasSyncing && l != null) {
            l.onSyncFailed();
        }
    }

    /**
     * A sync counts as running while a calendar account syncs, or waits to sync after
     * triggerSync asked for it.
     */
    private void updateSyncState() {
        Context c;
        boolean wasRequested;
        synchronized (this) {
            c = context;
            wasRequested = requested;
        }
        if (c == null) {
            return;
        }
        boolean active = false;
        boolean pending = false;
        String authority = CalendarContract.AUTHORITY;
        try {
            for (Account account : AccountManager.get(c).getAccounts()) {
                if (ContentResolver.getIsSyncable(account, authority) <= 0) {
                    continue;
                }
                active |= ContentResolver.isSyncActive(account, authority);
                pending |= ContentResolver.isSyncPending(account, authority);
            }
        } catch (Exception e) {
            Log.w(TAG, "can't read the sync state", e);
        }
        boolean nowSyncing = active || (wasRequested && pending);

        OnSyncListener l;
        boolean started;
        boolean completed;
        synchronized (this) {
            l = listener;
            if (active) {
                requested = false;
            }
            if (!nowSyncing) {
                cancelled = false;
            }
            nowSyncing = nowSyncing && !cancelled;
            started = nowSyncing && !syncing;
            completed = !nowSyncing && syncing;
            syncing = nowSyncing;
        }
        if (l == null) {
            return;
        }
        if (started) {
            l.onSyncStart();
        } else if (completed) {
            l.onSyncComplete();
        }
    }
}
