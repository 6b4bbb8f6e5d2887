package com.htc.lib1.HtcMailLibFramework;

/**
 * What MailMessageReceiver reports from the mail change broadcast.
 */
public interface IHandleMailManagerMessage {

    public void onHandleAccountRefresh();

    public void onHandleFoldersChange();

    public void onHandleMessageChange();

    public void onHandleAccountSyncStart(long accountId);

    public void onHandleAccountSyncFinish(long accountId);
}
