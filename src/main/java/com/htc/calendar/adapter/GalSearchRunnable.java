/*
 * Queries the Exchange global address list for the constraint under the adapter's account and
 * appends each match as a row to the shared SectionedCursor. Afterwards it marks the adapter's
 * search complete and posts a redraw to the host activity's UI thread.
 */
package com.htc.calendar.adapter;

import android.os.Bundle;
import android.util.Log;

import com.htc.calendar.utils.RecipientBlockHelper;
import com.htc.lib1.HtcEasPim.eas.EASGalSearchResult;

/**
 * Adds the Exchange global address list's matches to the merged cursor and ends the search.
 */
class GalSearchRunnable implements Runnable {
    final ComposeIMECursorAdapter adapter;
    final String constraint;
    final SectionedCursor mergedCursor;

    GalSearchRunnable(ComposeIMECursorAdapter adapter, String constraint, SectionedCursor mergedCursor) {
        this.adapter = adapter;
        this.constraint = constraint;
        this.mergedCursor = mergedCursor;
    }

    @Override
    public void run() {
        try {
            if (ComposeIMECursorAdapter.easService != null) {
                EASGalSearchResult result = ComposeIMECursorAdapter.easService.searchGAL(
                        adapter.accountAddress, constraint);
                // A null result or entry list adds no rows but still ends the search below.
                if (result != null && result.entries != null) {
                    for (Bundle entry : result.entries) {
                        // Each row is as wide as MAIL_PROJECTION: column 0 holds the name, column
                        // 1 the address, column 3 is set to 1, and the rest stay null.
                        Object[] mergeItem = new Object[RecipientBlockHelper.MAIL_PROJECTION.length];
                        mergeItem[0] = entry.getString(EASGalSearchResult.DISPLAY_NAME);
                        mergeItem[1] = entry.getString(EASGalSearchResult.EMAIL_ADDRESS);
                        mergeItem[3] = 1;
                        mergedCursor.addRow(mergeItem);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("ComposeIMECursorAdapter", "GAL search error>" + e);
        }
        // Reached even when the service is null or the call throws an Exception, so the search
        // still ends and the list is redrawn.
        adapter.setSearchComplete(true);
        showResults();
    }

    /** The list is redrawn on the UI thread with the rows added. */
    private void showResults() {
        // Without a host activity the rows are added but no redraw is posted.
        if (adapter.hostActivity != null) {
            adapter.hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
