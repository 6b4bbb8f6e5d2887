/*
 * Sets a mail's flag status through the connection's service on its own thread, then waits one
 * second, unbinds and clears the connection. If the call throws, it unbinds and clears at once
 * instead.
 */
package com.htc.calendar;

import android.util.Log;

class MailFlagTask implements Runnable {
    final EasServiceConnection connection;

    MailFlagTask(EasServiceConnection connection2) {
        connection = connection2;
    }

    @Override
    public void run() {
        try {
            // A null service, as after a disconnect, only logs here and also skips the unbinding
            // below.
            if (connection.easService != null) {
                Log.v("MeetingInvitationActivity", "setMailFlagStatus is mServiceAccountId :" + connection.accountId + " >> " + connection.mailId + " >> " + connection.flagStatus);
                connection.easService.setMailFlagStatus(connection.accountId, connection.mailId, connection.flagStatus, null);
            } else {
                Log.d("MeetingInvitationActivity", "mIEASSvc is null");
            }
        } catch (Exception e) {
            // A failed call unbinds and clears the connection before returning.
            Log.e("MeetingInvitationActivity", "Exception: ", e);
            try {
                connection.context.unbindService(connection);
            } catch (Exception e2) {
                Log.e("MeetingInvitationActivity", e2.toString(), e2);
            }
            connection.clearService();
            return;
        }

        // Checked again because a disconnect can clear the service while the call runs.
        if (connection.easService != null) {
            try {
                Thread.sleep(1 * 1000);
                connection.context.unbindService(connection);
            } catch (Exception e) {
                Log.e("MeetingInvitationActivity", e.toString(), e);
            }
            connection.clearService();
        } else {
            Log.d("MeetingInvitationActivity", "unbindService, mIEASSvc is null");
        }
    }
}
