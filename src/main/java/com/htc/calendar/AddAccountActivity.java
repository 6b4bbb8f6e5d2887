/*
 * Screen that lists the account types the user can add and starts the matching sign-in flow when
 * one is tapped. onCreate resolves localized labels, then applyPendingThemeRefresh loads the
 * device's authenticator types once and builds the entries, adding each only when its
 * authenticator is registered and a HtcUtils check passes. A tap reads the account type stored in
 * the row's tag and opens the mail app's Exchange settings screen, asks AccountManager to add a
 * Google account, or sends the family sign-in intent. onActivityResult hands a sign-in result back
 * to the caller and closes the screen.
 */
package com.htc.calendar;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddAccountActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{
    private AccountAdapter adapter;
    private HtcListView listView;
    private ArrayList accountList;
    private Context appContext;
    /**
     * Request code shared by both mail-app launches; onActivityResult forwards the result only for
     * this code.
     */
    private final int SIGN_IN_Reques_Code =1;
    /**
     * These defaults are replaced by localized strings in onCreate before any list entry is built.
     */
    private String googleAccountName = "Google Account";
    private String familyAccountName = "Family Account";
    private String exchange_name = "Microsoft Exchange ActiveSync";
    private String windowslive_name = "Windows Hotmail";
    private final String EXTRA_MAIL_EAS_ACCOUNTTYPE = "extra.mail.eas.account_type";
    private final String EXCHANGE_SETTINGS_CLASS_NAME = "com.htc.android.mail.easclient.ExchangeSvrSetting";
    public static final String STR_Family_Activity = "com.htc.family.Launcher";
    public static final String STR_FAMILY_ACTION = "com.htc.family.SIGN_IN";
    public static final String EMAIL_PROVIDER_NAME = "Exchange";
    public static final String EMAIL_PROVIDER_NAME_WINDOWS_LIVE = "WindowsLive";
    private final int EXCHANGE_REQUEST_CODE = 101;
    /**
     * Authenticator descriptions keyed by account type string, filled once by
     * loadAuthenticatorTypes and queried by hasAuthenticator.
     */
    private Map authenticatorTypeMap = null;
    
      @Override
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.add_account_screen);
          setActivityBackground();
          
          listView = (HtcListView) this.findViewById(R.id.AccountListView);
          Resources res = getResources();
          // Labels must be loaded before applyPendingThemeRefresh, because each list entry
          // captures the label string at the moment it is created.
          windowslive_name = res.getString(R.string.windowslive_account);
          exchange_name = res.getString(R.string.exchange_account);
          googleAccountName = res.getString(R.string.google_account);        
          familyAccountName = res.getString(R.string.family_account);
      
          // loadAuthenticatorTypes reads AccountManager through appContext, so this assignment has
          // to come before applyPendingThemeRefresh.
          appContext = getApplicationContext();
          
          setActionBarBackUpEnabled(true);
          setActionbarPrimaryText(getString(R.string.add_account_string));
          applyPendingThemeRefresh();

          
          if(accountList != null){
              adapter = new AccountAdapter(appContext, R.layout.add_account_screen_item, accountList);
              listView.setAdapter(adapter);
              listView.setOnItemClickListener(this);
          }else {
              Log.v("AddAccountActivity","No avaliable APs." );
          }
      }
      
      @Override  
      protected void onActivityResult(int requestCode, int resultCode, Intent data){
          // Any returning activity ends this screen; only a sign-in result is passed on, with its
          // result code and data unchanged.
          if (requestCode == SIGN_IN_Reques_Code) {
              setResult(resultCode, data);
          }
              finish();
      }

      public void onItemClick(AdapterView parent, View view, int position, long id) {
          if(view != null){
              // This is the tag set by AccountAdapter.getView. Each comparison below calls equals
              // on the HtcExCalendar value, so a null tag simply matches no branch.
              String accountType = (String)view.getTag(R.id.accountTypeList);
              
              if (HtcExCalendar.getHtcEasAccountType().equals(accountType)) {
                  Intent intent = new Intent();
                  intent.setComponent(new ComponentName("com.htc.android.mail",
                          EXCHANGE_SETTINGS_CLASS_NAME));
                  // Both mail-app branches open the same settings class and differ only in this
                  // provider extra, Exchange versus WindowsLive.
                  intent.putExtra(EXTRA_MAIL_EAS_ACCOUNTTYPE, EMAIL_PROVIDER_NAME);
                  startActivityForResult(intent, SIGN_IN_Reques_Code);
              } else if(HtcExCalendar.getHtcWindowsLiveAccountType().equals(accountType)){
                  Intent intent = new Intent();
                  intent.setComponent(new ComponentName("com.htc.android.mail",
                          EXCHANGE_SETTINGS_CLASS_NAME));                  
                  intent.putExtra(EXTRA_MAIL_EAS_ACCOUNTTYPE, EMAIL_PROVIDER_NAME_WINDOWS_LIVE);
                  startActivityForResult(intent, SIGN_IN_Reques_Code);
                  
              } else if(HtcExCalendar.getGoogleAccountType().equals(accountType)){
                  final AccountManager accountManager = AccountManager.get(this);
                  // addAccount returns at once and AddAccountCallback receives the outcome later;
                  // this screen finishes right after starting the request instead of waiting for
                  // it.
                  accountManager.addAccount(
                                                HtcExCalendar.getGoogleAccountType(),
                                                null /* authTokenType */,
                                                null /* requiredFeatures */,
                                                null /* addAccountOptions */,
                                                this, /* activity */
                                                new AddAccountCallback(this),
                                                null /* handler */);                      
                  finish();
              } else if(HtcExCalendar.getHtcFamilyAccountType().equals(accountType)){
                  // Unlike the other branches, this uses startActivity, so no result comes back
                  // and the screen stays open.
                  Intent intent = new Intent(AddAccountActivity.STR_FAMILY_ACTION);
                  intent.putExtra("com.htc.family.key_extra_launch_by acount",true);
                  startActivity(intent);                
              }
          }
      }
  	
      /**
       * The list is built only once per instance, in a fixed order of Exchange, Windows Live,
       * Google, then family. Each entry is gated by a registered authenticator and by its HtcUtils
       * check.
       */
      private void applyPendingThemeRefresh()
  	{
          loadAuthenticatorTypes();
          if (accountList == null) {
              accountList = new ArrayList();
    
              if (hasAuthenticator(HtcExCalendar.getHtcEasAccountType()) && HtcUtils.isMailExist(this)){
                     accountList.add(new AccountAdapter.AccountList(HtcExCalendar.getHtcEasAccountType(),exchange_name));
              }
              if (hasAuthenticator(HtcExCalendar.getHtcWindowsLiveAccountType()) && HtcUtils.isMailExist(this)){
                  accountList.add(new AccountAdapter.AccountList(HtcExCalendar.getHtcWindowsLiveAccountType(),windowslive_name));
              }
              if (hasAuthenticator(HtcExCalendar.getGoogleAccountType()) && HtcUtils.isGMailExist(this)){
                     accountList.add(new AccountAdapter.AccountList(HtcExCalendar.getGoogleAccountType(),googleAccountName)); 
              }
              if (hasAuthenticator(HtcExCalendar.getHtcFamilyAccountType()) && HtcUtils.isFamilyExist(this)){
                     accountList.add(new AccountAdapter.AccountList(HtcExCalendar.getHtcFamilyAccountType(),familyAccountName));
              }
      }
  	}
	
      private void loadAuthenticatorTypes() {
          if (authenticatorTypeMap == null) {
              authenticatorTypeMap = new HashMap();

              AuthenticatorDescription[] types = AccountManager.get(appContext).getAuthenticatorTypes();   
              // A repeated type overwrites the earlier description, which is harmless because
              // hasAuthenticator checks only whether the key is present.
              for (int i = 0; i < types.length; i++) {  
                  // Put authenticator into map.
                  authenticatorTypeMap.put(types[i].type, types[i]);
              }
          }
      }
      
      private boolean hasAuthenticator(final String type) {
          // Returns false until loadAuthenticatorTypes has run, so the map must be loaded before
          // any check.
          return (authenticatorTypeMap != null) && (authenticatorTypeMap.containsKey(type));
      }
}
