/*
 * A MailAccount that stands for all the real accounts at once, created with the combined account
 * id and MAIL_TYPE_ALL. Its operations fan out or delegate through MailManager. Syncing repeats
 * the sync on each account's matching folder, sending goes through the default account, and unread
 * counts come from the manager. Message queries select the matching folder of every account. Its
 * folders are five virtual ones keyed by fixed path ids near Integer.MAX_VALUE, and they are built
 * on demand and cached in folderPathNameList under folderPathNameListLock.
 */
package com.htc.lib1.HtcMailLibFramework;

import android.content.Context;
import android.util.Log;

import com.htc.lib1.HtcMailLibFramework.util.BaseStone;

import java.util.ArrayList;
import java.util.Iterator;

public class CombinedAccount extends MailAccount {
    private static final boolean debug = MailManager.MAIL_OBJ_DEBUG;     

    public CombinedAccount(Context context, String name, String emailAddress, int colorIndex, int defaultFolderId, int draftFolderId, int outFolderId, int sentFolderId, int trashFolderId) {
        // The folder ids reach MailAccount in trash, sent, draft, out order, with -1 in the slot
        // before colorIndex and an empty string as the fourth argument.
        super(context, MailManager.getCombinedAccountId(), name, "", emailAddress, AccountType.MAIL_TYPE_ALL, defaultFolderId, trashFolderId, sentFolderId, draftFolderId, outFolderId, -1, colorIndex);
    }
    
    @Override
    public boolean syncAccount(long fldPathId) {
        ArrayList accountList = MailManager.getInstance(mContext).getAccounts();
        MailAccount account = null;
        
        if( accountList!=null ){
            for( Iterator it = accountList.iterator(); it.hasNext(); ){
                account = (MailAccount)it.next();
                long folderId = account.getFolderId((int)fldPathId);
                if( folderId!=-1 ){
                    account.syncAccount(folderId);
                }
                else{
                    Log.e("CombinedAccount", "syncAccount, can't find folder:"+fldPathId);
                }
            }
        }
        
        return true;
    }
    
    @Override
    public boolean sendMail(MailMessage sendingMail) {
        // With no default account, false is returned and nothing is sent.
        MailAccount account = MailManager.getInstance(mContext).getDefaultAccount();
        if( account ==null ){
            return false;
        }
        return account.sendMail(sendingMail);
    }
    
    @Override
    public int getUnreadMail(){
        return MailManager.getInstance(mContext).getAllUnreadMail();
    }
    
    @Override
    public String getMessagesWhere(long fldType) {
        ArrayList accounts = null;
        // Builds " _mailboxId in (id1,id2,...,-1) AND _del=-1 "; for example, folder ids 12 and 30
        // give " _mailboxId in (12,30,-1) AND _del=-1 ". The trailing -1 keeps the list valid when
        // there are no accounts.
        int fldPathId = (int)fldType;
        accounts = MailManager.getInstance(mContext).getAccountList();
        StringBuilder whereClause = new StringBuilder(" _mailboxId");
        
        whereClause.append("" + " in (");
        if( accounts!=null ){
            for( Iterator it = accounts.iterator(); it.hasNext(); ){
                MailAccount _account = (MailAccount)it.next();
                whereClause.append(_account.getFolderId(fldPathId)+",");
            }
        }
        whereClause.append("-1");
        whereClause.append(")");
        whereClause.append(" AND _del=-1 ");
        
        return whereClause.toString();
    }
    
    @Override
    public String getFoldersWhere() {
        // combined folder ids of inbox, drafts, outbox, sent and trash
        StringBuilder whereClause_default = new StringBuilder("_defaultfolder");
        // Lists the five virtual path ids, Integer.MAX_VALUE (2147483647) down to 2147483643, so
        // folder rows tagged with any of them match.
        whereClause_default.append(" in (");
        whereClause_default.append(Integer.MAX_VALUE); 
        whereClause_default.append(","+2147483644);
        whereClause_default.append(","+2147483643);
        whereClause_default.append(","+2147483645);
        whereClause_default.append(","+2147483646);
        whereClause_default.append(")");
        
        return whereClause_default.toString();
    }
    
    @Override
    public String[] getFolderPathNameList() {
        // A cached non-empty list is turned into the returned array right away, without rebuilding
        // the folders.
        synchronized(folderPathNameListLock) {
            if (null != folderPathNameList && folderPathNameList.size() > 0) {
                String[] folderPathNameList = buildFolderPathNameArray();
                return folderPathNameList;
            }
        }
        
        // These three arrays and folderPathId are parallel: entry i gives the resource name for
        // the full name, the resource name for the short name, and the fallback text for the same
        // folder.
        String folderName[] = { 
                "common_mailbox_inbox_short", 
                "common_mailbox_trash_short",  
                "mailbox_sent", 
                "common_mailbox_drafts_short", 
                "common_mailbox_out_short"};
        
        // fallback names used when a string resource can't be found
        String folderDisplayName[] = { 
                "Inbox", 
                "Trash",
                "Sent", 
                "Drafts", 
                "Outbox"};

        String folderShortName[] = { 
                "common_mailbox_inbox_short", 
                "common_mailbox_trash_short",
                "mailbox_sent", 
                "common_mailbox_drafts_short", 
                "common_mailbox_out_short"};
        
        // Path ids by position are Inbox Integer.MAX_VALUE, Trash 2147483646, Sent 2147483645,
        // Drafts 2147483644 and Outbox 2147483643, and each Folder gets the same value in three id
        // slots.
        int folderPathId[] = { 
                Integer.MAX_VALUE, 
                2147483646, 
                2147483645, 
                2147483644, 
                2147483643};
        
        ArrayList<Folder> folderPathNameList = new ArrayList<Folder>();
        for(int i=0; i<folderName.length; i++){
            String fullName = BaseStone.covertStringResId(mContext, folderName[i]);
            
            // A null lookup means no resource matched, so the fallback text at the same index is
            // used and the miss is logged.
            if( fullName==null ){
                Log.e("CombinedAccount", "getFolderPathNameList> can't find folder name by "+folderName[i]);
                fullName = folderDisplayName[i];
            }
            
            String shortName = BaseStone.covertStringResId(mContext, folderShortName[i]);
            if( shortName==null ){
                Log.e("CombinedAccount", "getFolderPathNameList> can't find folder short name by "+folderShortName[i]);
                shortName = folderDisplayName[i];
            }
            
            folderPathNameList.add(
                    new Folder(mContext, this, null, fullName, shortName, folderPathId[i], folderPathId[i], folderPathId[i], 0 ));
        }
        
        // The finished list is copied into the shared field under the lock, replacing any earlier
        // cache, before the array is built from it.
        synchronized(folderPathNameListLock) {
            this.folderPathNameList = new ArrayList();
            for (Folder folderPathName : folderPathNameList) {
                this.folderPathNameList.add(folderPathName);
            }
        }

        String[] folderList = buildFolderPathNameArray();
        return folderList;
    }

    @Override
    public void refreshFolderIdList() {
        // do nothing
    }

    @Override
    public ArrayList getNewFolderList() {
        // Returns the shared list emptied, so callers always see no new folders; the same list
        // object is reused on every call.
        if( mNewFolderIdList==null ){
            mNewFolderIdList = new ArrayList();
        }
        
        mNewFolderIdList.clear();
        
        return mNewFolderIdList;
    }

    @Override
    public ArrayList getDelFolderList() {
        // Like getNewFolderList, this reuses one list and always returns it empty.
        if( mDelFolderIdList==null ){
            mDelFolderIdList = new ArrayList();
        }
        
        mDelFolderIdList.clear();
        
        return mDelFolderIdList;
    }

    @Override
    public void refreshFolders() {
        // do nothing
    }

}
