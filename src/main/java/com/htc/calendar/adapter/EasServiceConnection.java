/*
 * Stores the Exchange service binder in ComposeIMECursorAdapter's static easService when the bind
 * connects, and clears it on an unexpected disconnect, so GAL searches skip the call while it is
 * null.
 */
package com.htc.calendar.adapter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.htc.lib1.HtcEasPim.eas.IEASSvc;

/**
 * Keeps the Exchange service that the GAL search of ComposeIMECursorAdapter calls.
 */
class EasServiceConnection implements ServiceConnection {
    final ComposeIMECursorAdapter adapter;

    EasServiceConnection(ComposeIMECursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The field is static, so every adapter instance shares this one binding.
        ComposeIMECursorAdapter.easService = IEASSvc.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("ComposeIMECursorAdapter", "Service has unexpectedly disconnected");
        ComposeIMECursorAdapter.easService = null;
    }
}
