/*
 * Models one mail account: it holds the account's identity and special-folder ids, looks up its
 * Folder objects, reads account data through the ContentResolver and forwards sync, message and
 * folder events to one IAccountListener. Subclasses supply unread counts, sending, folder loading
 * and the folder-id lists through the abstract methods. Folder lookups first check
 * hasLoadedFolders(), then scan folderPathNameList while holding folderPathNameListLock. release()
 * and finalize() take the same lock before tearing the list down. A combined account holds no
 * member folders itself: getFolder(long) searches every account from MailManager and maps a hit to
 * the combined folder of the same type.
 */
package com.htc.lib1.HtcMailLibFramework;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class MailAccount {
    protected Context mContext = null;

    /**
     * Compared with MailManager.getCombinedAccountId() to detect the combined account, and passed
     * as the account id to every listener callback.
     */
    protected long mId = -1; //account id    /*_id*/

    protected String mName = null; //account name

    protected String mTitle = null;

    protected String mEmailAddress = null;

    protected int mProtocol = -1;

    /**
     * These five special-folder ids are what getFolderId() returns for the type values
     * Integer.MAX_VALUE down to Integer.MAX_VALUE-4.
     */
    protected int mDefaultFolderId = -1;

    protected int mTrashFolderId = -1;

    protected int mSentFolderId = -1;

    protected int mDraftFolderId = -1;

    protected int mOutFolderId = -1;

    /**
     * Only the value 1 counts as default in isDefaultAccount(); setDefaultAccount() and
     * resetDefaultAccount() switch between 1 and 0.
     */
    protected int mDefaultAccount = 0;

    protected int mColorIndex = -1;
    
    protected IAccountListener mAccountListener = null;

    /**
     * Lookups, release() and finalize() touch this list only while holding folderPathNameListLock.
     */
    protected ArrayList<Folder> folderPathNameList = null;
    
    protected Object folderPathNameListLock = new Object();
    
    protected Folder mRootFolder = null;
    
    /**
     * These four id lists are only cleared and nulled here, in release().
     */
    protected ArrayList<Long> mFolderIdList = null;
    
    protected ArrayList<Long> mLastFolderIdList = null;
    
    protected ArrayList<Long> mNewFolderIdList = null;
    
    protected ArrayList<Long> mDelFolderIdList = null;   
    
    /**
     * release() sets this back to true, so the next folder-id query after a release behaves like
     * the first one.
     */
    protected boolean mIsFolderIdListFirstTimeQuery = true;
    
    private static final boolean debugLogging = MailManager.MAIL_OBJ_DEBUG;
    
    /**
     * Set by handleSyncStart(), cleared by handleSyncFinished() and read by isInSyncState().
     */
    private boolean syncing = false;
    
    public MailAccount(Context context, long accountId, String name, String title, String emailAddress, int protocol, int defaultFolderId
            , int trashFolderId, int sentFolderId, int draftFolderId, int outFolderId, int defaultAccount, int colorIndex) {
        mContext = context;
        mId = accountId;
        // A null name, title or address is stored as an empty string, so the getters never hand
        // back null for a null argument.
        mName = null == name ? "" : name;
        mTitle = null == title ? "" : title;
        mEmailAddress = null == emailAddress ? "" : emailAddress;
        mProtocol = protocol;
        mDefaultFolderId = defaultFolderId;
        mTrashFolderId = trashFolderId;
        mSentFolderId = sentFolderId;
        mDraftFolderId = draftFolderId;
        mOutFolderId = outFolderId;
        mDefaultAccount = defaultAccount;
        mColorIndex = colorIndex;
        // Runs after every field is assigned, so the subclass implementation can see the account
        // id and the folder ids.
        refreshFolderIdList();
    }
    
    /**
     * Get account ID.
     *
     * @return account ID
     */
    public long getId() {
        return mId;
    }
    
    /**
     * Get account name.
     *
     * @return account name.
     */
    public String getName() {
        return mName;
    }
    
    /**
     * Get account title.
     *
     * @return account title.
     */
    public String getTitle() {
        return mTitle;
    }
    
    public String getEmailAddress() {
        return mEmailAddress;
    }
    
    public int getProtocol() {
        return mProtocol;
    }
    
    public boolean isCombinedAccount() {
        return (mId == MailManager.getCombinedAccountId());
    }
    
    public int getDefaultFolderId() {
        return mDefaultFolderId;
    }
    
    /**
     * Returns the same id as getDefaultFolderId(), because the default folder is treated as the
     * inbox.
     */
    public int getInBoxFolderId() {
        return mDefaultFolderId;
    }
    
    public int getTrashFolderId() {
        return mTrashFolderId;
    }

    public int getSentFolderId() {
        return mSentFolderId;
    }
    
    public int getDraftFolderId() {
        return mDraftFolderId;
    }
    
    public int getOutFolderId() {
        return mOutFolderId;
    }
    
    /**
     * Maps a type value to a special-folder id, for example Integer.MAX_VALUE-2 gives
     * mSentFolderId; any other value gives -1.
     */
    public int getFolderId(int folderType) {
        int folderId = -1;
        if (Integer.MAX_VALUE == folderType)
            folderId = mDefaultFolderId;
        else if (Integer.MAX_VALUE-1 == folderType)
            folderId = mTrashFolderId;
        else if (Integer.MAX_VALUE-2 == folderType)
            folderId = mSentFolderId;
        else if (Integer.MAX_VALUE-3 == folderType)
            folderId = mDraftFolderId;
        else if (Integer.MAX_VALUE-4 == folderType)
            folderId = mOutFolderId;
        return folderId;
    }
    
    /**
     * Get defaults mailbox.
     *
     * @return default mailbox.
     */
    public com.htc.lib1.HtcMailLibFramework.Folder getDefaultFolder() {
        com.htc.lib1.HtcMailLibFramework.Folder retFolder = null;

        // Without loaded folders there is nothing to search, so this returns null.
        if(!hasLoadedFolders()) {
            return retFolder;
        }

        synchronized(folderPathNameListLock) {
            if (folderPathNameList != null) {
                for (Folder folder : folderPathNameList) {
                    if (mDefaultFolderId == folder.getFolderId()) {
                        retFolder = folder;
                        break;
                    }
                }
            }

        }

        return retFolder;
    }
    
    /**
     * Get color index of this account.
     *
     * @return color index of this account.
     */
    public int getColorIndex() {
        return mColorIndex;
    }
    
    /**
     * To check whether this account is default account or not.
     *
     * @return true for default or false for not.
     */
    public boolean isDefaultAccount() {
        return (mDefaultAccount == 1);
    }
    
    
    /**
     * Set this account to default.
     */
    public void setDefaultAccount() {
        mDefaultAccount = 1;
    }

    /**
     * Reset this account to not default.
     */
    public void resetDefaultAccount() {
        mDefaultAccount = 0;
    }
    
    /**
     * Register listeners for specific account, such as new mails.
     *
     * @param listener IAccountListener
     */
    public void setAccountListener(final IAccountListener listener) {
        mAccountListener = listener;
    }
    
    
    /**
     * Get unread mail counts.
     *
     * @return unread mail counts.
     */
    public abstract int getUnreadMail();
    
    public abstract String getMessagesWhere(long folderId);
    
    public abstract String[] getFolderPathNameList();
    
    public abstract String getFoldersWhere();
    
    public abstract boolean sendMail(final MailMessage mail);
    
    public abstract void refreshFolderIdList();
    
    /**
     * Reports one onNewMessages call with the total count, then one onMessageAdded call per
     * message. For a list of three, that is one call with count 3 and then three per-message
     * calls.
     */
    public void handleNewMessage(final ArrayList<Folder.BasicMessageInfo> newMsgList) {
    		if(debugLogging) {
    			Log.i("MailAccount", "handleNewMessage");
    		}
    		
        // The debug log above is written even when there is no listener or no list.
        if (null == mAccountListener || null == newMsgList) {
            return;
        }
        
        // An empty list sends no onNewMessages call, and the loop below sends nothing.
        if (newMsgList.size() > 0) {
            mAccountListener.onNewMessages(mId, newMsgList.size());
        }
        
        for (Folder.BasicMessageInfo msgInfo : newMsgList) {
            mAccountListener.onMessageAdded(mId, msgInfo.folderId, msgInfo.messageId, 0);
        }
    }
    
    /**
     * Sends only per-message onMessageDeleted calls; unlike handleNewMessage there is no summary
     * callback.
     */
    public void handleDelMessage(final ArrayList<Folder.BasicMessageInfo> delMsgList) {
        if (null == mAccountListener || null == delMsgList) {
            return;
        }
        
        for (Folder.BasicMessageInfo msgInfo : delMsgList) {
            mAccountListener.onMessageDeleted(mId, msgInfo.folderId, msgInfo.messageId, 0);
        }
    }
    
    public boolean isInSyncState() {
        return syncing;
    }
    
    private boolean hasLoadedFolders() {
        // True when the cached list is non-empty, or else when the subclass's
        // getFolderPathNameList() returns non-null.
        return (folderPathNameList != null && folderPathNameList.size() != 0) || getFolderPathNameList() != null;
    }
    
    /**
     * Get mailboxes by specific account.
     *
     * @return all mailboxes.
     */
    public ArrayList<Folder> getAllFolders() {
        if (!hasLoadedFolders()) {
            return null;
        }
        // Returns the field itself, not a copy, and without taking folderPathNameListLock.
        return folderPathNameList;
    }

    /**
     * Get mailbox by full folder name.
     *
     * @param folderName full folder path name to query Folder
     * @return Folder, return null if got nothing
     */
    public Folder getFolder(String folderName) {
        com.htc.lib1.HtcMailLibFramework.Folder retFolder = null;
        
        if (folderName == null || !hasLoadedFolders()) {
            return retFolder;
        }
        
        synchronized(folderPathNameListLock) {
            if (folderPathNameList != null) {
                for (Folder mbox : folderPathNameList) {
                    // compareTo means an exact, case-sensitive match on the full path name.
                    if (folderName.compareTo(mbox.getFolderPathName()) == 0) {
                        retFolder = mbox;
                        break;
                    }
                }
            }
        }
        
        return retFolder;
    }
    
    /**
     * Get Folder by FolderId.
     *
     * @param folderId Folder Id.
     * @return Folder.
     */
    public Folder getFolder(long folderId) {
        com.htc.lib1.HtcMailLibFramework.Folder retFolder = null;
        
        // -1 always selects the lazily created root folder, even before folders are loaded.
        if (folderId == -1) {
            retFolder = getRootFolder();
            return retFolder;
        }
        
        if(!hasLoadedFolders()) {
            return retFolder;
        }
        
        synchronized(folderPathNameListLock) {
            if (folderPathNameList != null) {
                for (Folder folder : folderPathNameList) {
                    if (folderId == folder.getFolderId()) {
                        retFolder = folder;
                        return retFolder;
                    }
                }
            }
        }
        
        // map a member account's folder to the combined account's folder of the same type
        if (isCombinedAccount()) {
            // A combined account found no match in its own list. Each member account is asked for
            // the id, and the first hit is mapped by folder type to this account's own folder.
            ArrayList<MailAccount> mailAccounts = MailManager.getInstance(mContext).getAccountList();
            for (MailAccount mailAccount : mailAccounts) {
                retFolder = mailAccount.getFolder(folderId);
                
                if (null != retFolder) {
                    if (retFolder.isInBoxFolder()) {
                        // 2147483647 equals Integer.MAX_VALUE, the inbox type in getFolderId().
                        // Drafts, outbox, sent and trash below use MAX_VALUE-3, -4, -2 and -1 in
                        // the same way.
                        return getFolder(2147483647L);
                    } else if (retFolder.isDraftFolder()) {
                        return getFolder(2147483644L);
                    } else if (retFolder.isOutFolder()) {
                        return getFolder(2147483643L);
                    } else if (retFolder.isSentFolder()) {
                        return getFolder(2147483645L);
                    } else if (retFolder.isTrashFolder()) {
                        return getFolder(2147483646L);
                    } else {
                        // A member folder that matches none of the five special types has no
                        // combined counterpart, so null is returned.
                        return null;
                    }
                }
            }
        }
        
        // Reaches here with null when no list entry matched and, for a combined account, no member
        // account had the id.
        return retFolder;
        
    }
    
    /**
     * Get the save time of last update.
     *
     * @return lastUpdateTime.
     */
    public long getAccountsUpdateTime() {
        long lastUpdateTime = 0;
        Cursor cursor = null;
        
        // A combined account has no row of its own in the accounts table, so it reports 0.
        if (isCombinedAccount()) {
            return lastUpdateTime;
        }
        
        ContentResolver resolver = mContext.getContentResolver();
        
        // Reads the _lastupdatetime column of the row whose _id is this account's id.
        cursor = resolver.query(MailUtils.sAccountsURI, new String[] {
                "_lastupdatetime"
        }, "_id=" + mId, null, null);

        // With no cursor or no matching row, the result stays 0.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastUpdateTime = cursor.getLong(cursor.getColumnIndex("_lastupdatetime"));
        }

        if (cursor != null) {
            cursor.close();
        }
        
        return lastUpdateTime;
    }
    
    /**
     * Request a sync of this account.
     *
     * @param syncType sync type
     */
    public abstract boolean syncAccount(long syncType);
    
    /**
     * Get default mailbox Id of the specific account.
     *
     * @return default mailbox Id.
     */
    public long getDefaultMailBoxId() {
        long id = -1;
        
        // Like getAccountsUpdateTime(), the combined account short-circuits, here to -1.
        if (isCombinedAccount()) {
            return id;
        }
        
        // Finds a mailbox row that belongs to this account and has the default folder id. The
        // result is -1 when no such row exists.
        Cursor cursor = mContext.getContentResolver().query(MailUtils.sMailBoxURI, new String[] {
                "_id"
        }, "_account=" + mId + " AND _id=" + mDefaultFolderId, null, null);
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        
        return id;
    }
    
    protected String [] buildFolderPathNameArray() {
        String[] folderPathNameArray = null;
        if(folderPathNameList != null) {
            int size = folderPathNameList.size();            
        
            // An empty list yields null rather than a zero-length array.
            if(size != 0) {
                folderPathNameArray = new String[size];
                for(int i=0; i<size; i++) {
                    try {
                        folderPathNameArray[i] = folderPathNameList.get(i).getFolderPathName();
                    } catch (Exception e) {
                        // On the first failure the loop stops, so entries from that index on stay
                        // null in the returned array.
                        Log.e("MailAccount", "MailAccount get folder path name exception", e);
                        break;
                    }
                }
            }
        }
        
        return folderPathNameArray;
    }

    @Override
    protected void finalize() throws Throwable {
        // Takes the same lock as the lookups before clearing and dropping the list.
        synchronized(folderPathNameListLock) {
            if (folderPathNameList != null) {
                folderPathNameList.clear();
            }
            folderPathNameList = null;
        }

        if (mRootFolder != null) {
            mRootFolder = null;
        }
        super.finalize();
    }
    
    public Folder getRootFolder() {
        if (null == mRootFolder) {
            // Built once, with the name "root" and folder id -1. This is the same id that
            // getFolder(long) treats as the root.
            mRootFolder = new Folder(mContext, this, null, "root", "root", -1, 0, 0, -1);
        }
        
        return mRootFolder;
    }

	public abstract void refreshFolders();
	
    /**
     * Query new mailboxes added or not
     * @return the new folder ID list
     */
	public abstract ArrayList<Long> getNewFolderList();
	
	/**
     * Query deleted mailboxes or not
     * @return the deleted folder ID list
     */
	public abstract ArrayList<Long> getDelFolderList();

    /**
     * Release MailAccount
     */
	public synchronized void release() {
	    // Each folder is released before the list is cleared. After this, hasLoadedFolders()
	    // depends only on getFolderPathNameList().
	    synchronized(folderPathNameListLock) {
	        if(folderPathNameList != null) {
	            for(Folder folder: folderPathNameList) {
	                folder.release();	            
	            }
	            folderPathNameList.clear();
	            folderPathNameList = null;
	        }
		}
		
		if(mRootFolder != null) {
		    // The root folder is released too, so a later getRootFolder() call builds a fresh one.
		    mRootFolder.release();
		    mRootFolder=null;
		}
		
    	if(mFolderIdList != null) {
    		mFolderIdList.clear();
    	}
    	mFolderIdList = null;
    	if(mLastFolderIdList != null) {
    		mLastFolderIdList.clear();
    	}
    	mLastFolderIdList = null;
    	if(mNewFolderIdList != null) {
    		mNewFolderIdList.clear();
    	}
    	mNewFolderIdList = null;
    	if(mDelFolderIdList != null) {
    		mDelFolderIdList.clear();
    	}
    	mDelFolderIdList = null;
    	
    	mIsFolderIdListFirstTimeQuery = true;
	}
	
    public void handleNewFolders(final ArrayList<Long> newFolderList) {
        if (null == mAccountListener || null == newFolderList) {
            return;
        }
        // One onFolderCreated call per id, each with this account's id and a trailing 0.
        for (Long folderId : newFolderList) {
            mAccountListener.onFolderCreated(mId, folderId, 0);
        }
    }
    
    public void handleDelFolders(final ArrayList<Long> delFolderList) {
        if (null == mAccountListener || null == delFolderList) {
            return;
        }
        // One onFolderDeleted call per id; a null listener or null list sends nothing.
        for (Long folderId : delFolderList) {
            mAccountListener.onFolderDeleted(mId, folderId, 0);
        }
    }
    
    public void handleSyncStart() {
    		// The flag is updated before the listener is told, so isInSyncState() is already true
    		// during onAccountSync.
    		syncing = true;
        if (mAccountListener != null) {
            mAccountListener.onAccountSync(mId);
        }
    }
    
    public void handleSyncFinished() {
    		// The flag is cleared even when no listener is registered.
    		syncing = false;
        if (mAccountListener != null) {
            mAccountListener.onAccountSyncCompleted(mId);
        }
    }
    
}
