/*
 * Adds contacts to a named contact group and maps built-in group names to localized labels.
 * addContactsToGroup copies the caller's list and passes it to updateGroup, which hands the work
 * to GroupMemberUpdater.updateMembers.
 */
package com.htc.lib1.phonecontacts.HEPOnly;

import android.content.Context;
import android.text.TextUtils;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.phonecontacts.R;

import java.util.ArrayList;

public class GroupUtils {
	static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    public static boolean addContactsToGroup(Context context,String groupName,ArrayList contactsArray) {
       // A null or empty name returns false before any update. Any other name returns true,
       // because the result of the update is not checked.
       if (TextUtils.isEmpty(groupName)) {
            return false;
        }
        ArrayList copyOfmContactsArray = new ArrayList();
        ArrayList copyOfExistingMembers = new ArrayList();

        // The updater gets its own copy of the list; a null contactsArray makes addAll throw a
        // NullPointerException.
        copyOfmContactsArray.addAll(contactsArray);

        // The same name is passed as both the new and the original label, with an empty removal
        // list, so the group keeps its name and no members are removed.
        GroupUtils.updateGroup(context, copyOfmContactsArray,
        		copyOfExistingMembers, groupName, groupName);

        return true;
    }

    public static void updateGroup(Context context,ArrayList contactsToAdd,ArrayList contactsToRemove, String groupLabel, String originalLabel) {
        GroupMemberUpdater.updateMembers(context, contactsToAdd, contactsToRemove, groupLabel, originalLabel);
    }
    
    // Maps built-in group names to their localized display names; family, friends
    // and coworkers are only translated when groupsType is 1.
    public static final String getDisplayGroupName(Context context,String groupName,int groupsType){
    	CharSequence groupDisplayName = null;
    	   if(groupName != null && groupName.equals("Favorite_8656150684447252476_6727701920173350445")) {
               groupDisplayName = context.getText(R.string.favorite_group);
           }else if(groupName != null && groupName.equals("VIP")){
        	   groupDisplayName = context.getString(R.string.vip_group);
           }else if(groupName != null && groupName.equals("Family") 
        		   && groupsType == 1){
        	   groupDisplayName = context.getString(R.string.family_group);
           }else if(groupName != null && groupName.equals("Friends")
        		   && groupsType == 1){
        	   groupDisplayName = context.getString(R.string.friends_group);
           }else if(groupName != null && groupName.equals("Coworkers")
        		   && groupsType == 1){
        	   groupDisplayName = context.getString(R.string.coworkers_group);
           }else if(groupName != null && groupName.equals("Frequent Contacts")){
        	   groupDisplayName = context.getString(R.string.frequent_group);
           }
    	// Unmatched names come back unchanged, including null. For example, "Family" with
    	// groupsType 0 returns "Family".
    	return groupDisplayName == null ? groupName : groupDisplayName.toString();
    }
    
}
