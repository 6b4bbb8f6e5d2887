/*
 * Runs GroupUtils against the test ContactsProvider registered under its authority. Contacts are
 * created from empty raw contact rows, and group membership data rows are counted by group title.
 * One test checks adding, re-adding and removing members of a group and refusing an empty title.
 * The other maps stored group titles to display names.
 */
package com.htc.lib1.phonecontacts.HEPOnly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import hosts.ContactsProvider;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupUtilsTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    private long newContact() {
        // The provider's CONTACT_ID for the new raw contact is read back, because GroupUtils is
        // given contact ids rather than raw contact ids.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        Cursor c = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                new String[] { RawContacts.CONTACT_ID }, null, null, null);
        c.moveToFirst();
        long contactId = c.getLong(0);
        c.close();
        return contactId;
    }

    private int members(String title) {
        // Counts membership rows, not distinct contacts, so a duplicate membership would raise the
        // count; the subquery selects groups by title from the provider's groups table.
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { Data.CONTACT_ID },
                Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + " IN (SELECT _id FROM groups WHERE title=?)",
                new String[] { GroupMembership.CONTENT_ITEM_TYPE, title }, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void addsContactsToGroupOnce() {
        long a = newContact();
        long b = newContact();
        assertTrue(GroupUtils.addContactsToGroup(context, "Friends", new ArrayList<Long>(Arrays.asList(a, b))));
        // Adding again leaves one membership per contact and one group.
        assertTrue(GroupUtils.addContactsToGroup(context, "Friends", new ArrayList<Long>(Arrays.asList(a))));
        assertEquals(2, members("Friends"));
        Cursor groups = resolver.query(Groups.CONTENT_URI, null, null, null, null);
        assertEquals(1, groups.getCount());
        groups.close();

        // With an empty first list, a in the second list and the same old and new title, one
        // membership is left: the second list's contacts leave the group and the title stays.
        GroupUtils.updateGroup(context, new ArrayList(), new ArrayList<Long>(Arrays.asList(a)), "Friends", "Friends");
        assertEquals(1, members("Friends"));

        // An empty title is refused with false, even for a contact that is already in a group.
        assertFalse(GroupUtils.addContactsToGroup(context, "", new ArrayList<Long>(Arrays.asList(a))));
    }

    @Test
    public void displayNames() {
        // The favorites title and Frequent Contacts both come back reworded. With 1 as the last
        // argument an ordinary title is returned as is, and a null title gives null.
        assertEquals("Favorites", GroupUtils.getDisplayGroupName(context,
                "Favorite_8656150684447252476_6727701920173350445", 0));
        assertEquals("Frequent contacts", GroupUtils.getDisplayGroupName(context, "Frequent Contacts", 0));
        assertEquals("Book club", GroupUtils.getDisplayGroupName(context, "Book club", 1));
        assertNull(GroupUtils.getDisplayGroupName(context, null, 1));
    }
}
