/*
 * Handles asynchronous results for FrequentContactHelper. A query with token 100001 turns each
 * cursor row into a contact Bundle, places addresses that pass the helper's preferred filter
 * first, and delivers the list to the helper's dataListener, or null when there are no rows. An
 * update with token 100002 that changed no rows falls back to inserting the cookie's values with a
 * frequency of 1 through the helper's queryHandler, under token 100004.
 */
package com.htc.calendar.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

class FrequentContactQueryHandler extends AsyncQueryHandler {
    /**
     * Supplies the preferred filter, the data listener, the account name and type, and the query
     * handler used for the follow-up insert.
     */
    final FrequentContactHelper helper;

    public FrequentContactQueryHandler(FrequentContactHelper helper, ContentResolver cr) {
        super(cr);
        this.helper = helper;
    }

    protected void onQueryComplete(int token,Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);

        switch (token) {
        case 100001:
            try {
                // A null or empty cursor still notifies the listener, with null, so it hears back
                // even when nothing was found.
                if (cursor != null && cursor.getCount() != 0) {
                    // A missing column makes getColumnIndexOrThrow throw; the catch below only
                    // logs it, and the listener is not called.
                    int indexForDisplayName = cursor.getColumnIndexOrThrow("_display_name");
                    int indexForPhotoId = cursor.getColumnIndexOrThrow("_photo_id");
                    int indexForEmailAddress = cursor.getColumnIndexOrThrow("_email");
                    ArrayList<Bundle> frequentInviteeList = new ArrayList<Bundle>();
                    ArrayList<Bundle> invitees = new ArrayList<Bundle>();
                    String emailAddress;
                    while (cursor.moveToNext()) {
                        emailAddress = cursor.getString(indexForEmailAddress);
                        // Each Bundle uses the ContactsContract Data keys and the email item MIME
                        // type, so it has the shape of an email data row.
                        Bundle frequentBundle = new Bundle();
                        frequentBundle.putString(ContactsContract.Data.DISPLAY_NAME,
                                cursor.getString(indexForDisplayName));
                        frequentBundle.putLong(ContactsContract.Data.PHOTO_ID,
                                cursor.getLong(indexForPhotoId));
                        frequentBundle.putString(ContactsContract.Data.DATA1,
                                emailAddress);
                        frequentBundle.putString(ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        
                        // Two lists keep the cursor order within each group, and addAll then puts
                        // the preferred addresses ahead of the rest.
                        if (helper.isPreferred(emailAddress, helper.preferredFilter)) {
                            frequentInviteeList.add(frequentBundle);
                        } else {
                            invitees.add(frequentBundle);
                        }

                    }

                    frequentInviteeList.addAll(invitees);
                    helper.dataListener.onFrequentContactDataReday(frequentInviteeList);
                } else {
                    helper.dataListener.onFrequentContactDataReday(null);
                }
            } catch (Exception e) {
                Log.e("FrequentContactHelper", "Exception in query frequent contact : ", e);
            } finally {
                // The cursor is closed here on every path, so listeners receive only Bundles and
                // never the cursor.
                if (cursor != null && !cursor.isClosed() ) {
                    cursor.close();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onUpdateComplete(int token,Object cookie, int result) {
        super.onUpdateComplete(token, cookie, result);
        switch (token) {
            case 100002: {
                // no row was updated, so insert a new one
                if (result == 0 && cookie != null) {
                    ContentValues newValue = (ContentValues) cookie;
                    // The cookie object itself is changed, so the caller's ContentValues also
                    // gains the frequency column.
                    newValue.put("_frequency", 1);
                    // The insert URI is built for the helper's account name and type, with the
                    // last two arguments null.
                    Uri leanCloudUri = FrequentContactHelper
                            .buildUri(
                                    FrequentContactHelper.sFrequentContactInsertURI,
                                    helper.accountName, helper.accountType, null, null);
                    helper.queryHandler.startInsert(
                            100004,
                            null,
                            leanCloudUri, newValue);
                }
                break;
            }
        }
    }
}
