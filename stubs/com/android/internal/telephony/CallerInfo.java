// Stand-in for the platform's hidden CallerInfo (com.android.internal.telephony): the contact that a phone number belongs to, looked up in the Contacts provider.
package com.android.internal.telephony;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

public class CallerInfo {
    /** The contact's id, 0 when the number belongs to no contact. */
    public long person_id;
    public String name;

    /** The first contact whose phone number is the same number as the given one. */
    public static CallerInfo getCallerInfo(Context context, String number) {
        CallerInfo info = new CallerInfo();
        if (TextUtils.isEmpty(number)) {
            return info;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
            if (c != null && c.moveToFirst()) {
                info.person_id = c.getLong(0);
                info.name = c.getString(1);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }
}
