/*
 * Runs one step of the compose suggestion search off the UI thread. It stops if the adapter's
 * current constraint has moved on. Otherwise it queries the given contact uri and selection with
 * MAIL_PROJECTION and appends each match to the shared SectionedCursor after recording where the
 * loading row sits. It then either posts the GAL search to the adapter's galHandler or ends the
 * search and posts a redraw. The contact cursor is closed on every path.
 */
package com.htc.calendar.adapter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.util.Log;

import com.htc.calendar.utils.RecipientBlockHelper;

/**
 * Adds the contacts outside the account's domain to the merged cursor, after a loading row, then
 * hands over to the GAL search when the account allows one.
 */
class SearchRunnable implements Runnable {
    final ComposeIMECursorAdapter adapter;
    final String constraint;
    final Uri uri;
    final String selection;
    final SectionedCursor mergedCursor;

    SearchRunnable(ComposeIMECursorAdapter adapter, String constraint, Uri uri, String selection,
            SectionedCursor mergedCursor) {
        this.adapter = adapter;
        this.constraint = constraint;
        this.uri = uri;
        this.selection = selection;
        this.mergedCursor = mergedCursor;
    }

    @Override
    public void run() {
        // A search for an older constraint adds nothing.
        if (adapter.currentUIConstraint != null && !adapter.currentUIConstraint.equals(constraint)) {
            // A null current constraint does not stop the search.
            return;
        }
        Cursor cursor = null;
        try {
            cursor = adapter.contentResolver.query(uri, RecipientBlockHelper.MAIL_PROJECTION,
                    selection, null, null);
            // The loading row is placed only when there are matches, after the rows so far plus
            // one for each separator set; for example, 4 rows with only the first separator give
            // position 5.
            if (cursor != null && cursor.getCount() > 0) {
                mergedCursor.setLoadingPosition(mergedCursor.getCount()
                        + (mergedCursor.getFirstSectionPosition() != -1 ? 1 : 0)
                        + (mergedCursor.getSecondSectionPosition() != -1 ? 1 : 0));
                int nameColIdx = cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
                int emailColIdx = cursor.getColumnIndexOrThrow(Email.DATA);
                while (cursor.moveToNext()) {
                    // Rows are padded to MAIL_PROJECTION's width with column 3 set to 1, matching
                    // the shape of the rows GalSearchRunnable adds.
                    Object[] mergeItem = new Object[RecipientBlockHelper.MAIL_PROJECTION.length];
                    mergeItem[0] = cursor.getString(nameColIdx);
                    mergeItem[1] = cursor.getString(emailColIdx);
                    mergeItem[3] = 1;
                    mergedCursor.addRow(mergeItem);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, so the search still moves on to the GAL step or
            // completes below.
            Log.w("ComposeIMECursorAdapter", "contact search error>" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the GAL step is queued, the search is left open here, so the adapter does not see
        // it complete before the GAL rows arrive.
        if (adapter.checkEnableGALSearch()) {
            adapter.galHandler.post(adapter.createGalSearchRunnable(constraint, mergedCursor));
        } else {
            adapter.setSearchComplete(true);
            showResults();
        }
    }

    /** The list is redrawn on the UI thread with the rows added. */
    private void showResults() {
        if (adapter.hostActivity != null) {
            adapter.hostActivity.runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
