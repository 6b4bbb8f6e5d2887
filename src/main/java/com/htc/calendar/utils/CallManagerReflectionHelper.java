/*
 * Reports whether the phone is idle by reflectively calling CallManager.getState(). The result is
 * compared with the first constant of the PhoneConstants.State enum. The CallManager class and
 * instance are resolved lazily and cached in static fields, and any reflection failure makes the
 * answer false.
 */
package com.htc.calendar.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class CallManagerReflectionHelper {
    private static String logTag = "CallManagerReflectionHelper";

    /**
     * Both fields are cached after the first successful lookup, so later calls skip Class.forName
     * and getInstance.
     */
    private static Class callManagerClass = null;
    private static Object callManagerInstance = null;

    private static void initCallManager() {
        try {
            if (callManagerClass == null)
                callManagerClass = Class.forName("com.android.internal.telephony.CallManager");
            if (callManagerInstance == null) {
                Method getInstance = callManagerClass.getMethod("getInstance");
                callManagerInstance = getInstance.invoke(null);
            }
        } catch (Exception e) {
            Log.e(logTag, "can not create CallManager instance");
        }
    }

    public static boolean isIdleState() {
        Object state = null;
        Object phoneConstantsEnumState = getPhoneIdleState();

        try {
            initCallManager();
            // If initCallManager failed, callManagerClass is null. The resulting exception is
            // caught, state stays null, and the method returns false.
            Method getInstance = callManagerClass.getDeclaredMethod("getState");
            state = getInstance.invoke(callManagerInstance);
        } catch (Exception e) {
            Log.d(logTag, "Can not check idle state :", e);
        } finally {
            Log.d(logTag, "isIdleState(), state:" + state + ", phoneConstantsEnumState:" + phoneConstantsEnumState);
        }

        // An unknown state counts as not idle.
        if (state == null || phoneConstantsEnumState == null) {
            Log.d(logTag, " state or phoneConstantsEnumState is null!");
            return false;
        }

        return state.equals(phoneConstantsEnumState);
    }

    private static Object getPhoneIdleState() {
        Object phoneConstantsEnumState = null;
        try {
            Class phoneConstantsClass = Class.forName("com.android.internal.telephony.PhoneConstants$State");
            Object[] enumIdleState = phoneConstantsClass.getEnumConstants();

            if (enumIdleState != null && enumIdleState.length > 0)
                phoneConstantsEnumState = enumIdleState[0];
        } catch (Exception e) {
            Log.d(logTag, "Can not get EnumIdleState :", e);
        }
        return phoneConstantsEnumState;
    }
}
