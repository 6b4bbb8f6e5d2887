/*
 * Reminder client owned by the lockscreen service: it records each view mode change, hands off to
 * the lockscreen activity on mode 8000, and stops the service on unlock.
 */
package com.htc.calendar.lockscreen;

import android.os.Bundle;
import android.util.Log;

import com.htc.lib1.lockscreen.reminder.HtcReminderClient;

class ServiceReminderClient extends HtcReminderClient{

    final CalendarLockscreenService service;
    
    /**
     * constructor
     * @param service
     */
    ServiceReminderClient(CalendarLockscreenService service){
        this.service = service;        
    }
    
    @Override
    public void onViewModeChange(int pass) {
        Log.d("CalendarLockscreen_Service", "onViewModeChange:" + pass);
        service.logLockscreenMode(pass);
        // For mode 8000 the activity is started first and the service then stops itself; any other
        // mode is only logged and recorded.
        if (pass == 8000) {
            Log.d("CalendarLockscreen_Service", "startLockscreenActivity");
            service.startLockscreenActivity();
            service.stopSelf();
        }
    }

    @Override
    public void unlock() {
        Log.d("CalendarLockscreen_Service", "unlock");
        service.stopSelf();
    }

    @Override
    public Bundle sendCommand(String commandId, Bundle args) {
        Log.v("CalendarLockscreen_Service", "sendCommand");
        return super.sendCommand(commandId, args);
    }

}
