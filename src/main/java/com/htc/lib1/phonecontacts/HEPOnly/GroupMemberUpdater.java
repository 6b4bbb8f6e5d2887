/*
 * Keeps one contacts group in step with two lists of contact ids. updateMembers finds the group by
 * its old title, then creates or renames it. It then inserts a group-membership data row for each
 * contact to add and deletes those rows for each contact to remove. findGroup and addMember do the
 * lookups through the content resolver, each closing its own cursor. Removals run after additions,
 * so a contact in both lists is removed last.
 */
package com.htc.lib1.phonecontacts.HEPOnly;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;

class GroupMemberUpdater {
    private static final String TAG = "GroupMemberUpdater";

    /**
     * Adds and removes contacts (by contact id) in the group titled originalLabel, renaming it to
     * groupLabel when the two differ. A group that does not exist yet is created as groupLabel.
     */
    static void updateMembers(Context context, ArrayList contactsToAdd, ArrayList contactsToRemove,
            String groupLabel, String originalLabel) {
        ContentResolver resolver = context.getContentResolver();
        // -1 when no group with that title is left undeleted, or when the query returns no cursor.
        long groupId = findGroup(resolver, originalLabel);
        if (groupId < 0) {
            ContentValues values = new ContentValues();
            values.put(Groups.TITLE, groupLabel);
            values.put(Groups.GROUP_VISIBLE, 1);
            // The new group's id is parsed from the URI the insert returns; it is titled
            // groupLabel, not originalLabel.
            groupId = ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values));
        } else if (groupLabel != null && !groupLabel.equals(originalLabel)) {
            // A null or unchanged groupLabel keeps the stored title.
            ContentValues values = new ContentValues();
            values.put(Groups.TITLE, groupLabel);
            resolver.update(ContentUris.withAppendedId(Groups.CONTENT_URI, groupId), values, null, null);
        }
        if (GroupUtils.DEBUG) Log.d(TAG, "updateMembers: group " + groupId);

        if (contactsToAdd != null) {
            for (Object contactId : contactsToAdd) {
                // Each id is passed in its string form, e.g. a Long 42 becomes "42".
                addMember(resolver, groupId, String.valueOf(contactId));
            }
        }
        if (contactsToRemove != null) {
            for (Object contactId : contactsToRemove) {
                // Matching on the contact id deletes the membership rows of every raw contact of
                // that contact, not only the first; no matching rows is a no-op.
                resolver.delete(Data.CONTENT_URI, Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND "
                        + GroupMembership.GROUP_ROW_ID + "=?", new String[] { String.valueOf(contactId),
                        GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) });
            }
        }
    }

    private static long findGroup(ContentResolver resolver, String title) {
        long groupId = -1;
        // With several live groups of the same title, the first row's id is taken.
        Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[] { Groups._ID },
                Groups.TITLE + "=? AND " + Groups.DELETED + "=0", new String[] { title }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                groupId = cursor.getLong(0);
            }
            cursor.close();
        }
        return groupId;
    }

    // A contact already in the group is left as it is; otherwise its first raw contact joins.
    private static void addMember(ContentResolver resolver, long groupId, String contactId) {
        Cursor cursor = resolver.query(Data.CONTENT_URI, new String[] { Data._ID }, Data.CONTACT_ID + "=? AND "
                + Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?", new String[] { contactId,
                GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) }, null);
        // A null cursor counts as not a member, so the insert still goes ahead.
        if (cursor != null) {
            boolean member = cursor.getCount() > 0;
            cursor.close();
            if (member) {
                return;
            }
        }
        long rawContactId = -1;
        cursor = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                RawContacts.CONTACT_ID + "=?", new String[] { contactId }, RawContacts._ID);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
            }
            cursor.close();
        }
        // A contact with no raw contacts is skipped with only a warning.
        if (rawContactId < 0) {
            Log.w(TAG, "addMember: no raw contact for contact " + contactId);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        values.put(GroupMembership.GROUP_ROW_ID, groupId);
        resolver.insert(Data.CONTENT_URI, values);
    }
}
