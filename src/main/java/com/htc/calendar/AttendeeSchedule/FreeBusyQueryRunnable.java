/*
 * Runs on the worker thread started by FreeBusyServiceConnection. It calls the bound service for
 * free/busy data of the connection's recipients over its time range, then parses the result into
 * helper.result. Completion is posted to the UI thread before the service is unbound, so the
 * context must be an Activity.
 */
package com.htc.calendar.AttendeeSchedule;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.htc.lib1.HtcEasPim.eas.EASResolveRecipientsResult;

class FreeBusyQueryRunnable implements Runnable {

    private static final String TAG = "AttendeeScheduleActivity";

    final FreeBusyServiceConnection connection;
    
    FreeBusyQueryRunnable(FreeBusyServiceConnection connection) {
        this.connection = connection;
    }
    
    @Override
    public void run() {
    
        final Context context = connection.context;
        EASResolveRecipientsResult freebusyResult = null;
        
        try {
            freebusyResult = connection.service.retrievingFreeBusyData(connection.account, connection.recipients,
                    connection.startMillis, connection.endMillis);
        } catch (RemoteException e) {
            Log.d(TAG, "[Error] onServiceConnected error!", e);
        }
        
        // On a remote failure or a null result, helper.result keeps its earlier value, and the
        // listener is still notified with it.
        if (freebusyResult != null) {
            connection.helper.result = connection.helper.parseAttendeeSchedule(freebusyResult);
        } else {
            Log.d(TAG, "[Error] parseAttendeSchedule(), searchResult is null!");
        }
        // callback on UI Thread
        ((Activity) context).runOnUiThread(new ScheduleQueryCompletionRunnable(this));

        // clearReferences leaves helper and listener alone, so the completion callback already
        // queued can still read them after the unbind.
        if (connection.service != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                Log.d(TAG, "[Error] Unbind service exception!", e);
            }
            connection.clearReferences();
        } else {
            Log.d(TAG, "unbindService, mIEASSvc is null");
        }
    }

    
}
