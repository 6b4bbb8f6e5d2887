package com.htc.lib3.phonecontacts.telephony;

public class Constants {
	
	public static String getStringFieldValue(String cls, String fieldName){
		String value = null;
		try{
			// A field that is not a String throws ClassCastException, which is caught here and
			// gives null.
			value = (String)HtcReflector.invokeField(cls, fieldName);
		}catch(Exception ex){
			// field missing or inaccessible: fall back to null
			;
		}
		return value;
	}
	
	public static Integer getIntFieldValue(String cls, String fieldName){
		Integer value = -1;
		try{
			// A field that is not an Integer throws ClassCastException, which is caught here and
			// gives -1.
			value = (Integer)HtcReflector.invokeField(cls, fieldName);
		}catch(Exception ex){
			// field missing or inaccessible: fall back to -1
			;
		}
		return value;
	}
	
}
