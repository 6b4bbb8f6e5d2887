package com.htc.lib1.HtcMailLibFramework;

/**
 * Callbacks for one account's changes. The last int of the message and folder callbacks is a
 * reserved value; MailAccount always passes 0.
 */
public interface IAccountListener {

    public void onNewMessages(long accountId, int count);

    public void onMessageAdded(long accountId, long folderId, long messageId, int reserved);

    public void onMessageDeleted(long accountId, long folderId, long messageId, int reserved);

    public void onFolderCreated(long accountId, long folderId, int reserved);

    public void onFolderDeleted(long accountId, long folderId, int reserved);

    public void onAccountSync(long accountId);

    public void onAccountSyncCompleted(long accountId);
}
