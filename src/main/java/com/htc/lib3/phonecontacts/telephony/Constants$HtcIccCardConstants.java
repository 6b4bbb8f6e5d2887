package com.htc.lib3.phonecontacts.telephony;

/**
 * These values are read by reflection once, when the class loads. Ints fall back to -1 and Strings
 * to null. They are not compile-time constants, so they cannot be switch case labels.
 */
public class Constants$HtcIccCardConstants {

    /**
     * UICC TYPE
     */
    public static final int UICC_TYPE_2G = Constants.getIntFieldValue("com.android.internal.telephony.IccCardConstants", "UICC_TYPE_2G");
    public static final int UICC_TYPE_3G = Constants.getIntFieldValue("com.android.internal.telephony.IccCardConstants", "UICC_TYPE_3G");
    public static final int UICC_TYPE_4G = Constants.getIntFieldValue("com.android.internal.telephony.IccCardConstants", "UICC_TYPE_4G");
    public static final String INTENT_KEY_ICC_PROVISIONED = Constants.getStringFieldValue("com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_PROVISIONED");
    public static final String INTENT_KEY_ICC_TYPE = Constants.getStringFieldValue("com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_TYPE");
    public static final String INTENT_KEY_ICC_OPERATOR_NUMERIC = Constants.getStringFieldValue("com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_OPERATOR_NUMERIC");
}
