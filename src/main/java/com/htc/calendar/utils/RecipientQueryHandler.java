/*
 * Completes asynchronous contact lookups for RecipientBlockHelper. For tokens 2 and 5 the cookie
 * is a ReceiverList entry; the first cursor row supplies its method id, contact id and display
 * name, and the entry is then passed to onReceiverQueried. If either id is missing or cannot be
 * parsed, both ids are set to -1 and the name is left unchanged. In both branches the cursor is
 * closed before the entry is reported.
 */
package com.htc.calendar.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.htc.lib1.cc.widget.recipientblock.ReceiverList;

class RecipientQueryHandler extends AsyncQueryHandler {
    final RecipientBlockHelper helper;

    public RecipientQueryHandler(RecipientBlockHelper helper, ContentResolver cr) {
        super(cr);
        this.helper = helper;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);

        // Both ids start at -1, so a missing row, a failed read or a parse error leaves at least
        // one id negative, and the entry is reported as unresolved.
        int contactId = -1;
        int methodId = -1;
        String name = "";

        switch (token) {
        case 2:
            ReceiverList item = (ReceiverList) cookie;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String idStr = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    String contactIdStr = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
                    name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    // Token 2 falls back to the entry's address when the display name is empty;
                    // token 5 keeps the name exactly as read.
                    name = (!TextUtils.isEmpty(name)) ? name : item.addr;
                    // A parse error here goes to the outer catch. methodId may already be set
                    // while contactId stays -1, and the entry still counts as unresolved.
                    methodId = Integer.parseInt(idStr);
                    contactId = Integer.parseInt(contactIdStr);
                }
            } catch(Exception e) {
                helper.debug("queryContactId() Exception: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Both ids are reset together, so the entry does not leave this branch with one valid
            // id and one invalid one.
            if (contactId < 0 || methodId < 0) {
                item.contactId = -1;
                item.methodId = -1;
            } else {
                item.contactId = contactId;
                item.methodId = methodId;
                item.name = name;
            }

            helper.onReceiverQueried(item);
            break;

        case 5:
            item = (ReceiverList) cookie;

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String contactIdStr = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
                    String idStr = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                    name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
                    // Token 5 catches parse errors locally; the name read above is still
                    // discarded, because at least one id stays negative.
                    try {
                        methodId = Integer.parseInt(idStr);
                        contactId = Integer.parseInt(contactIdStr);
                    } catch (NumberFormatException e) {
                        helper.debug("NumberFormatException occurs in getContactId()");
                    }
                }
            } catch(Exception e) {
                helper.debug("queryContactId() Exception: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (contactId < 0 || methodId < 0) {
                item.contactId = -1;
                item.methodId = -1;
            } else {
                item.contactId = contactId;
                item.methodId = methodId;
                item.name = name;
            }

            helper.onReceiverQueried(item);
            break;
        }
    }
}
