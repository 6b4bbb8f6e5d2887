package com.htc.calendar;

/**
 * Holds an account type and the name shown for it in the add-account list. Both are fixed at
 * construction.
 */
public class AccountAdapter$AccountList {
  
      final String accountType;  
  
      final String displayName;  

      public AccountAdapter$AccountList(String accountType, String displayName){  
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
