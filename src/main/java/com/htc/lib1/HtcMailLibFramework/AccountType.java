/*
 * Integer codes for mail account protocols and connection security, with predicates that each
 * compare a type code against one protocol.
 */
package com.htc.lib1.HtcMailLibFramework;

public class AccountType {
    /**
     * -1 marks an undetermined type, and none of the predicates return true for it.
     */
    public static final int MAIL_TYPE_UNKNOWN = -1;
    
    public static final int MAIL_TYPE_POP3 = 0;
    public static final int MAIL_TYPE_APOP = 1;
    public static final int MAIL_TYPE_IMAP = 2;
    public static final int MAIL_TYPE_SMTP = 3;
    
    public static final int MAIL_TYPE_EXCHANGE = 4;

    /**
     * CombinedAccount passes this type for its aggregate account.
     */
    public static final int MAIL_TYPE_ALL = 5;
    
    /**
     * Security codes are numbered separately from the type codes, so the values 0 to 2 appear in
     * both sets.
     */
    public static final int MAIL_ACCOUNT_SECURITY_NONE = 0;
    public static final int MAIL_ACCOUNT_SECURITY_SSL = 1;
    public static final int MAIL_ACCOUNT_SECURITY_TLS = 2;

    public static final boolean isIMAP4(int type) {
        return (MAIL_TYPE_IMAP == type)? true:false;
    }

    public static final boolean isExchange(int type) {
        return (MAIL_TYPE_EXCHANGE == type)? true:false;
    }
    
    public static final boolean isPOP3(int type) {
        return (MAIL_TYPE_POP3 == type)? true:false;
    }

    public static final boolean isSMTP(int type) {
        return (MAIL_TYPE_SMTP == type)? true:false;
    }
    
    public static final boolean isAPOP(int type) {
        return (MAIL_TYPE_APOP == type)? true:false;
    }
    
}
