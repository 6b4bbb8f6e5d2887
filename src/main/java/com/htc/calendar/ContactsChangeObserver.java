/*
 * Reacts to contact changes by re-running the attendee email query. It uses static flags shared
 * with the status screen, so it does not start a query while one is in progress.
 */
package com.htc.calendar;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

class ContactsChangeObserver extends ContentObserver {
	
    final AttendeesStatus2 status;

    ContactsChangeObserver(AttendeesStatus2 attendeesStatus, Handler handler)
    {
        super(handler);
    	status = attendeesStatus;
    }
    
    @Override
    public void onChange(boolean selfChange)
    {

        Log.v("AttendeesStatus_2", "Contacts Resolver onChange, mIsdataProcessing >>" + AttendeesStatus2.refreshing + ", mIsOnChanged>>  " + AttendeesStatus2.resumed);
        // The pending flag is set first and cleared only when this call starts the query itself. A
        // change that arrives while busy therefore stays recorded.
        AttendeesStatus2.pendingRefresh = true;
        
        if(AttendeesStatus2.resumed == false && AttendeesStatus2.refreshing == false){
        	status.queryContactEmails(status.attendeeCursor);
            AttendeesStatus2.resumed = true;
            AttendeesStatus2.refreshing = true;
            AttendeesStatus2.pendingRefresh = false;   
        }     
        
    }
}
