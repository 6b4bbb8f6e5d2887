/*
 * Runs the SMS reminder manager's runLocked2 work on its own thread at lowered priority.
 */
package com.htc.calendar;

import android.util.Log;

class SmsReminderSendThread extends Thread {
    final SmsReminderManager manager;

    public SmsReminderSendThread(SmsReminderManager reminderManager)
    {
        manager = reminderManager;
    }

    public void run(){
        // 10 is Android's background thread priority, so this work yields to foreground threads.
        android.os.Process.setThreadPriority(10);
        try{
            manager.runLocked2();
        }
        catch(SecurityException e){
            Log.d("SmsReminderManager", "SendSmsReminderThread! SecurityException", e);
            return;
        }
        catch(Exception e){
            Log.d("SmsReminderManager", "SendSmsReminderThread fail", e);
        }
    }
}
