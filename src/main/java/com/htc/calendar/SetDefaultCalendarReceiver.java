/*
 * Sets the calendar used for new events from a broadcast that names an account by sync account
 * type and owner. The lookup runs on a new thread, so the blocking query stays off the thread that
 * calls onReceive. The id of the first matching calendar is passed to
 * Utils.updateDefaultInsertCalendar.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Calendar;

public class SetDefaultCalendarReceiver extends BroadcastReceiver
{

	public void onReceive(final Context context, final Intent intent)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				doCalendarUpdate(context, intent);
			}
		}).start();
	}

	private void doCalendarUpdate(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.htc.calendar.ACTION_SET_DEFAULT_CALENDAR")){
			final String[] proj = {Calendar.Calendars._ID};
			String syncAccountType = intent.getStringExtra("syncAccountType");
			String ownerAccount = intent.getStringExtra("ownerAccount");
			String selection = "_sync_account_type = ? and ownerAccount = ?";
			// String.valueOf turns a missing extra into the text "null", so the selection
			// arguments never hold null.
			String[] selectionArgs = {String.valueOf(syncAccountType), String.valueOf(ownerAccount)};
			Cursor cs = context.getContentResolver().query(Calendar.Calendars.CONTENT_URI, proj, selection, selectionArgs, null);
			if (cs != null)
			{
				// Only the first match is used; with no match the default calendar is left
				// unchanged.
				if (cs.moveToFirst()) {
					long defaultCalenderId = cs.getLong(0);
					Utils.updateDefaultInsertCalendar(context, defaultCalenderId);
				}
				cs.close();
			}

		}
	}
}
