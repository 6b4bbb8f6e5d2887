/*
 * Handles the asynchronous all-day events query. It rebuilds the activity's all-day and birthday
 * lists row by row and closes the activity when nothing matched. Otherwise it starts a follow-up
 * query keyed by the collected event ids. A null cursor does nothing.
 */
package com.htc.calendar;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

class AllDayEventsQueryHandler extends AsyncQueryHandler {

    final AllDayEventsActivity activity;

    public AllDayEventsQueryHandler(AllDayEventsActivity allDayEventsActivity, ContentResolver cr)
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
				// The two lists are cleared only when at least one row exists, so an empty result
				// leaves them as they were while the activity finishes.
				if (cursor.moveToFirst()) {
					activity.allDayEvents.clear();
					activity.birthdayEvents.clear();
					
					do{
						AllDayEventsActivity.addRow(activity, cursor);

					} while (cursor.moveToNext());

				}
				else {
					// no result, finish the activity
					activity.finish();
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

            // When the empty result has just called finish, isFinishing is true here, so the id
            // query is skipped.
            if(activity.isFinishing())
            {
                Log.d("AllDayEventsActivity", "QueryHandler, activity is finish");
            } else
            {
                AllDayEventsActivity.queryEventsByIds(activity, activity.joinEventIds());
            }
        }
    }
}
