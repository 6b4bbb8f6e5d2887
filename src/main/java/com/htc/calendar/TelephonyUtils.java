/*
 * Reports whether a call is in progress by asking TelecomManager. It answers false for a null
 * context or when the query throws SecurityException.
 */
package com.htc.calendar;

import android.content.Context;
import android.telecom.TelecomManager;
import android.util.Log;

public class TelephonyUtils {
    public static boolean isInCallState(Context context) {
        boolean isInCall = false;
        if (context == null) {
            Log.d("TelephonyUtils", "isInCallState(), context is null, return false");
            return false;
        }

        try {
            TelecomManager telecomMgr =
                    (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            isInCall = telecomMgr.isInCall();
        } catch (SecurityException se) {
            Log.d("TelephonyUtils", "SecurityException! isInCall return false",se);
        }
        return isInCall;
    }
}
