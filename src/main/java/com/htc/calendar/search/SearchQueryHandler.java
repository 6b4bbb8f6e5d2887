/*
 * Runs the fragment's provider queries in the background and hands each finished cursor to the
 * event list view. While the activity is not finishing, a non-null cursor is set together with the
 * fragment's query string and the list then scrolls to the nearest day; a null cursor is set on
 * its own. If the activity is finishing, the cursor goes to the fragment's loadCursorAsync
 * instead.
 */
package com.htc.calendar.search;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

class SearchQueryHandler extends AsyncQueryHandler {
    final SearchFragment fragment;

    public SearchQueryHandler(final SearchFragment searchfragment, final ContentResolver cr) {
        super(cr);
        this.fragment = searchfragment;
    }

    @Override
    protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
        if (!fragment.mActivity.isFinishing()) {
            Log.i("SearchFragment", "onQueryComplete, cursor:" + (cursor == null ? "isNull" : "not null")
                + " token: " + token);
            if (cursor != null) {
                int count = cursor.getCount();
                Log.i("SearchFragment", "onQueryComplete, count:" + count);

                if (count > 0) {
                    // Moves one row back from the current position; only done when the cursor has
                    // rows.
                    cursor.move(-1);
                }

                fragment.mEventListView.setCursor(cursor, fragment.mQueryString);
                fragment.scrollToNearestDay();
            } else {
                fragment.mEventListView.setCursor(cursor);
            }
        } else {
            fragment.loadCursorAsync(cursor);
        }
    }
}
