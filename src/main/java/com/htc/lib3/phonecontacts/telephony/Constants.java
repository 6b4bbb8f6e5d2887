/*
 * Exposes telephony constants by looking up fields of internal Android telephony classes by name
 * at run time, not at compile time. Each nested class computes its fields once, when that class is
 * first initialized.
 */
package com.htc.lib3.phonecontacts.telephony;

public class Constants {
	
	/**
	 * Looks up fieldName on the class named cls; any exception from the lookup or the String cast,
	 * such as a missing field or a non-String value, is swallowed and null is returned.
	 */
	public static String getStringFieldValue(String cls, String fieldName){
		String value = null;
		try{
			value = (String)HtcReflector.invokeField(cls, fieldName);
		}catch(Exception ex){
			// field missing or inaccessible: fall back to null
			;
		}
		return value;
	}
	
	public static Integer getIntFieldValue(String cls, String fieldName){
		// -1 is the fallback: if the lookup throws, or the value is not an Integer, the method
		// returns -1.
		Integer value = -1;
		try{
			value = (Integer)HtcReflector.invokeField(cls, fieldName);
		}catch(Exception ex){
			// field missing or inaccessible: fall back to -1
			;
		}
		return value;
	}
	

	public static class HtcIccCardConstants {

	    /**
	     * UICC TYPE
	     */
	    public static final int UICC_TYPE_2G = Constants.getIntFieldValue("com.android.internal.telephony.IccCardConstants", "UICC_TYPE_2G");
	    /**
	     * All three UICC types become -1 when their lookups fail, so they can then compare equal
	     * to each other.
	     */
	    public static final int UICC_TYPE_3G = Constants.getIntFieldValue("com.android.internal.telephony.IccCardConstants", "UICC_TYPE_3G");
	    public static final int UICC_TYPE_4G = Constants.getIntFieldValue("com.android.internal.telephony.IccCardConstants", "UICC_TYPE_4G");
	    public static final String INTENT_KEY_ICC_PROVISIONED = Constants.getStringFieldValue("com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_PROVISIONED");
	    public static final String INTENT_KEY_ICC_TYPE = Constants.getStringFieldValue("com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_TYPE");
	    public static final String INTENT_KEY_ICC_OPERATOR_NUMERIC = Constants.getStringFieldValue("com.android.internal.telephony.IccCardConstants", "INTENT_KEY_ICC_OPERATOR_NUMERIC");
	}

	public static class TelephonyIntent {
	    public static final String ACTION_EXTRA_SIM_STATE_CHANGED = Constants.getStringFieldValue("com.android.internal.telephony.TelephonyIntents", "ACTION_EXTRA_SIM_STATE_CHANGED");
    
	    /**
	     * Unlike the reflected fields, this and EXTRA_NETWORK_STATE are literals and never depend
	     * on platform classes.
	     */
	    public static final String ACTION_SIM_STATE_CHANGED_EXT = "com.htc.intent.action.SIM_STATE_CHANGED_EXT";
    
	    public static final String EXTRA_NETWORK_STATE = "networkState";
	}
}
