/*
 * Binds to the EAS service to set one mail's flag status: when connected it wraps the binder and
 * starts a MailFlagTask thread that reads this object's fields, makes the call and then unbinds.
 * accountId, mailId and flagStatus are fixed at construction, and clearService drops the service
 * and context after unbinding or a disconnect.
 */
package com.htc.calendar;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.htc.lib1.HtcEasPim.eas.IEASSvc;

class EasServiceConnection implements ServiceConnection {
    final MeetingInvitationFragment fragment;
    long accountId;
    long mailId;
    int flagStatus;
    IEASSvc easService;
    Context context;

    EasServiceConnection(MeetingInvitationFragment fragment2, Context context2, long accountId2, long mailId2, int flagStatus2) {
        fragment = fragment2;
        this.context = context2;
        this.accountId = accountId2;
        this.mailId = mailId2;
        this.flagStatus = flagStatus2;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The worker thread reads easService, so it is assigned before the thread starts.
        this.easService = IEASSvc.Stub.asInterface(service);
        new Thread(new MailFlagTask(this)).start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("MeetingInvitationActivity", "Service has unexpectedly disconnected");
        clearService();
    }

    final void clearService() {
        this.easService = null;
        this.context = null;
    }
};
