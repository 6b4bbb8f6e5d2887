/*
 * Merges sync data from an asynchronous query into the all-day and birthday rows the activity
 * already holds. Each result row is matched to list rows by event id. Afterwards the list adapter
 * is refreshed, unless the activity is finishing.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

class AllDaySyncDataQueryHandler extends AsyncQueryHandler {

    final AllDayEventsActivity activity;

    public AllDaySyncDataQueryHandler(AllDayEventsActivity allDayEventsActivity, ContentResolver cr)
    {
        super(cr);
        activity = allDayEventsActivity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        super.onQueryComplete(token, cookie, cursor);
        if(cursor != null)
        {
            try
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        // Column 0 must hold the event id, and columns 1 to 3 the three sync-data
                        // strings handed to setSyncData. The query's projection has to keep this
                        // order.
                        long eventId = cursor.getLong(0);
                        String syncData1 = cursor.getString(1);
                        String syncData2 = cursor.getString(2);
                        String syncData3 = cursor.getString(3);
                        
                        // Each list is searched separately, and the first row with a matching id
                        // takes the data. So one matching row per list is updated, and later rows
                        // with the same id in that list are not.
                        for (AllDayEventsActivity.RowInfo info : (ArrayList<AllDayEventsActivity.RowInfo>) activity.allDayEvents)
                        {
                            if (eventId == info.getEventID())
                            {
                                info.setSyncData(activity.appContext, syncData1, syncData2, syncData3);
                                break;
                            }
                        }
                        
                        for (AllDayEventsActivity.RowInfo info : (ArrayList<AllDayEventsActivity.RowInfo>) activity.birthdayEvents)
                        {
                            if (eventId == info.getEventID())
                            {
                                info.setSyncData(activity.appContext, syncData1, syncData2, syncData3);
                                break;
                            }
                        }
                    } while(cursor.moveToNext());
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
            	if(cursor != null && !cursor.isClosed())
            		cursor.close();            	
            }
            // The adapter is refreshed even when the cursor had no rows or an exception stopped
            // the loop partway, so rows merged before the failure still show. A null cursor skips
            // the refresh.
            if(activity.isFinishing())
            {
                Log.d("AllDayEventsActivity", "SyncDataQueryHandler, activity is finish");
            } else
            {
                activity.updateAdapter();
            }
        }
    }
}
