package com.htc.lib1.HtcMailLibFramework;

/**
 * Receives the messages a query finds, one call each, then the query's result code: 0 after
 * every row was delivered, 1 when nothing was found.
 */
public interface IMailMessageListener {

    public void onMessageRetrieved(MailMessage message);

    public void onMessageRetrieveResult(int token, int result);
}
