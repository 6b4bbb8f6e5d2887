package com.htc.lib1.HtcMailLibFramework;

/**
 * Intent action strings for mail changes, new-mail notices and account removal. Senders and
 * receivers must use exactly these values.
 */
public class MailIntent {
    
    /** Action for mail data changes */      
    public static final String ACTION_HTC_MAIL_CHANGE = "com.htc.android.mail.intent.change";
    
    /** Action to cancel notification*/      
    public static final String ACTION_CANCEL_NOTIFIY = "com.htc.android.mail.intent.action.ACTION_CANCEL_NOTIFIY";
    
    /** Use this action to monitor new mail*/      
    public static final String ACTION_HTC_NOTIFY_NEW_MAIL = "com.htc.mail.NOTIFY_NEW_MAIL";
    
    /** Use this action to monitor eas account was removed */      
    public static final String ACTION_HTC_EAS_ACCOUNT_REMOVED = "com.htc.mail.eas.accountRemoved";
}
