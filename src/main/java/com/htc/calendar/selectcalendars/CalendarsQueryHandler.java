/*
 * Receives the results of asynchronous queries and passes each one to the CalendarsDataHandler
 * given at construction, along with the query's token, a success flag and the cursor.
 */
package com.htc.calendar.selectcalendars;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.htc.calendar.debug;

class CalendarsQueryHandler extends AsyncQueryHandler{
	final CalendarsDataHandler dataHandler;
	public CalendarsQueryHandler(final CalendarsDataHandler calendarsDataHandler, final ContentResolver resolver) {
		super(resolver);
		dataHandler = calendarsDataHandler;
	}
	@Override
	protected void onQueryComplete(final int token, final Object cookie, Cursor cursor) {
		try {
			if (cursor == null) {
				debug.d("CalendarsDataHandler", "cursor is null");
			}
			// An empty result is closed and forwarded as null, so the receiver sees the same value
			// for no rows as for no cursor.
			if ((cursor != null) && (cursor.getCount() == 0)) {
				debug.d("CalendarsDataHandler", "count == 0");
				if (!cursor.isClosed()) {
					cursor.close();
				}
				cursor = null;
			}
			debug.d("CalendarsDataHandler", "onQueryComplete");
			dataHandler.dispatchQueryResult(token, true, cursor);
		} catch (Exception e) {
			dataHandler.dispatchQueryResult(token, false, cursor);
			debug.d("CalendarsDataHandler", "onQueryComplete failed", e);
		}
	}
}
