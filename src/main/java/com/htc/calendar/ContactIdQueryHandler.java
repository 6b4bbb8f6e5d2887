/*
 * Builds an email-to-contact-id map from an asynchronous contacts query. It passes the map to the
 * attendees status screen's updateUI and closes the cursor afterwards.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

class ContactIdQueryHandler extends AsyncQueryHandler {
    final AttendeesStatus2 status;

    public ContactIdQueryHandler(AttendeesStatus2 attendeesStatus, ContentResolver contentresolver)
    {
        super(contentresolver);
    	status = attendeesStatus;
    }

    @Override
    protected void onQueryComplete(int i, Object obj, Cursor cursor)
    {
        super.onQueryComplete(i, obj, cursor);
        
        // Unless an exception occurs, updateUI gets this map every time. A null or empty cursor
        // therefore still triggers an update, with an empty map.
        HashMap mapFromEmail2Id = new HashMap();

        try{

	        if(cursor != null && cursor.moveToFirst())
	        {
	            do
	            {
	                String contactId = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
	                String s = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
	                try
	                {
	                    // Keys are lowercased emails and values are contact ids as strings. A
	                    // later row with the same email replaces the earlier id.
	                    if (!TextUtils.isEmpty(s))
	                        s = s.toLowerCase();
	                    mapFromEmail2Id.put(s, contactId);
	                }
	                catch (NumberFormatException e)
	                {
	                    Log.v("AttendeesStatus_2", "NumberFormatException occurs in getContactId()");
	                }
	            } while(cursor.moveToNext());
	        }

	        status.updateUI(mapFromEmail2Id);

        }catch (Exception exception){
            Log.v("AttendeesStatus_2", (new StringBuilder()).append("queryContactId() Exception: ").append(exception.getMessage()).toString());
        } finally{
	        if (cursor != null)
		        cursor.close();
        }

    }
}
