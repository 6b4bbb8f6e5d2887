/*
 * Turns a tap on an attendee row into an attendee record and passes it, with the email, to the
 * list view's click action.
 */
package com.htc.calendar;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class AttendeeItemClickListener implements AdapterView.OnItemClickListener {
	
    final AttendeesListView listView;

    AttendeeItemClickListener(AttendeesListView attendeesListView)
    {
        listView = attendeesListView;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long l)
    {

        if (listView.labelAdapter !=null){
             try{ 
                // Only rows of view type 1 are handled. Other rows, a missing adapter, or an item
                // that is not a Cursor are ignored.
                int viewType = listView.labelAdapter.getItemViewType(position);
                if(viewType == 1){
                    Object obj = listView.labelAdapter.getItem(position);
                    if(obj !=null && obj instanceof Cursor){
            	        Cursor cursor =(Cursor)obj;
				        if(cursor== null){
			                Log.v("AttendeesListView"," cursor is null");
								
					    }else{
                
                			// The display name comes from column 1 and the email from column 2 of
                			// the item cursor.
                			String cDisplayName = cursor.getString(1);
                			String cEmail = cursor.getString(2);	
                                    
                			// The email is lowercased when present, and an empty display name
                			// falls back to it. For example, no name and an email with capitals
                			// gives the lowercased email in both fields. Exceptions are printed
                			// and the tap is dropped.
                			if (!TextUtils.isEmpty(cEmail))
                    			cEmail = cEmail.toLowerCase();
                			String displayName = TextUtils.isEmpty(cDisplayName)? cEmail:cDisplayName;    
            				AttendeeInfo info = new AttendeeInfo(listView,  displayName, cEmail,  AttendeesAdapter.getAttendeeAccountName(),  AttendeesAdapter.getAttendeeAccountType());

            				listView.doClickAction(cEmail, info);

            		   }
                }
            } 

        }catch (Exception e){
        	e.printStackTrace();
        }
       }	
    }
}
