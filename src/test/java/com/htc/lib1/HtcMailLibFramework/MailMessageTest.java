/*
 * The tests check MailMessage against the MailProvider host: saving a draft to the outbox, reading
 * messages back through AsyncQueryMessageHandler, and marking a message read. setUp stores a
 * default account "Ann" whose outbox folder id is 12. The Collector gathers the handler's
 * callbacks and pumps the main looper until a result code arrives. Each test then checks the
 * fields read back, or the provider row and the service started when a message is marked read.
 */
package com.htc.lib1.HtcMailLibFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import hosts.MailProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailMessageTest {
    private Context context;
    private long accountId;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MailProvider.class, "mail");
        context = RuntimeEnvironment.getApplication();
        ContentValues account = new ContentValues();
        account.put("_name", "Ann");
        account.put("_emailaddress", "ann@example.com");
        account.put("_defaultaccount", 1);
        // The outbox id 12 is what a saved draft reports as its folder id when read back.
        account.put("_outfolderId", 12);
        accountId = idOf(context.getContentResolver().insert(MailUtils.sAccountsURI, account));
    }

    private static long idOf(Uri uri) {
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** Collects what the handler reports, running the main looper until the result code comes. */
    private static class Collector implements IMailMessageListener {
        final List<MailMessage> messages = new ArrayList<MailMessage>();
        /**
         * Stays null until the handler reports, which is how await tells whether a result has
         * arrived.
         */
        Integer result;

        public void onMessageRetrieved(MailMessage message) {
            messages.add(message);
        }

        public void onMessageRetrieveResult(int token, int result) {
            this.result = result;
        }

        /**
         * Polls at most 500 times at 10 ms, about 5 seconds. On timeout it returns quietly with
         * result still null, so the test's asserts fail instead.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && result == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void draftSavedToOutboxIsReadBackWithItsBody() throws Exception {
        // The draft is built on the combined account id, yet it is read back under Ann, the
        // default account, with Ann as sender.
        MailMessage mail = MailMessage.buildMessageForSend(context, MailManager.getCombinedAccountId());
        mail.addAddress(MailMessage.MAIL_SEND_TYPE_TO, "bo@example.com");
        mail.addAddress(MailMessage.MAIL_SEND_TYPE_TO, "cy@example.com");
        mail.addAddress(MailMessage.MAIL_SEND_TYPE_CC, "di@example.com");
        mail.setSubject("Re: Lunch");
        // The body holds HTML. On reading back, the size equals this raw length of 31 characters,
        // while the body text comes back as "See you & bring cake" with tags removed and the
        // entity decoded.
        String body = "See you &amp; bring <b>cake</b>";
        mail.setBody(body);
        // A non-null return means the draft was stored. A message with no To address returns null
        // in the second test.
        assertNotNull(mail.saveMailToOutBox());

        Collector collector = new Collector();
        new AsyncQueryMessageHandler(context, collector).startQuery(mail.getMessageId());
        collector.await();

        // A result of 0 comes with exactly one message when the id is found.
        assertEquals(Integer.valueOf(0), collector.result);
        assertEquals(1, collector.messages.size());
        MailMessage read = collector.messages.get(0);
        assertEquals(accountId, read.getAccountId());
        assertEquals(12, read.getFolderId());
        assertEquals("Ann", read.getSenderName());
        assertEquals("Re: Lunch", read.getSubject());
        assertEquals(2, read.getAddresses(MailMessage.MAIL_SEND_TYPE_TO).size());
        assertEquals("bo@example.com", read.getAddresses(MailMessage.MAIL_SEND_TYPE_TO).get(0));
        // The single CC address comes back as a plain string.
        assertEquals("di@example.com", read.getAddressString(MailMessage.MAIL_SEND_TYPE_CC));
        assertEquals(body.length(), read.getSize());
        assertEquals("See you & bring cake", read.getMailBody());
    }

    @Test
    public void mailWithoutToIsNotSavedAndUnknownIdReportsNothingFound() throws Exception {
        MailMessage mail = MailMessage.buildMessageForSend(context, accountId);
        mail.addAddress(MailMessage.MAIL_SEND_TYPE_CC, "di@example.com");
        assertNull(mail.saveMailToOutBox());

        Collector collector = new Collector();
        new AsyncQueryMessageHandler(context, collector).startQuery(99L);
        collector.await();
        // An unknown id gives result 1 and no message callback.
        assertEquals(Integer.valueOf(1), collector.result);
        assertEquals(0, collector.messages.size());
    }

    @Test
    public void markingReadUpdatesProviderAndClearsNotification() throws Exception {
        ContentValues row = new ContentValues();
        row.put("_account", accountId);
        row.put("_subject", "Hi");
        row.put("_read", 0);
        long id = idOf(context.getContentResolver().insert(MailUtils.sMessagesURI, row));
        Collector collector = new Collector();
        new AsyncQueryMessageHandler(context, collector).startQuery(id);
        collector.await();
        MailMessage read = collector.messages.get(0);

        // Marking the message read writes _read = 1 to the provider and starts the
        // cancel-notification service for the message's account.
        read.setMessageReaded(true);

        Cursor c = context.getContentResolver().query(MailUtils.sMessagesURI, new String[] { "_read" }, "_id=" + id, null, null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        c.close();
        // The service intent is read from the shadow application's started-service queue, and its
        // AccountId extra names Ann's account.
        Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MailIntent.ACTION_CANCEL_NOTIFIY, cancel.getAction());
        assertEquals(accountId, cancel.getLongExtra("AccountId", -1));
    }
}
