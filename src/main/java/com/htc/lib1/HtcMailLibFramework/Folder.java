package com.htc.lib1.HtcMailLibFramework;

import android.content.Context;

/**
 * A mailbox of one account. defaultFolder is the mailbox's type as the mail provider stores it in
 * _defaultfolder: Integer.MAX_VALUE inbox, MAX_VALUE-1 trash, MAX_VALUE-2 sent, MAX_VALUE-3 drafts,
 * MAX_VALUE-4 out, and 0 for any other mailbox. The combined account's folders use the type as
 * their id.
 */
public class Folder {
    protected Context mContext = null;

    protected MailAccount mAccount = null;

    protected Folder mParent = null;

    protected String mFolderPathName = null;

    protected String mShortName = null;

    protected long mFolderId = -1;

    protected int mDefaultFolder = 0;

    protected long mFolderPathId = 0;

    protected long mParentId = -1;

    /**
     * A message of a folder, as MailAccount reports it to its listener.
     */
    public static class BasicMessageInfo {
        public long folderId;
        public long messageId;

        public BasicMessageInfo(long folderId, long messageId) {
            this.folderId = folderId;
            this.messageId = messageId;
        }
    }

    public Folder(Context context, MailAccount account, Folder parent, String folderPathName, String shortName,
            long folderId, int defaultFolder, long folderPathId, long parentId) {
        mContext = context;
        mAccount = account;
        mParent = parent;
        mFolderPathName = null == folderPathName ? "" : folderPathName;
        mShortName = null == shortName ? "" : shortName;
        mFolderId = folderId;
        mDefaultFolder = defaultFolder;
        mFolderPathId = folderPathId;
        mParentId = parentId;
    }

    public long getFolderId() {
        return mFolderId;
    }

    public String getFolderPathName() {
        return mFolderPathName;
    }

    public boolean isInBoxFolder() {
        return mDefaultFolder == Integer.MAX_VALUE;
    }

    public boolean isTrashFolder() {
        return mDefaultFolder == Integer.MAX_VALUE - 1;
    }

    public boolean isSentFolder() {
        return mDefaultFolder == Integer.MAX_VALUE - 2;
    }

    public boolean isDraftFolder() {
        return mDefaultFolder == Integer.MAX_VALUE - 3;
    }

    public boolean isOutFolder() {
        return mDefaultFolder == Integer.MAX_VALUE - 4;
    }

    /**
     * Drops the references to the context, the account and the parent.
     */
    public void release() {
        mContext = null;
        mAccount = null;
        mParent = null;
    }
}
