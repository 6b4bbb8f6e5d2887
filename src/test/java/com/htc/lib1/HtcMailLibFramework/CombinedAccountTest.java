/*
 * The test checks the combined mail account built over the rows that the MailProvider host stores.
 * Each account is inserted with an inbox and a sent mailbox, and the account row is then updated
 * to point at them. The test adds unread and read messages and checks the combined account's where
 * clause, its unread count and its own folder mapping.
 */
package com.htc.lib1.HtcMailLibFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import hosts.MailProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CombinedAccountTest {
    private ContentResolver resolver;
    private Context context;

    @Before
    public void setUp() {
        // The MailProvider host is registered under the "mail" authority, so that MailUtils' URIs
        // resolve to it.
        Robolectric.setupContentProvider(MailProvider.class, "mail");
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Arguments alternate between key and value, and every value is stored as its String.valueOf
     * text. For example, insert(uri, "_name", "Ann") puts _name = "Ann". The new row's id is
     * parsed from the last segment of the returned URI.
     */
    private long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return Long.parseLong(resolver.insert(uri, values).getLastPathSegment());
    }

    /** An account with an inbox and a sent mailbox; returns {account, inbox, sent}. */
    private long[] account(String name, int isDefault) {
        long id = insert(MailUtils.sAccountsURI, "_name", name, "_defaultaccount", isDefault);
        long inbox = insert(MailUtils.sMailBoxURI, "_account", id, "_decodename", "INBOX", "_defaultfolder", Integer.MAX_VALUE);
        // The sent mailbox's _defaultfolder value is the same number that the combined account
        // later reports as the id of its sent folder.
        long sent = insert(MailUtils.sMailBoxURI, "_account", id, "_decodename", "Sent", "_defaultfolder", Integer.MAX_VALUE - 2);
        ContentValues folders = new ContentValues();
        folders.put("_defaultfolderId", inbox);
        folders.put("_sentfolderId", sent);
        // Folder ids exist only after the mailboxes are inserted, so the account row is updated
        // afterwards to point at its inbox and sent mailbox.
        resolver.update(Uri.withAppendedPath(MailUtils.sAccountsURI, "" + id), folders, null, null);
        return new long[] { id, inbox, sent };
    }

    @Test
    public void combinedAccountSpansTheStoredAccounts() {
        long[] a = account("Ann", 1);
        long[] b = account("Bob", 0);
        insert(MailUtils.sMessagesURI, "_account", a[0], "_read", 0);
        insert(MailUtils.sMessagesURI, "_account", b[0], "_read", 0);
        insert(MailUtils.sMessagesURI, "_account", b[0], "_read", 1);

        MailAccount combined = MailManager.getInstance(context).getAccount(MailManager.getCombinedAccountId());

        assertTrue(combined.isCombinedAccount());
        // The clause lists each account's inbox id in insertion order and ends with -1, together
        // with the _del condition.
        assertEquals(" _mailboxId in (" + a[1] + "," + b[1] + ",-1) AND _del=-1 ",
                combined.getMessagesWhere(Integer.MAX_VALUE));
        // Two messages are unread, one in each account. Bob's read message is not counted.
        assertEquals(2, combined.getUnreadMail());
        // its own folders: the inbox is its default folder, and a member's sent mailbox maps to its sent folder
        assertEquals("Inbox", combined.getDefaultFolder().getFolderPathName());
        // Bob's sent mailbox id maps to the combined account's sent folder, whose id is the
        // _defaultfolder value given to sent mailboxes.
        assertEquals(Integer.MAX_VALUE - 2, combined.getFolder(b[2]).getFolderId());
        assertEquals(Integer.MAX_VALUE - 3, combined.getDraftFolderId());
    }
}
