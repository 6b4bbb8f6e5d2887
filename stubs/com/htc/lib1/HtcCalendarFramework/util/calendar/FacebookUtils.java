// Stand-in for the calendar framework's FacebookUtils: finds the contact of a Facebook source id in the Contacts provider.
package com.htc.lib1.HtcCalendarFramework.util.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;

public final class FacebookUtils {
    private FacebookUtils() {
    }

    /**
     * Returns the Contacts uri (content://com.android.contacts/contacts/ID) of the contact whose
     * Facebook raw contact has the given source id, or null when there is none.
     */
    public static Uri getRawContactUri(Context context, String sourceId) {
        if (context == null || TextUtils.isEmpty(sourceId)) {
            return null;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] { ContactsContract.RawContacts.CONTACT_ID },
                    ContactsContract.RawContacts.SOURCE_ID + "=? AND "
                            + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?",
                    new String[] { sourceId, HtcExCalendar.getHtcFacebookAccountType(context) },
                    null);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, c.getLong(0));
            }
        } catch (RuntimeException e) {
            // No Contacts provider: no contact.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
