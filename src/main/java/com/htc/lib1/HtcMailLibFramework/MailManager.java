package com.htc.lib1.HtcMailLibFramework;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Holds the mail accounts read from the mail provider, and the combined account that spans them.
 * One instance per application; the accounts are read on first use.
 */
public class MailManager {
    public static final boolean MAIL_OBJ_DEBUG = false;

    /**
     * Id of the combined account. No stored account has it, like the folder-type ids of its
     * folders.
     */
    private static final long COMBINED_ACCOUNT_ID = Integer.MAX_VALUE;

    private static MailManager sInstance = null;

    private Context mContext = null;

    private ArrayList<MailAccount> mAccountList = null;

    private CombinedAccount mCombinedAccount = null;

    private MailManager(Context context) {
        mContext = context;
    }

    /**
     * A new instance is made when the application changes.
     */
    public static synchronized MailManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new MailManager(appContext);
        }
        return sInstance;
    }

    public static long getCombinedAccountId() {
        return COMBINED_ACCOUNT_ID;
    }

    /**
     * The stored accounts, without the combined one. The list is the manager's own.
     */
    public synchronized ArrayList<MailAccount> getAccountList() {
        if (mAccountList == null) {
            mAccountList = new ArrayList<MailAccount>();
            Cursor cursor = mContext.getContentResolver().query(MailUtils.sAccountsURI, MailUtils.sACCOUNT_PROJECTION,
                    null, null, "_id");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // columns in sACCOUNT_PROJECTION order
                    mAccountList.add(new ProviderAccount(mContext, cursor.getLong(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(9), cursor.getInt(3), cursor.getInt(4),
                            cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
                            cursor.getInt(10), cursor.getInt(11)));
                }
                cursor.close();
            }
        }
        return mAccountList;
    }

    /**
     * A copy of the stored accounts' list.
     */
    public ArrayList getAccounts() {
        return new ArrayList<MailAccount>(getAccountList());
    }

    /**
     * The combined account for its id, otherwise the stored account with that id, or null.
     */
    public synchronized MailAccount getAccount(long accountId) {
        if (accountId == COMBINED_ACCOUNT_ID) {
            if (mCombinedAccount == null) {
                mCombinedAccount = new CombinedAccount(mContext, "", "", -1, Integer.MAX_VALUE,
                        Integer.MAX_VALUE - 3, Integer.MAX_VALUE - 4, Integer.MAX_VALUE - 2, Integer.MAX_VALUE - 1);
            }
            return mCombinedAccount;
        }
        for (MailAccount account : getAccountList()) {
            if (account.getId() == accountId) {
                return account;
            }
        }
        return null;
    }

    /**
     * The first account marked default, or null.
     */
    public MailAccount getDefaultAccount() {
        for (MailAccount account : getAccountList()) {
            if (account.isDefaultAccount()) {
                return account;
            }
        }
        return null;
    }

    public long getDefaultAccountId() {
        MailAccount account = getDefaultAccount();
        return account == null ? -1 : account.getId();
    }

    /**
     * Marks the account with this id as the default and every other one as not.
     */
    public void setDefaultAccount(long accountId) {
        for (MailAccount account : getAccountList()) {
            if (account.getId() == accountId) {
                account.setDefaultAccount();
            } else {
                account.resetDefaultAccount();
            }
        }
    }

    public int getAllUnreadMail() {
        int count = 0;
        for (MailAccount account : getAccountList()) {
            count += account.getUnreadMail();
        }
        return count;
    }

    /**
     * A stored account. Its messages and mailboxes are the provider's rows with its _account.
     */
    private static final class ProviderAccount extends MailAccount {

        ProviderAccount(Context context, long accountId, String name, String title, String emailAddress, int protocol,
                int defaultFolderId, int trashFolderId, int sentFolderId, int draftFolderId, int outFolderId,
                int defaultAccount, int colorIndex) {
            super(context, accountId, name, title, emailAddress, protocol, defaultFolderId, trashFolderId,
                    sentFolderId, draftFolderId, outFolderId, defaultAccount, colorIndex);
        }

        @Override
        public int getUnreadMail() {
            int count = 0;
            Cursor cursor = mContext.getContentResolver().query(MailUtils.sMessagesURI, new String[] { "_id" },
                    "_account=? AND _read=0 AND _del=-1", new String[] { Long.toString(mId) }, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
            return count;
        }

        @Override
        public String getMessagesWhere(long folderId) {
            return " _mailboxId=" + folderId + " AND _del=-1 ";
        }

        @Override
        public String getFoldersWhere() {
            return "_account=" + mId;
        }

        @Override
        public String[] getFolderPathNameList() {
            ArrayList<Folder> folders = new ArrayList<Folder>();
            Cursor cursor = mContext.getContentResolver().query(MailUtils.sMailBoxURI,
                    MailUtils.sFOLDER_INFO_PROJECTION, "_account=?", new String[] { Long.toString(mId) }, "_id");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // columns in sFOLDER_INFO_PROJECTION order; the folder type is also its path id
                    folders.add(new Folder(mContext, this, null, cursor.getString(1), cursor.getString(2),
                            cursor.getLong(0), cursor.getInt(3), cursor.getInt(3), cursor.getLong(6)));
                }
                cursor.close();
            }
            synchronized (folderPathNameListLock) {
                folderPathNameList = folders;
            }
            return buildFolderPathNameArray();
        }

        @Override
        public boolean sendMail(MailMessage mail) {
            return mail.saveMailToOutBox() != null;
        }

        /**
         * The first query takes the mailbox ids as they are; each later one records the ids that
         * came and went since the one before.
         */
        @Override
        public void refreshFolderIdList() {
            ArrayList<Long> ids = new ArrayList<Long>();
            Cursor cursor = mContext.getContentResolver().query(MailUtils.sMailBoxURI, new String[] { "_id" },
                    "_account=?", new String[] { Long.toString(mId) }, "_id");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
                cursor.close();
            }
            mLastFolderIdList = (mIsFolderIdListFirstTimeQuery || mFolderIdList == null) ? ids : mFolderIdList;
            mFolderIdList = ids;
            mIsFolderIdListFirstTimeQuery = false;
            mNewFolderIdList = new ArrayList<Long>(ids);
            mNewFolderIdList.removeAll(mLastFolderIdList);
            mDelFolderIdList = new ArrayList<Long>(mLastFolderIdList);
            mDelFolderIdList.removeAll(ids);
        }

        /**
         * The mail app syncs its accounts itself; the provider takes no sync requests.
         */
        @Override
        public boolean syncAccount(long syncType) {
            return false;
        }

        @Override
        public void refreshFolders() {
            refreshFolderIdList();
            getFolderPathNameList();
        }

        @Override
        public ArrayList<Long> getNewFolderList() {
            return mNewFolderIdList;
        }

        @Override
        public ArrayList<Long> getDelFolderList() {
            return mDelFolderIdList;
        }
    }
}
