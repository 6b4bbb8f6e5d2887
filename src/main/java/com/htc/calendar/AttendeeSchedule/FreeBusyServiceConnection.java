/*
 * Carries one free/busy query's account, recipients and time range across the asynchronous bind to
 * the service. When the service connects, the binder is wrapped as IEASSvc and the query runs on a
 * new thread, away from the thread that delivers connection callbacks. Both a disconnect and the
 * end of the query call clearReferences, which drops the context, service, account and recipients.
 */
package com.htc.calendar.AttendeeSchedule;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.htc.lib1.HtcEasPim.eas.IEASSvc;

class FreeBusyServiceConnection implements ServiceConnection {
    final AttendeeScheduleHelper helper;

    /**
     * Null until the service connects and after clearReferences; the query runnable checks it
     * before unbinding.
     */
    IEASSvc service;
    Context context;
    AttendeeScheduleHelper.IAttendeeScheduleListener listener;
    String[] recipients;
    String account;
    long startMillis;
    long endMillis;
    
    FreeBusyServiceConnection(AttendeeScheduleHelper helper, Context context, AttendeeScheduleHelper.IAttendeeScheduleListener listener, String account, String[] recipients, long startMillis, long endMillis) {
        this.helper = helper;
        this.context = context;
        this.listener = listener;
        this.account = account;
        this.recipients = recipients;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        clearReferences();    
    }
    void clearReferences() {
        context = null;
        service = null;        
        account = null;
        recipients = null;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder serv) {
        Log.d("Tamsin", "onServiceConnected!");
        service = IEASSvc.Stub.asInterface(serv);
        
        Log.d("Tamsin", "onServiceConnected2! mIEASSvc:"+service);
        new Thread(new FreeBusyQueryRunnable(this)).start();            
    }    
}
