/*
 * The test checks that MailMessageReceiver turns a mail-change broadcast into callbacks on an
 * IHandleMailManagerMessage. The Recorder logs each callback as a string in arrival order. One
 * broadcast with several flags is sent after Active, and the log and the manager's default account
 * are checked. After Deactive, a further broadcast must add nothing.
 */
package com.htc.lib1.HtcMailLibFramework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hosts.MailProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailMessageReceiverTest {

    /**
     * Each callback appends a short tag, and the sync callbacks append the account id as well, so
     * a single list check covers both order and arguments.
     */
    private static class Recorder implements IHandleMailManagerMessage {
        final List<String> calls = new ArrayList<String>();

        public void onHandleAccountRefresh() { calls.add("accounts"); }
        public void onHandleFoldersChange() { calls.add("folders"); }
        public void onHandleMessageChange() { calls.add("messages"); }
        public void onHandleAccountSyncStart(long accountId) { calls.add("syncStart " + accountId); }
        public void onHandleAccountSyncFinish(long accountId) { calls.add("syncFinish " + accountId); }
    }

    private long insertAccount(Context context, String name, int isDefault) {
        ContentValues values = new ContentValues();
        values.put("_name", name);
        values.put("_defaultaccount", isDefault);
        // Returns the new account id parsed from the last segment of the URI that the insert
        // returns.
        return Long.parseLong(context.getContentResolver().insert(MailUtils.sAccountsURI, values).getLastPathSegment());
    }

    @Test
    public void changeBroadcastDrivesCallbacksUntilDeactivated() {
        Robolectric.setupContentProvider(MailProvider.class, "mail");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MailUtils.HTC_DEFAULT_SECURITY.APP_DEFAULT.PERMISSION);
        insertAccount(context, "Ann", 1);
        long bob = insertAccount(context, "Bob", 0);
        Recorder recorder = new Recorder();
        MailMessageReceiver receiver = new MailMessageReceiver(recorder);
        receiver.Active(context);

        // A single broadcast sets the account, message and sync-finish flags together, and names
        // Bob both as the new default account and as the account whose sync finished.
        context.sendBroadcast(new Intent(MailIntent.ACTION_HTC_MAIL_CHANGE).putExtra("accountChange", true)
                .putExtra("defaultAccountId", bob).putExtra("messageChange", true)
                .putExtra("syncFinish", true).putExtra("accountId", bob));
        shadowOf(Looper.getMainLooper()).idle();

        // The account change yields both the accounts and the folders callbacks, followed by
        // messages and syncFinish for Bob.
        assertEquals(Arrays.asList("accounts", "folders", "messages", "syncFinish " + bob), recorder.calls);
        // The defaultAccountId extra has switched the manager's default from Ann to Bob.
        assertEquals(bob, MailManager.getInstance(context).getDefaultAccountId());

        receiver.Deactive();
        context.sendBroadcast(new Intent(MailIntent.ACTION_HTC_MAIL_CHANGE).putExtra("syncStart", true));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 4 after Deactive, so the syncStart flag reached no callback.
        assertEquals(4, recorder.calls.size());
    }
}
