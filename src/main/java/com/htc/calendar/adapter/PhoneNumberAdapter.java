/*
 * Feeds an auto-complete list with phone numbers. runQueryOnBackgroundThread looks up contacts'
 * phone rows that match the typed text through the Phone filter URI. bindView shows each row's
 * name over its number, and convertToString makes the number the text placed in the field when a
 * row is picked.
 */
package com.htc.calendar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Suggests contacts' phone numbers for the typed text, for accounts whose attendees are phone
 * numbers.
 */
public class PhoneNumberAdapter extends CursorAdapter {
    /** Rows of a phone lookup: the data row id, its contact, name and number. */
    public static final String[] PROJECTION_PHONE = new String[] {
        Phone._ID, // 0
        Phone.CONTACT_ID, // 1
        Phone.DISPLAY_NAME, // 2
        Phone.NUMBER // 3
    };

    private final Context context;

    public PhoneNumberAdapter(Context context) {
        // Starts with no cursor and no auto-requery; each cursor comes from the filter query.
        super(context, null, false);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(this.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME)));
        ((TextView) view.findViewById(android.R.id.text2)).setText(
                cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER)));
    }

    @Override
    public String convertToString(Cursor cursor) {
        // Picking a suggestion puts only the number in the field, not the name.
        return cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Null or empty text runs no query and returns a null cursor, which leaves the list with
        // no suggestions.
        if (constraint == null || constraint.length() == 0) {
            return null;
        }
        // The typed text is URI-encoded so characters such as spaces or slashes stay inside the
        // single filter path segment.
        Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
        return context.getContentResolver().query(uri, PROJECTION_PHONE, null, null, null);
    }
}
