/*
 * Applies a contacts query result to the attendee list. For each distinct email it records the
 * contact id in the shared email-to-id map. When the row has a photo, it loads that contact's
 * photo into the badge of the cached row view for that email. The adapter's label-type fields give
 * the column positions. Every non-null cursor is closed before returning.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcListItemQuickContactBadge;

import java.util.ArrayList;
import java.util.Locale;

class AttendeePresenceQueryHandler extends AsyncQueryHandler {
	
    final AttendeesByLabelAdapter adapter;
    
    Context context;

    public AttendeePresenceQueryHandler(AttendeesByLabelAdapter attendeesByLabelAdapter, Context context,  ContentResolver contentresolver)
    {
        super(contentresolver);
        adapter = attendeesByLabelAdapter;
        this.context = context;
    }

    @Override
    protected void onQueryComplete(int i, Object obj, Cursor cursor)
    {
        // A null cursor returns without touching the map. The error is logged only when the
        // adapter has an update pending.
        if(cursor == null)
        {
            if(adapter.hasPendingUpdate)
                Log.e("AttendeesByLabel", "onQueryComplete: cursor == null");
            return;
        }
        int count = cursor.getCount();
        Log.d("AttendeesByLabel", (new StringBuilder()).append("PresenceQueryHandler::onQueryComplete ").append(count).toString());
        if(count == 0)
        {
			if (!cursor.isClosed())
				cursor.close();
            return;
        }
        boolean ret = false;
		try {
	        if (!cursor.moveToFirst()) {
	            Log.w("AttendeesByLabel", (new StringBuilder()).append("Can't move to first").toString());
	            ret = true;
	        }
			if (ret)  return;
	
	
	        // The map is cleared only after a non-empty result proves readable, so an empty or
	        // null result keeps the previous ids.
	        AttendeesAdapter.idEmailMap.clear();
			
			
			
			ArrayList<String> list = new ArrayList<String>();
			list.clear();
			
			HtcListItemQuickContactBadge qcb;
			String email = null;
			int contentId = 0;
			// The initial -10 is overwritten from the cursor before any use.
			int contactId = -10;
			int photoId = 0;

			do {

				email = cursor.getString(adapter.labelTypeSecond);
				if (!TextUtils.isEmpty(email))
					email = email.toLowerCase();

				contentId  = cursor.getInt(adapter.labelTypeNone);
				
				contactId= contentId;

				photoId  = cursor.getInt(adapter.labelTypeThird); 

				cursor.getString(adapter.labelTypeFourth); 

				// Only the first row for each email counts. Emails are lowercased first, so rows
				// that differ only in case are duplicates. For example, rows with ids 7 then 9 for
				// one address store 7.
				if (list.contains(email) == false){
					list.add(email);
					AttendeesAdapter.idEmailMap.put(email, contactId);
					
					if(HtcWrapHtcDebugFlag.Htc_DEBUG_flag)				
						Log.i("AttendeesByLabel", "onQueryComplete contact_id: " + contactId + " PhotoId: "+ photoId + " Email: " + email);
					
		            View view = null;
	 					
					// An email without a cached view still goes into the map but gets no photo.
					if(adapter.attendeesAdapter.viewCache.containsKey(email)){
						view = (View)adapter.attendeesAdapter.viewCache.get(email);
	
					}else{
						Log.e("AttendeesByLabel", "Can't find email view:"+email);
					}
					
					if (view != null){

						qcb = (HtcListItemQuickContactBadge)view.findViewById(R.id.photo);
						if(HtcWrapHtcDebugFlag.Htc_DEBUG_flag)
		                    Log.d("AttendeesByLabel", (new StringBuilder()).append("view:").append(view).append(" qcb:").append(qcb).toString());
						// Update the image
						if(photoId > 0 && contactId > 0){
							if(HtcWrapHtcDebugFlag.Htc_DEBUG_flag)
						         Log.d("AttendeesByLabel",String.format(Locale.US,"photoId:%d contactId:%d", photoId,contactId));
							// This runs only when photoId and contactId are both positive. The
							// contact URI is built from contactId, and the default avatar is
							// passed along with the asynchronous photo load.
							Uri lookupUri = ContentUris.withAppendedId(
		                            ContactsContract.Contacts.CONTENT_URI, contactId);
						
							ContactsAsyncHelper.updateImageViewWithContactPhotoAsync(context,
									qcb.getBadge() , lookupUri, -1L, null,
		                             HtcAssetUtils.getHtcDefalutContactAvatar(context), 2);

						}
					}
	                    
					
				}
			} while (cursor.moveToNext());
        } finally {
		    if (cursor != null && !cursor.isClosed())
            cursor.close();
        }
    }
}
