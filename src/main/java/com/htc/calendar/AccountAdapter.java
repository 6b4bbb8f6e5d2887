/*
 * List adapter that fills each row with an account's display name and account-type icon. getView
 * inflates the row layout given to the constructor on first use and caches the row's text and icon
 * views in a ViewHolder tag. It then reads the AccountList entry at that position from the same
 * list handed to the superclass. The icon comes from IconTools by account type; when that lookup
 * yields null, the icon view is left untouched, so a recycled row keeps its earlier drawable.
 */
package com.htc.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.IconTools;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemColorIcon;

import java.util.ArrayList;

/**
 * Rows are built from AccountList items, and each row keeps its account type as a
 * view tag so that item clicks can tell the types apart.
 */
public class AccountAdapter extends ArrayAdapter{
    private LayoutInflater inflater;
    private Context context;
    private ArrayList accountList;
    private int layoutResId;
    private static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * The resource id passed here is the whole row layout inflated in getView, and the list is
     * kept so getView can index it directly.
     */
    public AccountAdapter(Context context, int textViewResourceId, ArrayList accountList) {
        super(context, textViewResourceId,accountList);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.accountList = accountList;
        this.layoutResId = textViewResourceId;
    }
    
    /**
     * Returns whatever IconTools gives for the type, which may be null, so the caller has to check
     * before applying it.
     */
    private Drawable getAccountTypeIcon(String accountType){
    
        Drawable icon =null;
        
        icon = IconTools.getTypeIconByAccountType(context, accountType);
        
        return icon;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    
        ViewHolder holder;
        
        // Only a freshly inflated row gets a new holder with its findViewById lookups; recycled
        // rows reuse the holder stored under R.id.holder, so the lookups run once per row view.
        if (convertView == null) {
            convertView =inflater.inflate(layoutResId, parent, false);
                
            holder = new ViewHolder();
                
            holder.textView = (HtcListItem2LineText)convertView.findViewById(R.id.accountName);
            holder.colorIcon  = (HtcListItemColorIcon) convertView.findViewById(R.id.accountLogo);
                
            convertView.setTag(R.id.holder, holder);
        }else {
                holder = (ViewHolder) convertView.getTag(R.id.holder);
        }
        
        if ((convertView != null) && (convertView instanceof ViewGroup)) {
  
                // The cast means the list must hold only AccountList objects; a null entry skips
                // filling the row and leaves no account type tag on it.
                AccountList itemData = (AccountList) this.accountList.get(position);
                if (itemData != null) {
                    if(DEBUG) Log.v("AccountAdapter","mAccountTypeList is :" + itemData.getAccountType() );
                    
                    if (holder != null) {
                        if (holder.textView != null) {
                            holder.textView.setPrimaryText(itemData.getDisplayName());
                            // The second text line is hidden so each row shows only the account
                            // name.
                            holder.textView.setSecondaryTextVisibility(View.GONE);
                        }
        
                        if (holder.colorIcon != null) {
                            Drawable icon = getAccountTypeIcon(itemData.getAccountType());
                            if (icon != null) {
                                holder.colorIcon.setColorIconImageDrawable(icon);
                            }
                        }
                    }
                    //Save account type for on-item-click operation.
                    convertView.setTag(R.id.accountTypeList, itemData.getAccountType());
                } else {
                    Log.v("AccountAdapter","AccountTypeList itemData is empty." );                      
                }
        }
        return convertView;
    }

    /**
     * Immutable pair of the account type key and the label shown in the row; the type string is
     * what click handling compares against.
     */
    public static class AccountList {
  
      final String accountType;  
  
      final String displayName;  

      public AccountList(String accountType, String displayName){  
             this.accountType = accountType;
             this.displayName = displayName;
         }  
      
      public String getAccountType(){
          return this.accountType;
      }
      public String getDisplayName(){
          return this.displayName;
      }
  }

}
