/*
 * Runnable that hands a search cursor, an instance cursor and a query object to the async query
 * for processing, then tells that query its data is ready.
 */
package com.htc.calendar.search;

import android.database.Cursor;

class CursorQueryRunnable implements Runnable {
    final SearchDataAsyncQuery asyncQuery;
    final Cursor cursor;
    final Cursor instancecursor;
    final Object obj;

    CursorQueryRunnable(final SearchDataAsyncQuery asyncquery, final Cursor searchcursor,
        final Cursor instacecursor, final Object obj1) {
        this.asyncQuery = asyncquery;
        this.cursor = searchcursor;
        this.instancecursor = instacecursor;
        this.obj = obj1;
    }

    @Override
    public void run() {
        // Processing runs first, so the ready notification below only follows once both cursors
        // have been handled.
        asyncQuery.processCursors(cursor, instancecursor, obj);
        asyncQuery.notifyDataReady();
    }

}
