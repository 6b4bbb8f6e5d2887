package com.htc.calendar.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Keeps how often each address was invited from an account, in the frequent-contact store, and
 * reads the list back for the contact picker (addresses of the account's own domain first).
 */
public class FrequentContactHelper {

    /** Told the frequent contacts, as bundles of name, photo id and address, or null for none. */
    public interface OnFrequentHelperListener {
        void onFrequentContactDataReday(ArrayList frequency_contact_data);
    }

    static final Uri sFrequentContactURI = Uri.parse("content://frequentcontacts/contacts");
    public static final Uri sFrequentContactQueryFilterURI = Uri.parse("content://frequentcontacts/contacts/filter");
    static final Uri sFrequentContactInsertURI = Uri.parse("content://frequentcontacts/contacts/insert");
    static final Uri sFrequentContactPlusURI = Uri.parse("content://frequentcontacts/contacts/plus");
    static final Uri sFrequentContactMinusURI = Uri.parse("content://frequentcontacts/contacts/minus");

    private static final int TOKEN_QUERY = 100001;
    private static final int TOKEN_PLUS = 100002;
    private static final int TOKEN_MINUS = 100003;
    private static final int TOKEN_CLEAR = 100005;

    final FrequentContactQueryHandler queryHandler;
    OnFrequentHelperListener dataListener;
    String accountName;
    String accountType;
    /** The account's mail domain; its addresses are preferred. */
    String preferredFilter;

    public FrequentContactHelper(Context context) {
        queryHandler = new FrequentContactQueryHandler(this, context.getContentResolver());
    }

    public void setOnFrequentHelperListener(OnFrequentHelperListener listener) {
        dataListener = listener;
    }

    public void setAccountInfo(String accountName, String accountType) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.preferredFilter = com.htc.calendar.EventData.extractDomain(accountName);
    }

    /** The store's URI for an account, narrowed to one address or a typed filter when given. */
    static Uri buildUri(Uri uri, String accountName, String accountType, String email, String filter) {
        Uri.Builder builder = uri.buildUpon();
        if (accountName != null) {
            builder.appendQueryParameter("accountAddress", accountName);
        }
        if (accountType != null) {
            builder.appendQueryParameter("accountType", accountType);
        }
        if (email != null) {
            builder.appendQueryParameter("email", email);
        }
        if (filter != null) {
            builder.appendQueryParameter("filter", filter);
        }
        return builder.build();
    }

    /** An address of the given domain; no domain prefers none. */
    boolean isPreferred(String email, String domain) {
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(domain)
                && email.toLowerCase().endsWith("@" + domain.toLowerCase());
    }

    /** Reads the account's frequent contacts; the listener gets them. */
    public void queryFrenquencyList() {
        queryHandler.cancelOperation(TOKEN_QUERY);
        queryHandler.startQuery(TOKEN_QUERY, null,
                buildUri(sFrequentContactURI, accountName, accountType, null, null),
                new String[] { "_display_name", "_photo_id", "_email" }, null, null,
                "_frequency DESC");
    }

    /** Counts one more invitation of the address; an address not stored yet is inserted. */
    public void plusFrequency(String addr, String name, long photoId) {
        if (TextUtils.isEmpty(addr)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_email", addr);
        values.put("_display_name", name);
        values.put("_photo_id", photoId);
        queryHandler.startUpdate(TOKEN_PLUS, values,
                buildUri(sFrequentContactPlusURI, accountName, accountType, addr, null),
                new ContentValues(values), null, null);
    }

    /** Counts one invitation of the address less. */
    public void minusFrequency(String addr) {
        if (TextUtils.isEmpty(addr)) {
            return;
        }
        queryHandler.startUpdate(TOKEN_MINUS, null,
                buildUri(sFrequentContactMinusURI, accountName, accountType, addr, null),
                new ContentValues(), null, null);
    }

    /** Forgets the account's frequent contacts. */
    public void clearFrequentContactsList() {
        queryHandler.startDelete(TOKEN_CLEAR, null,
                buildUri(sFrequentContactURI, accountName, accountType, null, null), null, null);
    }
}
