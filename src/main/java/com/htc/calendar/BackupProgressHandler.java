/*
 * Forwards progress from the service's backup or restore work to the service, reading value and
 * max from each message's bundle on the given looper.
 */
package com.htc.calendar;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

class BackupProgressHandler extends android.os.Handler{
    final CalendarBackupRestoreService service;

    BackupProgressHandler(CalendarBackupRestoreService service, Looper looper){
        super(looper);
        this.service=service;
    }

    @Override
    public void dispatchMessage(Message message) {
        Bundle data = message.getData();
        int max = data.getInt("max", 0);
        int value = data.getInt("value", 0);
        service.updateProgress(value, max);
    }
}
