package com.htc.lib3.phonecontacts.telephony;

public class Constants$TelephonyIntent {
    /**
     * This is read by reflection when the class loads, and is null if the field cannot be read.
     */
    public static final String ACTION_EXTRA_SIM_STATE_CHANGED = Constants.getStringFieldValue("com.android.internal.telephony.TelephonyIntents", "ACTION_EXTRA_SIM_STATE_CHANGED");
    
    public static final String ACTION_SIM_STATE_CHANGED_EXT = "com.htc.intent.action.SIM_STATE_CHANGED_EXT";
    
    public static final String EXTRA_NETWORK_STATE = "networkState";
}
