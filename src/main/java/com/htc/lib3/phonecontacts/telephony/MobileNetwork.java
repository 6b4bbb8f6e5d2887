package com.htc.lib3.phonecontacts.telephony;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.io.CharArrayWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Reads and writes the mobile data, roaming, roaming sound, data path and customization settings.
 * Each call first goes through setValue or getValueAsGivenClass, then falls back to hidden
 * platform calls or Settings where the code allows. Failures are thrown unchecked through
 * sneakyThrow.
 */
public class MobileNetwork {
    public static final String VERSION = "2016012701";
    public static final String NOTIFY_INTENT = "com.htc.intent.action.MOBILEDATA_MODE";
    public static final String INTENT_PERMISSION = "com.htc.permission.APP_PLATFORM";

    /**
     * Milliseconds to sleep before the next attempt, indexed by attempt number.
     */
    private static final long[] RETRY_DELAYS = { 700, 500, 400 };
    private static final long[] QUERY_RETRY_DELAYS = { 700, 500, 400 };

    // *** PUBLIC system/phone ***
    public static void setMobileData(Context context, MobileNetwork$Selection selection, MobileNetwork$Setting control, String privilege) {
        final int version = getSdkInt();
        Throwable caught = null;
        Throwable secureCaught = null;
        boolean notSupported = true;

        // *** update provider ***
        if (control == null) {
            secureCaught = new IllegalArgumentException(buildErrorMessage("write mobile data"));
        } else {
            // The provider is tried first, and only its failure leads to the platform fallbacks.
            caught = setValue(context, selection, "dataSetting", new MobileNetwork$Setting[] { control }, privilege);
            notSupported = caught != null;

            // *** fall back to the platform APIs ***
            if (notSupported && control.value != null) {
                // The fallbacks need an explicit on or off. A Setting with a null value that the
                // provider rejected ends with the provider's error.
                boolean offToOn = control.value;

                // *** write through TelephonyManager [Phase 1] ***
                if (notSupported && version >= VERSION_CODES.LOLLIPOP_MR1) {
                    Method secureMethod = null;
                    try {
                        // Phase 1 calls the hidden setDataEnabled(int, boolean) with 0 as the int
                        // argument. Each phase finds its method by reflection and marks success
                        // only after invoke returns.
                        secureMethod = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("setDataEnabled", new Class[]{int.class, boolean.class});
                        secureMethod.setAccessible(true);
                    } catch (Throwable ex) {
                        secureCaught = ex;
                    }
                    TelephonyManager secureTelephony = null;
                    if (secureMethod != null && secureCaught == null) {
                        try {
                            secureTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        } catch (Throwable ex) {
                            secureCaught = ex;
                        }
                    }
                    if (secureTelephony != null) {
                        try {
                            secureMethod.invoke(secureTelephony, 0, offToOn);
                            notSupported = false;
                        } catch (Throwable ex) {
                            secureCaught = unwrapInvocationException(ex);
                        }
                    }
                }

                // *** write through TelephonyManager [Phase 2] ***
                if (notSupported && version >= VERSION_CODES.LOLLIPOP) {
                    // Each later phase clears the previous phase's error, so the last phase
                    // attempted supplies the reported error.
                    secureCaught = null;
                    Method secureMethod = null;
                    try {
                        secureMethod = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("setDataEnabled", new Class[]{boolean.class});
                        secureMethod.setAccessible(true);
                    } catch (Throwable ex) {
                        secureCaught = ex;
                    }
                    TelephonyManager secureTelephony = null;
                    if (secureMethod != null && secureCaught == null) {
                        try {
                            secureTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        } catch (Throwable ex) {
                            secureCaught = ex;
                        }
                    }
                    if (secureTelephony != null) {
                        try {
                            secureMethod.invoke(secureTelephony, offToOn);
                            notSupported = false;
                        } catch (Throwable ex) {
                            secureCaught = unwrapInvocationException(ex);
                        }
                    }
                }

                // *** write through TelephonyManager [Phase 3] ***
                if (notSupported && version >= VERSION_CODES.LOLLIPOP) {
                    secureCaught = null;
                    Method secureMethod = null;
                    String secureName = offToOn ? "enableDataConnectivity" : "disableDataConnectivity";
                    try {
                        secureMethod = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod(secureName);
                        secureMethod.setAccessible(true);
                    } catch (Throwable ex) {
                        secureCaught = ex;
                    }
                    TelephonyManager secureTelephony = null;
                    if (secureMethod != null && secureCaught == null) {
                        try {
                            secureTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                        } catch (Throwable ex) {
                            secureCaught = ex;
                        }
                    }
                    if (secureTelephony != null) {
                        try {
                            secureMethod.invoke(secureTelephony);
                            notSupported = false;
                        } catch (Throwable ex) {
                            secureCaught = unwrapInvocationException(ex);
                        }
                    }
                }

                // *** write to ConnectivityManager (single SIM) [Phase 4] ***
                if (notSupported && version >= VERSION_CODES.FROYO) {
                    Throwable caught4 = null;
                    Method ctMethod = null;
                    try {
                        ctMethod = Class.forName("android.net.ConnectivityManager").getDeclaredMethod("setMobileDataEnabled", new Class[]{boolean.class});
                        ctMethod.setAccessible(true);
                    } catch (Throwable ex) {
                        caught4 = ex;
                    }
                    ConnectivityManager ctManager = null;
                    if (ctMethod != null && caught4 == null) {
                        try {
                            ctManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        } catch (Throwable ex) {
                            caught4 = ex;
                        }
                    }
                    if (ctManager != null) {
                        try {
                            ctMethod.invoke(ctManager, offToOn);
                            notSupported = false;
                        } catch (Throwable ex) {
                            caught4 = unwrapInvocationException(ex);
                        }
                    }
                    // Phase 4 keeps its own error only when phase 3 left none.
                    if (secureCaught == null) {
                        secureCaught = caught4;
                    }
                }

                // Runs after the fallbacks whether or not any of them succeeded.
                resetDataCache(context);
            }
        }

        // The provider's error takes precedence over fallback errors. A null control ends here
        // with IllegalArgumentException.
        if (notSupported) {
            if (caught == null) {
                caught = secureCaught;
            }
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("write mobile data")));
        }
    }
    public static MobileNetwork$Setting getMobileData(Context context, MobileNetwork$Selection selection) {
        Throwable caught = null;
        boolean notSupported = true;
        //
        MobileNetwork$Setting result = null;

        // *** query provider ***
        {
            MobileNetwork$Setting[] answerSettings = null;
            Throwable answerCaught = null;
            try {
                // Only the first element is used. A null or empty array counts as unsupported and
                // lets the fallbacks run.
                answerSettings = (MobileNetwork$Setting[])getValueAsGivenClass(context, selection, "dataSetting", MobileNetwork$Setting.class);
            } catch (Throwable ex) {
                answerCaught = ex;
            }

            if (answerCaught != null) {
                caught = answerCaught;
            } else if (answerSettings == null || answerSettings.length <= 0) {
                caught = new UnsupportedOperationException(buildErrorMessage("get mobile data"));
            } else {
                result = answerSettings[0];
                notSupported = false;
            }
        }
        final int version = getSdkInt();

        // *** query TelephonyManager [Phase 1] ***
        Throwable secureCaught = null;
        if (notSupported && version >= VERSION_CODES.LOLLIPOP_MR1) {
            Method secureMethod = null;
            try {
                secureMethod = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("getDataEnabled", new Class[]{int.class});
                secureMethod.setAccessible(true);
            } catch (Throwable ex) {
                secureCaught = ex;
            }
            TelephonyManager secureTelephony = null;
            if (secureMethod != null && secureCaught == null) {
                try {
                    secureTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                } catch (Throwable ex) {
                    secureCaught = ex;
                }
            }
            if (secureTelephony != null) {
                try {
                    // Phase 1 calls getDataEnabled(int) with 0 as the argument. A null Boolean
                    // from the call is stored as a null value.
                    Boolean secureResult = (Boolean)secureMethod.invoke(secureTelephony, 0);
                    result = new MobileNetwork$Setting();
                    result.value = secureResult;
                    notSupported = false;
                } catch (Throwable ex) {
                    secureCaught = unwrapInvocationException(ex);
                }
            }
        }

        // *** query TelephonyManager [Phase 2] ***
        if (notSupported && version >= VERSION_CODES.LOLLIPOP) {
            secureCaught = null;
            Method secureMethod = null;
            try {
                secureMethod = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("getDataEnabled");
                secureMethod.setAccessible(true);
            } catch (Throwable ex) {
                secureCaught = ex;
            }
            TelephonyManager secureTelephony = null;
            if (secureMethod != null && secureCaught == null) {
                try {
                    secureTelephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                } catch (Throwable ex) {
                    secureCaught = ex;
                }
            }
            if (secureTelephony != null) {
                try {
                    Boolean secureResult = (Boolean)secureMethod.invoke(secureTelephony);
                    result = new MobileNetwork$Setting();
                    result.value = secureResult;
                    notSupported = false;
                } catch (Throwable ex) {
                    secureCaught = unwrapInvocationException(ex);
                }
            }
        }

        // *** read from ConnectivityManager (single SIM) [Phase 3] ***
        if (notSupported && version >= VERSION_CODES.FROYO) {
            secureCaught = null;
            Method ctMethod = null;
            try {
                ctMethod = Class.forName("android.net.ConnectivityManager").getDeclaredMethod("getMobileDataEnabled");
                ctMethod.setAccessible(true);
            } catch (Throwable ex) {
                secureCaught = ex;
            }
            ConnectivityManager ctManager = null;
            if (ctMethod != null && secureCaught == null) {
                try {
                    ctManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                } catch (Throwable ex) {
                    secureCaught = ex;
                }
            }
            if (ctManager != null) {
                try {
                    Boolean ctResult = (Boolean)ctMethod.invoke(ctManager);
                    result = new MobileNetwork$Setting();
                    result.value = ctResult;
                    notSupported = false;
                } catch (Throwable ex) {
                    secureCaught = unwrapInvocationException(ex);
                }
            }
        }

        // The provider's error takes precedence over fallback errors in what is thrown.
        if (notSupported || result == null) {
            if (caught == null) {
                caught = secureCaught;
            }
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("query mobile data")));
        }
        //
        return result;
    }
    /**
     * Provider only; with no platform fallback, any provider failure is thrown.
     */
    public static MobileNetwork$Menu getMobileDataMenu(Context context, MobileNetwork$Selection selection) {
        Throwable caught = null;
        boolean notSupported = false;
        //
        MobileNetwork$Menu result = null;

        // *** query provider ***
        {
            MobileNetwork$Menu[] answerMenus = null;
            Throwable answerCaught = null;
            try {
                answerMenus = (MobileNetwork$Menu[])getValueAsGivenClass(context, selection, "dataSettingMenu", MobileNetwork$Menu.class);
            } catch (Throwable ex) {
                answerCaught = ex;
            }
            if (answerCaught != null) {
                caught = answerCaught;
                notSupported = true;
            } else if (answerMenus == null || answerMenus.length <= 0) {
                caught = new UnsupportedOperationException(buildErrorMessage("get mobile data menu"));
                notSupported = true;
            } else {
                result = answerMenus[0];
            }
        }
        final int version = getSdkInt();

        // *** no query entrance for single SIM ***

        if (notSupported || result == null) {
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("query mobile data menu")));
        }
        //
        return result;
    }

    public static void setDataRoaming(Context context, MobileNetwork$Selection selection, MobileNetwork$DataRoamingSetting control, String privilege) {
        final int version = getSdkInt();
        Throwable caught = null;
        Throwable secureCaught = null;
        boolean notSupported = true;

        // *** update provider ***
        if (control == null) {
            secureCaught = new IllegalArgumentException(buildErrorMessage("write data roaming"));
        } else {
            // Positions are fixed as generic, national, area; getDataRoaming reads them back from
            // positions 0, 1 and 2.
            caught = setValue(context, selection, "roamingSetting", new MobileNetwork$Setting[]{control.generic, control.national, control.area}, privilege);
            notSupported = caught != null;

            // *** write to Global ***
            if (notSupported && version >= VERSION_CODES.LOLLIPOP && control.generic != null && control.generic.value != null) {
                // On Lollipop and later only the generic flag has a fallback, so national and area
                // are dropped here. A null generic value leaves the provider error to be thrown.
                try {
                    setGlobalDataRoaming(context, control.generic.value ? 1 : 0, caught);
                    notSupported = false;
                    resetDataCache(context);
                } catch (Throwable ex) {
                    secureCaught = unwrapInvocationException(ex);
                }
            }

            // *** write to Secure ***
            if (notSupported && version < VERSION_CODES.LOLLIPOP) {
                secureCaught = null;
                // Only slots 0 and 1 are accepted; a null slot means single SIM.
                Long slot = selection != null ? selection.slot : null;
                //
                if (slot != null && (slot < 0 || slot >= MAX_MULTI_SIM_NUM)) {
                    secureCaught = new UnsupportedOperationException(buildErrorMessage("update data roaming slot".concat(String.valueOf(slot))));
                }

                if (secureCaught == null) {
                    String genericKey = null;
                    String nationalKey = "national_roaming_on";
                    Throwable genericCaught = null;

                    if (slot == null) {
                        // *** single SIM ***
                        if (control.generic != null && control.generic.value != null) {
                            try {
                                setGlobalDataRoaming(context, control.generic.value ? 1 : 0, caught);
                            } catch (Throwable ex) {
                                genericCaught = unwrapInvocationException(ex);
                            }
                        }
                    } else {
                        // *** multi SIM ***
                        genericKey = slot == 0 ? "data_roaming_slot1" : "data_roaming_slot2";
                        // Slot 0 maps to the "_slot1" keys and slot 1 to the "_slot2" keys.
                        nationalKey = slot == 0 ? "national_roaming_slot1" : "national_roaming_slot2";
                        if (control.generic != null && control.generic.value != null) {
                            try {
                                Settings.Secure.putInt(context.getContentResolver(), genericKey, control.generic.value ? 1 : 0);
                            } catch (Throwable ex) {
                                genericCaught = ex;
                            }
                        }
                    }
                    // An error from the national write below replaces the generic one.
                    secureCaught = genericCaught;
                    //
                    if (control.national != null && control.national.value != null) {
                        try {
                            Settings.Secure.putInt(context.getContentResolver(), nationalKey, control.national.value ? 1 : 0);
                        } catch (Throwable ex) {
                            secureCaught = ex;
                        }
                    }
                    // Once the slot is valid the call counts as handled. Errors from the writes
                    // above stay in secureCaught and are not thrown, since the final throw only
                    // runs while notSupported is true.
                    notSupported = false;
                }

                resetDataCache(context);
            }
        }

        if (notSupported) {
            if (caught == null) {
                caught = secureCaught;
            }
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("update data roaming")));
        }
    }
    public static MobileNetwork$DataRoamingSetting getDataRoaming(Context context, MobileNetwork$Selection selection) {
        Throwable caught = null;
        boolean notSupported = true;
        //
        MobileNetwork$DataRoamingSetting result = null;

        // *** query provider ***
        {
            MobileNetwork$Setting[] answerSettings = null;
            try {
                answerSettings = (MobileNetwork$Setting[])getValueAsGivenClass(context, selection, "roamingSetting", MobileNetwork$Setting.class);
                // A shorter array leaves the later fields null. An empty array records no error,
                // so the fallbacks run and the plain "query data roaming" error follows if they
                // also fail.
                if (answerSettings != null && answerSettings.length > 0) {
                    result = new MobileNetwork$DataRoamingSetting();
                    result.generic = answerSettings[0];
                    if (answerSettings.length > 1) {
                        result.national = answerSettings[1];
                    }
                    if (answerSettings.length > 2) {
                        result.area = answerSettings[2];
                    }
                    notSupported = false;
                }
            } catch (Throwable ex) {
                caught = ex;
            }
        }
        final int version = getSdkInt();

        // *** query from Global ***
        Throwable secureCaught = null;
        if (notSupported && version >= VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later only generic is filled; national and area stay null.
            result = new MobileNetwork$DataRoamingSetting();
            try {
                int roaming = getGlobalDataRoaming(context, caught);
                result.generic = new MobileNetwork$Setting();
                result.generic.value = roaming != 0;
                notSupported = false;
            } catch (Throwable ex) {
                secureCaught = unwrapInvocationException(ex);
            }
        }

        // *** query from Secure ***
        if (notSupported && version < VERSION_CODES.LOLLIPOP) {
            Long slot = selection != null ? selection.slot : null;
            //
            if (slot != null && (slot < 0 || slot >= MAX_MULTI_SIM_NUM)) {
                secureCaught = new UnsupportedOperationException(buildErrorMessage("query data roaming slot".concat(String.valueOf(slot))));
            }

            if (secureCaught == null) {
                String genericKey = null;
                String nationalKey = "national_roaming_on";

                result = new MobileNetwork$DataRoamingSetting();
                if (slot == null) {
                    // *** single SIM ***
                    try {
                        int roaming = getGlobalDataRoaming(context, caught);
                        result.generic = new MobileNetwork$Setting();
                        result.generic.value = roaming != 0;
                    } catch (Throwable ex) {
                        secureCaught = unwrapInvocationException(ex);
                    }
                } else {
                    // *** multi SIM ***
                    genericKey = slot == 0 ? "data_roaming_slot1" : "data_roaming_slot2";
                    nationalKey = slot == 0 ? "national_roaming_slot1" : "national_roaming_slot2";
                    try {
                        int roaming = Settings.Secure.getInt(context.getContentResolver(), genericKey);
                        result.generic = new MobileNetwork$Setting();
                        result.generic.value = roaming != 0;
                    } catch (Throwable ex) {
                        secureCaught = ex;
                    }
                }
                //
                try {
                    // Settings.Secure.getInt without a default throws when the key is unset, which
                    // leaves national null. That error is kept only when the generic read
                    // succeeded.
                    int roaming = Settings.Secure.getInt(context.getContentResolver(), nationalKey);
                    result.national = new MobileNetwork$Setting();
                    result.national.value = roaming != 0;
                } catch (Throwable ex) {
                    if (secureCaught == null) {
                        secureCaught = ex;
                    }
                }

                // As in setDataRoaming, read errors after a valid slot are not thrown, and the
                // result may have null fields.
                notSupported = false;
            }
        }

        if (notSupported || result == null) {
            if (caught == null) {
                caught = secureCaught;
            }
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("query data roaming")));
        }
        //
        return result;
    }

    public static void setDataRoamingSound(Context context, MobileNetwork$Selection selection, MobileNetwork$Setting control, String privilege) {
        final int version = getSdkInt();
        Throwable caught = null;
        Throwable secureCaught = null;
        boolean notSupported = true;

        // *** update provider ***
        if (control == null) {
            secureCaught = new IllegalArgumentException(buildErrorMessage("write data roaming sound"));
        } else {
            caught = setValue(context, selection, "roamSoundSetting", new MobileNetwork$Setting[]{control}, privilege);
            notSupported = caught != null;

            // *** write to Secure ***
            if (notSupported && version < VERSION_CODES.LOLLIPOP && control.value != null) {
                // The only fallback is before Lollipop. A null value skips it, and the provider
                // error is thrown.
                int roamingSound = control.value ? 1 : 0;
                boolean succeeded = false;
                //
                try {
                    succeeded = Settings.Secure.putInt(context.getContentResolver(), ROAMING_SOUND_ON, roamingSound);
                } catch (Throwable ex) {
                    secureCaught = ex;
                }

                resetDataCache(context);

                // Success needs putInt to return true. A false return with no exception ends in
                // the plain "update data roaming sound" error.
                if (succeeded) {
                    notSupported = false;
                }
            }
        }

        if (notSupported) {
            if (caught == null) {
                caught = secureCaught;
            }
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("update data roaming sound")));
        }
    }
    public static MobileNetwork$Setting getDataRoamingSound(Context context, MobileNetwork$Selection selection) {
        Throwable caught = null;
        boolean notSupported = true;
        //
        MobileNetwork$Setting result = null;

        // *** query provider ***
        {
            MobileNetwork$Setting[] answerSettings = null;
            try {
                answerSettings = (MobileNetwork$Setting[])getValueAsGivenClass(context, selection, "roamSoundSetting", MobileNetwork$Setting.class);
                if (answerSettings != null && answerSettings.length > 0) {
                    result = answerSettings[0];
                    notSupported = false;
                }
            } catch (Throwable ex) {
                caught = ex;
            }
        }

        // *** query from Secure ***
        Throwable secureCaught = null;
        if (notSupported && getSdkInt() < VERSION_CODES.LOLLIPOP) {
            try {
                // An unset key throws; the error is kept and thrown if the provider failed as
                // well.
                int roamingSound = Settings.Secure.getInt(context.getContentResolver(), ROAMING_SOUND_ON);
                result = new MobileNetwork$Setting();
                result.value = roamingSound != 0;
                notSupported = false;
            } catch (Throwable ex) {
                secureCaught = ex;
            }
        }

        if (notSupported || result == null) {
            if (caught == null) {
                caught = secureCaught;
            }
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("get data roaming sound")));
        }
        //
        return result;
    }

    public static void setDataPath(Context context, MobileNetwork$Selection selection) {
        Throwable caught = null;
        boolean notSupported = false;

        // *** update provider ***
        if (selection == null) {
            caught = new IllegalArgumentException(buildErrorMessage("write data path"));
            notSupported = true;
        } else {
            // The same selection serves as the row filter and as the written value; setValue
            // copies its slot and phoneType into the update.
            caught = setValue(context, selection, "dataPath", new MobileNetwork$Selection[] { selection }, null);
            notSupported = caught != null;
        }

        if (notSupported) {
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("update data path")));
        }
    }
    public static MobileNetwork$Selection getDataPath(Context context) {
        Throwable caught = null;
        boolean notSupported = false;
        //
        MobileNetwork$Selection result = null;

        // *** query provider ***
        {
            Object[] answerSelections = null;
            Throwable answerCaught = null;
            try {
                // No selection filter is applied, and only the first returned element is used.
                answerSelections = getValueAsGivenClass(context, null, "dataPath", MobileNetwork$Selection.class);
                if (answerSelections != null && answerSelections.length > 0) {
                    result = (MobileNetwork$Selection)answerSelections[0];
                }
            } catch (Throwable ex) {
                answerCaught = ex;
            }
            if (answerCaught != null) {
                caught = answerCaught;
                notSupported = true;
            } else if (answerSelections == null || answerSelections.length <= 0) {
                notSupported = true;
            }
        }

        if (notSupported || result == null) {
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("get data path")));
        }
        //
        return result;
    }

    public static void setCustomization(Context context, MobileNetwork$Selection selection, String key, String[] values, String privilege) {
        Throwable caught = null;
        boolean notSupported = false;
        StringBuilder name = new StringBuilder();
        name.append("customization");

        // *** update provider ***
        if (TextUtils.isEmpty(key)) {
            caught = new IllegalArgumentException(buildErrorMessage("update ".concat(name.toString())));
            notSupported = true;
            //
        } else {
            // name only shapes the error message. Example: key "k" with 3 values gives "update
            // customization[k]*3 API" followed by the SDK level and VERSION.
            name.append('[').append(key).append(']');
            if (values != null) {
                name.append('*').append(values.length);
            }
            // Null values are allowed and reach the provider as a bulkInsert with a null array.
            caught = setValue(context, selection, key, values, privilege);
            notSupported = caught != null;
        }
        if (notSupported) {
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("update ".concat(name.toString()))));
        }
    }
    public static String[] getCustomization(Context context, MobileNetwork$Selection selection, String key) {
        Throwable caught = null;
        boolean notSupported = false;
        StringBuilder name = new StringBuilder();
        name.append("customization");
        //
        String[] result = null;

        // *** query provider ***
        if (TextUtils.isEmpty(key)) {
            caught = new IllegalArgumentException(buildErrorMessage("get ".concat(name.toString())));
            notSupported = true;
            //
        } else {
            name.append('[').append(key).append(']');
            try {
                // A null result with no error is returned as null.
                result = (String[])getValueAsGivenClass(context, selection, key, String.class);
                caught = null;
                notSupported = false;
            } catch (Throwable ex) {
                caught = ex;
                notSupported = true;
            }
        }
        if (notSupported) {
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("get ".concat(name.toString()))));
        }
        //
        return result;
    }
    //------------------------------------ Internal general ------------------------------------------------
    private static final String TAG = "LibMobileNetwork";
    private static final String ROAMING_SOUND_ON = "roaming_sound_on";
    /**
     * Slots run from 0 to MAX_MULTI_SIM_NUM - 1, that is 0 and 1.
     */
    private static final int MAX_MULTI_SIM_NUM = 2;
    /**
     * 10 * 1000 = 10000 ms, the logging window for queries in handleIntent.
     */
    private static final long TIMEOUT_MAX = 10 * 1000; // ms
    static final String AUTHORITY = "com.htc.mobiledata";

    // Compile-time switch for the provider trace log; disabled
    private static final boolean debug_log = false;

    private static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    static boolean isDebugEnabled() {
        return HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    }
    // True when this class is itself the platform copy inside the telephony package
    private static boolean isTelephonyPackage() {
        boolean result = false;
        //
        try {
            Package pkg = MobileNetwork.class.getPackage();
            if (pkg != null) {
                result = TextUtils.equals(pkg.getName(), "com.android.internal.telephony");
            }
        } catch (Throwable ignored) {
        }
        //
        return result;
    }
    private static String getTelephonyClassName() {
        // Gives "com.android.internal.telephony.MobileNetwork". Its inner classes are found by
        // appending "$Selection", "$Setting" and the like.
        return "com.android.internal.telephony".concat(".").concat("MobileNetwork");
    }

    /**
     * Null and throwables that are not InvocationTargetException pass through unchanged. The cause
     * is preferred, with getTargetException as the fallback.
     */
    private static Throwable unwrapInvocationException(Throwable caught) {
        if (caught != null && caught instanceof InvocationTargetException) {
            Throwable wrapped = null;
            wrapped = ((InvocationTargetException)caught).getCause();
            if (wrapped == null) {
                wrapped = ((InvocationTargetException)caught).getTargetException();
            }
            //
            if (wrapped != null) {
                caught = wrapped;
            }
        }
        return caught;
    }
    // Called after settings are written; currently does nothing
    private static Throwable resetDataCache(Context context) {
        Throwable caught = null;
        return caught;
    }

    /**
     * Returns the error instead of throwing; null means the write went through. A null context or
     * an empty key returns IllegalArgumentException without trying anything.
     */
    public static Throwable setValue(Context context, final MobileNetwork$Selection selection, final String key, Object[] values, String privilege) {
        Throwable caught = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            final StringBuilder debugName = debug_log ? new StringBuilder() : null;
            // Exactly one of the two paths below runs. Outside com.android.internal.telephony, the
            // call is forwarded to that package's MobileNetwork by reflection; inside it, the
            // content provider is used. A failure to load or invoke the forwarded class becomes
            // the returned error, and the provider is not tried from here.
            final boolean inTelephony = isTelephonyPackage();
            if (!inTelephony) {
                // *** local prefer ***
                try {
                    final String telephonyName = getTelephonyClassName();
                    Class<?> telephonyClass = Class.forName(telephonyName);
                    //
                    Class<?> selectionClass = Class.forName(telephonyName.concat("$Selection"));
                    // The platform class cannot take library objects directly. Each object is
                    // flattened with toBridgeObject and rebuilt through the platform inner class's
                    // (Object) constructor.
                    Object inSelection = selection != null ? selectionClass.getConstructor(new Class<?>[]{ Object.class }).newInstance(toBridgeObject(selection)) : null;
                    //
                    Object[] inSettings = null;
                    if (values != null) {
                        if ((values instanceof MobileNetwork$Selection[]) || (values instanceof MobileNetwork$Setting[])) {
                            StringBuilder settingsName = new StringBuilder();
                            settingsName.append(telephonyName);
                            boolean withInnerClass = false;
                            if (!withInnerClass && values instanceof MobileNetwork$Selection[]) {
                                settingsName.append("$Selection");
                                withInnerClass = true;
                            }
                            if (!withInnerClass && values instanceof MobileNetwork$Setting[]) {
                                settingsName.append("$Setting");
                                withInnerClass = true;
                            }
                            //
                            Class<?> innerSettingClass = Class.forName(settingsName.toString());
                            inSettings = (Object[])Array.newInstance(innerSettingClass, values.length);
                            for (int i = 0; i < values.length; ++i) {
                                inSettings[i] = innerSettingClass.getConstructor(new Class<?>[]{ Object.class }).newInstance(toBridgeObject(values[i]));
                            }
                            //
                        } else {
                            // Arrays of any other type, such as String[] or Long[], are passed
                            // through unchanged.
                            inSettings = (Object[])values;
                        }
                        //
                    }
                    // The platform setValue must have exactly this signature and return a
                    // Throwable, null on success. A different signature or return type raises an
                    // exception inside this try, and that exception becomes the returned error.
                    Method telephonyMethod = telephonyClass.getDeclaredMethod("setValue", new Class[]{Context.class, selectionClass, String.class, Object[].class, String.class});
                    telephonyMethod.setAccessible(true);
                    //
                    // *** here ***
                    Object answer = telephonyMethod.invoke(null, context, inSelection, key, inSettings, privilege);
                    //
                    caught = (Throwable)answer;
                } catch (Throwable ex) {
                    caught = unwrapInvocationException(ex);
                }
            }
            //
            if (inTelephony) {
                // *** remote prefer ***
                // *** content://com.htc.mobiledata/<key> ***
                Uri builderUri = null;
                try {
                    Uri.Builder providerUri = getProviderUriBuilder(context);
                    builderUri = providerUri != null ? providerUri.build() : null;
                } catch (Throwable ex) {
                    if (caught == null) {
                        caught = ex;
                    }
                }
                // The loop bound is inclusive, so retry runs from 0 to max_retry. A write with a
                // privilege gets four attempts; one without gets two.
                int max_retry = privilege == null ? 1 : RETRY_DELAYS.length;
                Throwable nested = null;
                for (int retry = 0; retry <= max_retry; retry++) {
                    final StringBuilder name = retry <= 0 ? debugName : null;
                    ContentProviderClient providerClient = null;
                    Uri providerUri = null;
                    // Every pass starts from the URI lookup error, if there was one, so that error
                    // is the one reported when no client can be built.
                    nested = caught;
                    if (builderUri != null) {
                        try {
                            providerClient = acquireProviderClient(context, builderUri, "set");
                        } catch (Throwable ex) {
                            if (nested == null) {
                                nested = ex;
                            }
                        }
                        //
                        Uri.Builder providerUriBuilder = new Uri.Builder();
                        providerUriBuilder.scheme(builderUri.getScheme());
                        providerUriBuilder.authority(builderUri.getAuthority());
                        providerUriBuilder.appendPath(key);
                        providerUri = providerUriBuilder.build();
                    }
                    //
                    if (providerClient != null) {
                        ContentValues args = new ContentValues();
                        Long callingUser = getUserId();
                        try {
                            //
                            if (selection != null) {
                                if (selection.slot != null) {
                                    args.put("slot", selection.slot);
                                }
                                if (selection.phoneType != null) {
                                    args.put("phoneType", selection.phoneType);
                                }
                            }
                            if (callingUser != null) {
                                args.put("user", callingUser);
                            }
                            // bulkUpdate starts true, so a null values array also goes through
                            // bulkInsert, with a null array. Selection arrays, Setting arrays and
                            // other array types clear it and use update with the single args row.
                            boolean bulkUpdate = true;
                            ContentValues[] bulkArgs = null;
                            if (values != null) {
                                if (values instanceof MobileNetwork$Selection[]) {
                                    if (values.length > 0 && ((MobileNetwork$Selection[])values)[0] != null) {
                                        if (name != null) {
                                            name.append(" into [");
                                            if (((MobileNetwork$Selection[])values)[0].slot != null) {
                                                name.append(((MobileNetwork$Selection[])values)[0].slot);
                                            } else {
                                                name.append('-');
                                            }
                                            name.append(':');
                                            if (((MobileNetwork$Selection[])values)[0].phoneType != null) {
                                                name.append(((MobileNetwork$Selection[])values)[0].phoneType);
                                            } else {
                                                name.append('-');
                                            }
                                            name.append(']');
                                        }
                                        // A Selection[] value is the new target. Its slot and
                                        // phoneType overwrite the ones copied from the selection
                                        // argument above, so moving this block ahead of that one
                                        // would reverse which wins.
                                        if (((MobileNetwork$Selection[])values)[0].slot != null) {
                                            args.put("slot", ((MobileNetwork$Selection[])values)[0].slot);
                                        }
                                        if (((MobileNetwork$Selection[])values)[0].phoneType != null) {
                                            args.put("phoneType", ((MobileNetwork$Selection[])values)[0].phoneType);
                                        }
                                    }
                                    bulkUpdate = false;
                                //
                                } else if (values instanceof MobileNetwork$Setting[]) {
                                    if (values.length > 0) {
                                        StringBuilder settingValues = new StringBuilder();
                                        StringBuilder grayOutValues = new StringBuilder();
                                        StringBuilder hideValues = new StringBuilder();
                                        // Each setting adds one character per column, in array
                                        // order, so a character's position tells which setting it
                                        // belongs to. A null setting or a null field gives '-'.
                                        // Example: {value=true, grayOut=false, hide=null} followed
                                        // by null gives value "1-", uiGrayOut "0-", uiHide "--".
                                        for (MobileNetwork$Setting setting : ((MobileNetwork$Setting[])values)) {
                                            if (setting != null) {
                                                settingValues.append(toFlagChar(setting.value));
                                                grayOutValues.append(toFlagChar(setting.grayOut));
                                                hideValues.append(toFlagChar(setting.hide));
                                            } else {
                                                settingValues.append(toFlagChar(null));
                                                grayOutValues.append(toFlagChar(null));
                                                hideValues.append(toFlagChar(null));
                                            }
                                        }
                                        if (name != null) {
                                            name.append(" into [");
                                            name.append(settingValues.toString());
                                            name.append(grayOutValues.toString());
                                            name.append(hideValues.toString());
                                            name.append(']');
                                        }
                                        args.put("value", settingValues.toString());
                                        args.put("uiGrayOut", grayOutValues.toString());
                                        args.put("uiHide", hideValues.toString());
                                    } else {
                                        if (name != null) {
                                            name.append(" into [---]");
                                        }
                                        args.putNull("value");
                                        args.putNull("uiGrayOut");
                                        args.putNull("uiHide");
                                    }
                                    bulkUpdate = false;
                                } else if (values instanceof String[]) {
                                    if (values.length > 0) {
                                        args.put("value", ((String[])values)[0]);
                                        if (name != null) {
                                            name.append(" into S[").append(((String[])values)[0]);
                                            name.append(']');
                                            if (values.length > 1) {
                                                name.append('*').append(values.length);
                                            }
                                        }
                                    } else {
                                        if (name != null) {
                                            name.append(" into S*0");
                                        }
                                    }
                                    // Row 0 carries the first value plus slot, phoneType, user and
                                    // privilege; later rows carry only "value". An empty array
                                    // with a slot or user set sends one row without "value". With
                                    // nothing set at all, an empty array is sent.
                                    if (args.size() > 0) {
                                        bulkArgs = new ContentValues[Math.max(1, values.length)];
                                        bulkArgs[0] = args;
                                        for (int i = 1; i < values.length; i++) {
                                            bulkArgs[i] = new ContentValues();
                                            bulkArgs[i].put("value", ((String[])values)[i]);
                                        }
                                    } else {
                                        bulkArgs = new ContentValues[0];
                                    }
                                    bulkUpdate = true;
                                } else if (values instanceof Long[]) {
                                    if (values.length > 0) {
                                        args.put("value", ((Long[])values)[0]);
                                        if (name != null) {
                                            name.append(" into L[").append(((Long[])values)[0]);
                                            name.append(']');
                                            if (values.length > 1) {
                                                name.append('*').append(values.length);
                                            }
                                        }
                                    } else {
                                        if (name != null) {
                                            name.append(" into L*0");
                                        }
                                    }
                                    if (args.size() > 0) {
                                        bulkArgs = new ContentValues[Math.max(1, values.length)];
                                        bulkArgs[0] = args;
                                        for (int i = 1; i < values.length; i++) {
                                            bulkArgs[i] = new ContentValues();
                                            bulkArgs[i].put("value", ((Long[])values)[i]);
                                        }
                                    } else {
                                        bulkArgs = new ContentValues[0];
                                    }
                                    bulkUpdate = true;
                                } else {
                                    bulkUpdate = false;
                                }
                            } else {
                                if (name != null) {
                                    name.append(" into null");
                                }
                            }
                            if (privilege != null) {
                                if (name != null) {
                                    name.append(" by[");
                                    name.append(privilege);
                                    name.append(']');
                                }
                                // args is the same object already stored as bulkArgs[0]. The
                                // privilege therefore also lands in the first bulk row, not only
                                // in the update values.
                                args.put("privilege", privilege);
                            }
                            //
                            int count = 0;
                            // *** here ***
                            if (bulkArgs != null || bulkUpdate) {
                                count = providerClient.bulkInsert(providerUri, bulkArgs);
                            } else {
                                count = providerClient.update(providerUri, args, null, null);
                            }
                            // A count of zero or less counts as failure. For bulk writes the
                            // message adds the row count, e.g. "update value [k]*3 to ACME".
                            if (count <= 0) {
                                nested = new UnsupportedOperationException(buildErrorMessage("update value [" + key + "]"
                                        + (bulkArgs != null ? '*' + String.valueOf(bulkArgs.length) : "") + " to ACME"));
                            }
                        } catch (Throwable ex) {
                            nested = ex;
                        }
                        try {
                            providerClient.release();
                        } catch (Throwable ignored) {
                        }
                    } else if (nested == null) {
                        nested = new UnsupportedOperationException(buildErrorMessage("set value [" + key + "] to ACME"));
                    }

                    // Retry only when the provider died, the transaction was too large,
                    // or no client could be acquired on a retry
                    boolean retryNeeded = false;
                    // A first pass without a client is final. A missing client only leads to
                    // another attempt from the second pass on.
                    if (nested != null) {
                        retryNeeded = nested instanceof DeadObjectException || nested instanceof TransactionTooLargeException
                                || (providerClient == null && retry > 0);
                    }
                    if (retryNeeded) {
                        if (debugName != null && retry < max_retry) {
                            Log.d(TAG, debugName.toString(), nested);
                        }
                        try {
                            // On the last pass of a privileged write, retry equals
                            // RETRY_DELAYS.length, so the index is out of range. The catch below
                            // swallows that exception, so no sleep happens and the loop ends. The
                            // most sleep is 700+500+400 = 1600 ms with a privilege and 700+500 =
                            // 1200 ms without.
                            Thread.sleep(RETRY_DELAYS[retry]);
                        } catch (Throwable ignored) {
                        }
                        continue;
                    }
                    break;
                }
                caught = nested;
            }
            if (debugName != null) {
                Log.d(TAG, debugName.toString(), caught);
            }
        } else {
            caught = new IllegalArgumentException(buildErrorMessage("set invalid value to ACME"));
        }
        return caught;
    }

    public static MobileNetwork$Setting[] getValue(Context context, MobileNetwork$Selection selection, String key) {
        return (MobileNetwork$Setting[])getValueAsGivenClass(context, selection, key, MobileNetwork$Setting.class);
    }
    public static MobileNetwork$Menu[] getValueAsMenu(Context context, MobileNetwork$Selection selection, String key) {
        return (MobileNetwork$Menu[])getValueAsGivenClass(context, selection, key, MobileNetwork$Menu.class);
    }
    /**
     * The element type defaults to Selection.
     */
    public static Object[] getValueAsGivenClass(Context context, MobileNetwork$Selection selection, String key) {
        return getValueAsGivenClass(context, selection, key, MobileNetwork$Selection.class);
    }
    /**
     * prefer names the element type to return. Unlike setValue, this throws its errors unchecked.
     */
    public static Object[] getValueAsGivenClass(Context context, MobileNetwork$Selection selection, String key, Class prefer) {
        Object[] result = null;
        Throwable caught = null;
        final boolean inTelephony = isTelephonyPackage();
        if (!inTelephony) {
            // *** local prefer ***
            try {
                final String telephonyName = getTelephonyClassName();
                Class<?> telephonyClass = Class.forName(telephonyName);
                //
                Class<?> selectionClass = Class.forName(telephonyName.concat("$Selection"));
                final Object inSelection = selection != null ? selectionClass.getConstructor(new Class<?>[]{ Object.class }).newInstance(toBridgeObject(selection)) : null;
                //
                Method telephonyMethod = telephonyClass.getDeclaredMethod("getValueAsGivenClass", new Class<?>[]{Context.class, selectionClass, String.class, Class.class});
                telephonyMethod.setAccessible(true);
                // Library classes are mapped to the platform's inner classes and converted back afterwards
                boolean convert = false;
                Class<?> settingClass = null;
                if (prefer != null) {
                    convert = true;
                    // The first match wins, in the order Selection, DataRoamingSetting, Setting,
                    // Menu. Any other class, such as String, goes to the platform unchanged and
                    // its answers come back unconverted. A null prefer passes null and skips
                    // conversion.
                    if (MobileNetwork$Selection.class.isAssignableFrom(prefer)) {
                        settingClass = selectionClass;
                    } else if (MobileNetwork$DataRoamingSetting.class.isAssignableFrom(prefer)) {
                        settingClass = Class.forName(telephonyName.concat("$DataRoamingSetting"));
                    } else if (MobileNetwork$Setting.class.isAssignableFrom(prefer)) {
                        settingClass = Class.forName(telephonyName.concat("$Setting"));
                    } else if (MobileNetwork$Menu.class.isAssignableFrom(prefer)) {
                        settingClass = Class.forName(telephonyName.concat("$Menu"));
                    } else {
                        convert = false;
                        settingClass = prefer;
                    }
                }
                //
                // *** here ***
                Object[] answers = (Object[])telephonyMethod.invoke(null, context, inSelection, key, settingClass);
                //
                if (answers != null) {
                    // Converted results are rebuilt through prefer's (Object) constructor into an
                    // array of prefer's type, which keeps the casts in getValue and getValueAsMenu
                    // valid.
                    Constructor<?> settingConstructor = convert ? prefer.getConstructor(new Class<?>[]{Object.class}) : null;
                    if (settingConstructor != null) {
                        result = (Object[])Array.newInstance(prefer, answers.length);
                        for (int i = 0; i < answers.length; ++i) {
                            result[i] = settingConstructor.newInstance(answers[i]);
                        }
                    } else {
                        result = answers;
                    }
                } else {
                    result = null;
                }
            } catch (Throwable ex) {
                caught = unwrapInvocationException(ex);
            }
        }
        //
        if (inTelephony) {
            if (context != null && !TextUtils.isEmpty(key)) {
                // *** remote prefer ***
                // *** content://com.htc.mobiledata/<key> ***
                final StringBuilder debugName = debug_log ? new StringBuilder() : null;
                Throwable providerCaught = caught;
                Uri builderUri = null;
                try {
                    Uri.Builder providerUri = getProviderUriBuilder(context);
                    builderUri = providerUri != null ? providerUri.build() : null;
                } catch (Throwable ex) {
                    if (providerCaught == null) {
                        providerCaught = ex;
                    }
                }
                // caught is cleared so each pass decides the outcome afresh; the URI error is
                // carried in providerCaught instead.
                caught = null;
                for (int retry = 0; retry <= QUERY_RETRY_DELAYS.length; retry++) {
                    ContentProviderClient providerClient = null;
                    Uri providerUri = null;
                    Throwable nested = providerCaught;
                    if (builderUri != null) {
                        try {
                            providerClient = acquireProviderClient(context, builderUri, "get");
                        } catch (Throwable ex) {
                            if (nested == null) {
                                nested = ex;
                            }
                        }
                        //
                        Uri.Builder providerUriBuilder = new Uri.Builder();
                        providerUriBuilder.scheme(builderUri.getScheme());
                        providerUriBuilder.authority(builderUri.getAuthority());
                        providerUriBuilder.appendPath(key);
                        providerUri = providerUriBuilder.build();
                    }
                    //
                    if (providerClient != null) {
                        Long callingUser = getUserId();
                        Cursor cursor = null;
                        try {
                            StringBuilder args = new StringBuilder();
                            int argCount = 0;
                            // a NULL column matches any selection
                            if (selection != null && !selection.isEmpty()) {
                                if (selection.slot != null) {
                                    args.append('(');
                                    args.append("slot").append(" = ?")
                                            .append(" OR ").append("slot").append(" IS NULL");
                                    args.append(')');
                                    argCount = 1;
                                }
                                if (selection.phoneType != null) {
                                    if (argCount > 0) {
                                        args.append(" AND ");
                                    }
                                    args.append('(');
                                    args.append("phoneType").append(" = ?")
                                            .append(" OR ").append("phoneType").append(" IS NULL");
                                    args.append(')');
                                    argCount++;
                                }
                            }
                            if (callingUser != null) {
                                if (argCount > 0) {
                                    args.append(" AND ");
                                }
                                args.append('(');
                                args.append("user").append(" = ?")
                                        .append(" OR ").append("user").append(" IS NULL");
                                args.append(')');
                                argCount++;
                            }
                            // Example with slot and user set: "(slot = ? OR slot IS NULL) AND
                            // (user = ? OR user IS NULL)". With nothing set, selArg is null and
                            // every row is returned.
                            String selArg = args.length() > 0 ? args.toString() : null;
                            //
                            String[] selValues = null;
                            // The placeholders appear in the order slot, phoneType, user, and the
                            // array is filled from the end backwards so each value lines up with
                            // its "?". Example: slot 1, phoneType 2, user 0 gives {"1", "2", "0"}.
                            // The isEmpty test here must match the one above, or the count and the
                            // placeholders drift apart.
                            if (argCount > 0) {
                                selValues = new String[argCount];
                                if (callingUser != null) {
                                    argCount--;
                                    selValues[argCount] = callingUser.toString();
                                }
                                if (selection != null && !selection.isEmpty()) {
                                    if (selection.phoneType != null) {
                                        argCount--;
                                        selValues[argCount] = selection.phoneType.toString();
                                    }
                                    if (selection.slot != null) {
                                        argCount--;
                                        selValues[argCount] = selection.slot.toString();
                                    }
                                }
                            }
                            // *** here ***
                            cursor = providerClient.query(providerUri, null, selArg, selValues, null);
                            caught = nested;
                        } catch (Throwable ex) {
                            // An error carried in from the URI lookup takes precedence over the
                            // query's own exception.
                            caught = nested != null ? nested : ex;
                            cursor = null;
                        }
                        //
                        if (cursor != null) {
                            try {
                                int rowCount = cursor.getCount();
                                // moveToFirst must succeed because readCursorValues expects the
                                // cursor on its first row. If rows are reported but moveToFirst
                                // fails, the message includes the count, e.g. "read value [k]*2
                                // from ACME".
                                if (rowCount > 0 && cursor.moveToFirst()) {
                                    result = readCursorValues(cursor, rowCount, selection, key, prefer);
                                } else if (caught == null) {
                                    caught = new UnsupportedOperationException(buildErrorMessage("read value [" + key + "]"
                                            + (rowCount > 0 ? '*' + String.valueOf(rowCount) : "") + " from ACME"));
                                }
                            } catch (Throwable ex) {
                                if (caught == null) {
                                    caught = ex;
                                }
                            }

                            try {
                                cursor.close();
                            } catch (Throwable ignored) {
                            }
                        } else if (caught == null) {
                            caught = new UnsupportedOperationException(buildErrorMessage("access value [" + key + "] from ACME"));
                        }
                        try {
                            providerClient.release();
                        } catch (Throwable ignored) {
                        }
                    } else if (nested == null) {
                        caught = new UnsupportedOperationException(buildErrorMessage("get value [" + key + "] from ACME"));
                    } else {
                        caught = nested;
                    }

                    // Retry only when the provider died, the transaction was too large,
                    // or no client could be acquired on a retry
                    boolean retryNeeded = false;
                    if (caught != null) {
                        retryNeeded = caught instanceof DeadObjectException || caught instanceof TransactionTooLargeException
                                || (providerClient == null && retry > 0);
                    }
                    if (retryNeeded) {
                        if (debugName != null && retry < QUERY_RETRY_DELAYS.length) {
                            Log.d(TAG, debugName.toString(), caught);
                        }
                        try {
                            // On the fourth pass, retry equals QUERY_RETRY_DELAYS.length. The
                            // index exception is swallowed below, so a query makes at most four
                            // attempts with 1600 ms of sleep in all.
                            Thread.sleep(QUERY_RETRY_DELAYS[retry]);
                        } catch (Throwable ignored) {
                        }
                        continue;
                    }
                    break;
                }
            } else {
                caught = new IllegalArgumentException(buildErrorMessage("get value from ACME"));
            }
        }

        // A null result with no error is possible when the forwarded call returns null, so callers
        // must check for it.
        if (caught != null) {
            throw sneakyThrow(caught);
        }
        //
        return result;
    }
    /**
     * Expects rowCount > 0 and the cursor already on its first row. Returns an array of rowCount
     * entries of the requested kind, or null when prefer is none of Selection, Setting, Menu,
     * String or Long. A row whose relevant columns are all missing or NULL stays a null entry.
     */
    private static Object[] readCursorValues(Cursor cursor, int rowCount, MobileNetwork$Selection selection, String key, Class prefer) {
        boolean doSummarySetting = false;
        boolean doSummaryMenu = false;
        boolean doSelection = false;
        boolean doString = false;
        boolean doLong = false;
        //
        if (prefer != null){
            // Selection is tested first and Setting before Menu, so a class that matches several
            // takes the first match.
            if (MobileNetwork$Selection.class.isAssignableFrom(prefer)) {
                doSelection = true;
            } else if (MobileNetwork$Setting.class.isAssignableFrom(prefer)) {
                doSummarySetting = true;
            } else if (MobileNetwork$Menu.class.isAssignableFrom(prefer)) {
                doSummaryMenu = true;
            } else if (String.class.isAssignableFrom(prefer)) {
                doString = true;
            } else if (Long.class.isAssignableFrom(prefer)) {
                doLong = true;
            }
        }
        MobileNetwork$Selection[] columnValues = null;
        MobileNetwork$Setting[] columnSettingValues = null;
        MobileNetwork$Menu[] columnMenuValues = null;
        String[] columnStringValues = null;
        Long[] columnLongValues = null;
        Object[] objectValues = null;
        //
        int colPhoneType = -1;
        int colSlot = -1;
        int colValue = -1;
        int colGrayOut = -1;
        int colHide = -1;
        //
        boolean useSlot = false;
        int colTitle = -1;
        int colSummary = -1;

        if (doSelection) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            // The row loop only runs when a relevant column exists. Otherwise the array of nulls
            // is returned as it is.
            useSlot = colSlot >= 0 || colPhoneType >= 0;
            columnValues = new MobileNetwork$Selection[rowCount];
            objectValues = columnValues;
        } else if (doSummarySetting) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            colValue = cursor.getColumnIndex("value");
            colGrayOut = cursor.getColumnIndex("uiGrayOut");
            colHide = cursor.getColumnIndex("uiHide");
            useSlot = true;

            columnValues = new MobileNetwork$Selection[rowCount];
            columnSettingValues = new MobileNetwork$Setting[rowCount];
            objectValues = columnSettingValues;
        } else if (doSummaryMenu) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            colTitle = cursor.getColumnIndex("title");
            colSummary = cursor.getColumnIndex("summary");
            useSlot = colTitle >= 0 || colSummary >= 0;

            columnValues = new MobileNetwork$Selection[rowCount];
            columnMenuValues = new MobileNetwork$Menu[rowCount];
            objectValues = columnMenuValues;
        } else if (doString) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            colValue = cursor.getColumnIndex("value");
            useSlot = colValue >= 0;

            columnValues = new MobileNetwork$Selection[rowCount];
            columnStringValues = new String[rowCount];
            objectValues = columnStringValues;
        } else if (doLong) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            colValue = cursor.getColumnIndex("value");
            useSlot = colValue >= 0;

            columnValues = new MobileNetwork$Selection[rowCount];
            columnLongValues = new Long[rowCount];
            objectValues = columnLongValues;
        }
        //
        if (useSlot) {
            int rowId = 0;
            do {
                if (columnValues != null) {
                    if (colSlot >= 0 && !cursor.isNull(colSlot)) {
                        if (columnValues[rowId] == null) {
                            columnValues[rowId] = new MobileNetwork$Selection();
                        }
                        columnValues[rowId].slot = cursor.getLong(colSlot);
                    }
                    if (colPhoneType >= 0 && !cursor.isNull(colPhoneType)) {
                        if (columnValues[rowId] == null) {
                            columnValues[rowId] = new MobileNetwork$Selection();
                        }
                        columnValues[rowId].phoneType = cursor.getInt(colPhoneType);
                    }
                }
                if (columnSettingValues != null) {
                    if (colValue >= 0 && !cursor.isNull(colValue)) {
                        if (columnSettingValues[rowId] == null) {
                            columnSettingValues[rowId] = new MobileNetwork$Setting();
                        }
                        // Stored numbers are read as flags, so any nonzero value is true.
                        columnSettingValues[rowId].value = cursor.getLong(colValue) != 0;
                    }
                    if (colGrayOut >= 0 && !cursor.isNull(colGrayOut)) {
                        if (columnSettingValues[rowId] == null) {
                            columnSettingValues[rowId] = new MobileNetwork$Setting();
                        }
                        columnSettingValues[rowId].grayOut = cursor.getLong(colGrayOut) != 0;
                    }
                    if (colHide >= 0 && !cursor.isNull(colHide)) {
                        if (columnSettingValues[rowId] == null) {
                            columnSettingValues[rowId] = new MobileNetwork$Setting();
                        }
                        columnSettingValues[rowId].hide = cursor.getLong(colHide) != 0;
                    }
                }
                if (columnMenuValues != null) {
                    if (colTitle >= 0 && !cursor.isNull(colTitle)) {
                        if (columnMenuValues[rowId] == null) {
                            columnMenuValues[rowId] = new MobileNetwork$Menu();
                        }
                        columnMenuValues[rowId].title = cursor.getString(colTitle);
                    }
                    if (colSummary >= 0 && !cursor.isNull(colSummary)) {
                        if (columnMenuValues[rowId] == null) {
                            columnMenuValues[rowId] = new MobileNetwork$Menu();
                        }
                        columnMenuValues[rowId].summary = cursor.getString(colSummary);
                    }
                }
                if (columnStringValues != null) {
                    if (colValue >= 0 && !cursor.isNull(colValue)) {
                        columnStringValues[rowId] = cursor.getString(colValue);
                    }
                }
                if (columnLongValues != null) {
                    if (colValue >= 0 && !cursor.isNull(colValue)) {
                        columnLongValues[rowId] = cursor.getLong(colValue);
                    }
                }
                // The loop stops after rowCount rows even if the cursor holds more, so the arrays
                // are never overrun.
                rowId++;
            } while (rowId < rowCount && cursor.moveToNext());
        }
        //
        return objectValues;
    }
    // Converts a library value into the argument expected by the platform class constructors
    private static Object toBridgeObject(Object value) {
        if (value != null) {
            if (value instanceof MobileNetwork$Selection) {
                value = ((MobileNetwork$Selection) value).toObject();
            } else if (value instanceof MobileNetwork$Setting) {
                value = ((MobileNetwork$Setting) value).toObject();
            } else if (value instanceof MobileNetwork$Menu) {
                value = ((MobileNetwork$Menu) value).toObject();
            } else if (value instanceof MobileNetwork$DataRoamingSetting) {
                value = ((MobileNetwork$DataRoamingSetting) value).toObject();
            }
        }
        return value;
    }
    /**
     * Looks only at fields declared on the runtime class itself, not inherited ones.
     */
    private static Object getFieldValue(Object target, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = target.getClass().getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        return declaredField.get(target);
    }
    //------------------------------------------------------------------------------------------------------------

    private static Uri.Builder getProviderUriBuilder(Context context) {
        // Checks, in order: a package manager exists, a provider resolves for AUTHORITY, the
        // provider is enabled and exported, and its package is signed like the reference package
        // for this SDK level. Each failure throws UnsupportedOperationException, e.g. "ACME cp
        // disabled hide" when both flags are off.
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            throw new UnsupportedOperationException(buildErrorMessage("access pm"));
        }
        ProviderInfo pi = pm.resolveContentProvider(AUTHORITY, 0);
        if (pi == null) {
            throw new UnsupportedOperationException(buildErrorMessage("access ACME cp"));
        }
        if (!(pi.enabled && pi.exported)) {
            StringBuilder piStatus = new StringBuilder();
            piStatus.append("ACME cp");
            if (!pi.enabled) {
                piStatus.append(" disabled");
            }
            if (!pi.exported) {
                piStatus.append(" hide");
            }
            throw new UnsupportedOperationException(buildErrorMessage(piStatus.toString()));
        }
        int sdkInt = getSdkInt();
        String sign = (sdkInt < VERSION_CODES.LOLLIPOP) ? "com.android.phone" : "com.htc.sense.hsp";
        int cs = pm.checkSignatures(pi.packageName, sign);
        if (cs != PackageManager.SIGNATURE_MATCH) {
            // The checkSignatures result is appended, e.g. "ACME pkg sign -3" for a mismatch.
            throw new UnsupportedOperationException(buildErrorMessage("ACME pkg sign " + cs));
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(ContentResolver.SCHEME_CONTENT);
        uriBuilder.authority(AUTHORITY);
        return uriBuilder;
    }
    private static ContentProviderClient acquireProviderClient(Context context, Uri providerUri, String operation) {
        Throwable caught = null;
        ContentProviderClient providerClient = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // An unstable client lets the provider process die without taking the caller down.
                // The death shows up as DeadObjectException, which both retry loops treat as
                // retryable. Any failure here is rethrown, including a null resolver or client,
                // e.g. "set alloc ucpc".
                providerClient = contentResolver.acquireUnstableContentProviderClient(providerUri);
                if (providerClient == null) {
                    caught = new UnsupportedOperationException(buildErrorMessage(operation.concat(" alloc ucpc")));
                }
            } else {
                caught = new UnsupportedOperationException(buildErrorMessage(operation.concat(" access cr")));
            }
        } catch (Throwable ex) {
            providerClient = null;
            caught = ex;
        }
        if (caught != null) {
            throw sneakyThrow(caught);
        }
        return providerClient;
    }
    /**
     * Returns null when UserHandle.myUserId cannot be reached. The user column is then left out of
     * both writes and query filters.
     */
    private static Long getUserId() {
        Long result = null;
        try {
            Method method = Class.forName("android.os.UserHandle").getDeclaredMethod("myUserId");
            method.setAccessible(true);
            result = (long)((Integer)method.invoke(null)).intValue();
        } catch (Throwable e) {
        }
        return result;
    }
    /**
     * Settings.Global is reached by reflection from JELLY_BEAN_MR1 on; older releases write the
     * Secure "data_roaming" key. Errors are rethrown as they are, with a reflected call's error
     * still wrapped in InvocationTargetException for callers to unwrap.
     */
    private static void setGlobalDataRoaming(Context context, int enabled, Throwable caught) {
        try {
            if (getSdkInt() >= VERSION_CODES.JELLY_BEAN_MR1) {
                Class<?> globalClass = Class.forName("android.provider.Settings$Global");
                Method putMethod = globalClass.getMethod("putInt", ContentResolver.class, String.class, int.class);
                Field roamingField = globalClass.getField("DATA_ROAMING");
                putMethod.invoke(null, context.getContentResolver(), (String) roamingField.get(null), enabled);
            } else {
                Settings.Secure.putInt(context.getContentResolver(), "data_roaming", enabled);
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }
    /**
     * Throws when the setting is unset, since getInt is called without a default.
     */
    private static int getGlobalDataRoaming(Context context, Throwable caught) {
        try {
            int roaming;
            if (getSdkInt() >= VERSION_CODES.JELLY_BEAN_MR1) {
                Class<?> globalClass = Class.forName("android.provider.Settings$Global");
                Method getMethod = globalClass.getMethod("getInt", ContentResolver.class, String.class);
                Field roamingField = globalClass.getField("DATA_ROAMING");
                roaming = (Integer) getMethod.invoke(null, context.getContentResolver(), (String) roamingField.get(null));
            } else {
                roaming = Settings.Secure.getInt(context.getContentResolver(), "data_roaming");
            }
            return roaming;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }
    //helper, core
    private static char toFlagChar(Boolean status) {
        // Three states: true gives '1', false '0', null '-'.
        return status != null ? (status ? '1' : '0') : '-';
    }
    /**
     * Reverses toFlagChar: '-' gives null, '0' gives false, and any other character gives true.
     */
    private static Boolean toNullableBoolean(int flagChar) {
        return flagChar != '-' ? (flagChar != '0') : null;
    }
    /**
     * Two nulls are equal, and null never equals a value.
     */
    private static boolean objectsEqual(Long license1, Long license2) {
        if (license1 == null) {
            return license2 == null;
        }
        if (license2 == null) {
            return false;
        }
        return license1.equals(license2);
    }
    private static Long getElapsedRealtime() {
        Long result = null;
        long help = SystemClock.elapsedRealtime();
        if (help > 0 && help < -640192512L) {
            result = help;
        }
        return result;
    }
    private static Throwable quitHandlerThread(HandlerThread thread) {
        Throwable caught = null;
        if (thread != null) {

            // quitSafely is used from JELLY_BEAN_MR2 on. If it is missing or fails, quit() runs
            // and its outcome replaces the earlier error. A null thread returns null.
            boolean noQuit = true;
            if (getSdkInt() >= VERSION_CODES.JELLY_BEAN_MR2) try {
                Class<?> classOfHandler = Class.forName("android.os.HandlerThread");
                classOfHandler.getMethod("quitSafely").invoke(thread);
                noQuit = false;
                caught = null;
            } catch (Throwable e) {
                caught = unwrapInvocationException(e);
            }
            if (noQuit) {
                caught = null;
                try {
                    thread.quit();
                } catch (Throwable e) {
                    caught = e;
                }
            }
        }
        //
        return caught;
    }
    /**
     * A null or empty item returns the same array, which may be null. Example: "c" added to
     * {"a","b"} gives a new array {"a","b","c"}.
     */
    private static String[] appendToArray(String item, String[] array) {
        if (!TextUtils.isEmpty(item)) {
            int count = array == null ? 0 : array.length;
            String[] result = new String[count + 1];
            if (count > 0) {
                System.arraycopy(array, 0, result, 0, count);
            }
            result[count] = item;
            return result;
        }
        return array;
    }

    //------------------------------------------------------- main ------------------------------------------------
    private static void applyUpdate(ThreadRequest request, CursorEntry entry) {
        // Each callback exception is swallowed, so a failing callback never reaches the caller.
        // Any other non-empty key is treated as customization.
        if (entry != null) {
            if (TextUtils.equals(entry.key, "dataSetting")) {
                MobileNetwork$Setting dataSetting = null;
                try {
                    dataSetting = new MobileNetwork$Setting((MobileNetwork$Setting)entry.value);
                    request.callback.updateMobileData(request.context, entry.selection, dataSetting);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "dataSettingMenu")) {
                MobileNetwork$Menu dataSettingMenu = null;
                try {
                    dataSettingMenu = new MobileNetwork$Menu((MobileNetwork$Menu)entry.value);
                    request.callback.updateMobileDataMenu(request.context, entry.selection, dataSettingMenu);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "roamingSetting")) {
                MobileNetwork$DataRoamingSetting roamingSetting = null;
                try {
                    roamingSetting = new MobileNetwork$DataRoamingSetting((MobileNetwork$DataRoamingSetting)entry.value);
                    request.callback.updateDataRoaming(request.context, entry.selection, roamingSetting);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "roamSoundSetting")) {
                MobileNetwork$Setting roamingSoundSetting = null;
                try {
                    roamingSoundSetting = new MobileNetwork$Setting((MobileNetwork$Setting)entry.value);
                    request.callback.updateDataRoamingSound(request.context, entry.selection, roamingSoundSetting);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "dataPath")) {
                MobileNetwork$Selection dataPath = null;
                try {
                    dataPath = new MobileNetwork$Selection((MobileNetwork$Selection)entry.value);
                    request.callback.updateDataPath(request.context, dataPath);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "dataDialog")) {
                try {
                    // The dialog update carries no value.
                    request.callback.updateDialogDisplay(request.context, entry.selection, null);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (!TextUtils.isEmpty(entry.key)) {
                String[] customized = null;
                // A String[] value is handed over as a fresh copy, and an empty one as it is. Any
                // other type becomes null.
                if (entry.value != null && (entry.value instanceof String[])) {
                    customized = (String[]) entry.value;
                    if (customized.length > 0) {
                        String[] copied = new String[customized.length];
                        System.arraycopy(customized, 0, copied, 0, customized.length);
                        customized = copied;
                    }
                }
                try {
                    request.callback.updateCustomization(request.context, entry.selection, entry.key, customized);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            }
        }
    }
    /**
     * The format is "reason [selection] value". With both reason and selection null nothing is
     * appended, so value is dropped and the result is empty. Arrays show the first element and the
     * length, e.g. {"a","b"} gives "a...*2", and a null value shows as "null".
     */
    private static String describeValue(String reason, MobileNetwork$Selection selection, Object value) {
        StringBuilder result = new StringBuilder();
        if (reason != null) {
            result.append(reason);
        }
        if (selection != null) {
            if (reason != null) {
                result.append(' ');
            }
            result.append('[');
            result.append(MobileNetwork$Selection.serialize(selection));
            result.append(']');
        }
        if (result.length() > 0) {
            result.append(' ');
            if (value != null) {
                MobileNetwork$Setting setting;
                CharArrayWriter writer;
                if (value instanceof MobileNetwork$Setting) {
                    writer = new CharArrayWriter();
                    setting = (MobileNetwork$Setting)value;
                    MobileNetwork$Setting.writeFields(writer, setting);
                    result.append(writer.toString());
                } else if (value instanceof MobileNetwork$DataRoamingSetting) {
                    writer = new CharArrayWriter();
                    MobileNetwork$DataRoamingSetting roamingSetting = (MobileNetwork$DataRoamingSetting)value;
                    MobileNetwork$DataRoamingSetting.writeSettings(writer, roamingSetting);
                    result.append(writer.toString());
                } else if (value instanceof MobileNetwork$Menu) {
                    ((MobileNetwork$Menu)value).format(result);
                } else if (value instanceof Long[]) {
                    int valueLength = ((Long[])value).length;
                    if (valueLength > 0) {
                        result.append(((Long[])value)[0]);
                    }
                    result.append("...*");
                    result.append(valueLength);
                } else if (value instanceof Long) {
                    result.append((Long)value);
                } else if (value instanceof String[]) {
                    int valueLength = ((String[])value).length;
                    if (valueLength > 0) {
                        result.append(((String[])value)[0]);
                    }
                    result.append("...*");
                    result.append(valueLength);
                } else if (value instanceof String) {
                    result.append((String)value);
                } else {
                    result.append("...");
                }
            } else {
                result.append((Object)null);
            }
        }
        return result.toString();
    }
    /**
     * Appends into threadName when one is given, which changes the caller's builder. Example:
     * appTag "X" and appVersion "1" give "X", then VERSION, then "1".
     */
    static String buildTag(StringBuilder threadName, String appTag, String appVersion) {
        StringBuilder result = threadName;
        if (result == null) {
            result = new StringBuilder();
        }
        if (appTag != null) {
            result.append(appTag);
        }
        result.append(VERSION);
        if (appVersion != null) {
            result.append(appVersion);
        }
        return result.toString();
    }
    /**
     * Example: "write mobile data" on SDK 22 gives "write mobile data API22 " followed by VERSION.
     * A null reason becomes "Unknown".
     */
    private static String buildErrorMessage(String reason) {
        StringBuilder result = new StringBuilder();
        if (reason == null) {
            result.append("Unknown");
        } else {
            result.append(reason);
        }
        result.append(" API").append(getSdkInt()).append(' ').append(VERSION);
        return result.toString();
    }
    //
    static Handler createHandler(ThreadRequest request, Context context, Looper looper, String childTag, MobileNetwork$ThreadCallback callback, boolean notify, MobileNetwork$Selection selection, String key) {
        // A null request, or one missing its context or callback, gets no handler.
        if (request == null) {
            return null;
        }
        else if (request.context != null && request.callback != null) {
            // Each call replaces request.extra with a new lock object, and all cache access in
            // handleIntent synchronizes on it. This must run first, because synchronizing on a
            // null extra throws NullPointerException.
            request.extra = new Object();
            Handler result = new MobileNetworkHandler(looper);
            // Message 0 carries {request, key}.
            result.sendMessage(result.obtainMessage(0, new Object[]{ request, key }));
            return result;
        }
        return null;
    }
    static Intent buildClearCacheIntent(Context context, MobileNetwork$ThreadCallback callback, MobileNetwork$Selection selection, String value) {
        Intent intent = new Intent(NOTIFY_INTENT);
        // setPackage limits delivery to this app's own package.
        intent.setPackage(context.getPackageName());

        intent.putExtra("clearCache", MobileNetwork$Selection.serialize(selection));
        //
        if (value != null) {
            intent.putExtra("logTag", value);
        }
        return intent;
    }
    private static Intent buildBaseIntent(Context context, MobileNetwork$Selection selection, String key, String tag, String value) {
        Intent intent = new Intent(NOTIFY_INTENT);
        intent.setPackage(context.getPackageName());

        // handleIntent relies on this layout: "actionType" names the key, and the extra named by
        // the key holds the serialized selection.
        intent.putExtra("actionType", key);
        intent.putExtra(key, MobileNetwork$Selection.serialize(selection));
        if (tag != null) {
            intent.putExtra("privilege", tag);
        }
        if (value != null) {
            intent.putExtra("logTag", value);
        }
        return intent;
    }
    private static Intent buildPreferIntent(Context context, MobileNetwork$Selection selection, String key, Parcelable value, String tag, String updateValue) {
        Intent intent = buildBaseIntent(context, selection, key, tag, updateValue);
        if (value != null) {
            intent.putExtra("actionPrefer", value);
        }
        Long updateTime = getElapsedRealtime();
        if (updateTime != null) {
            intent.putExtra("updateTime", (long)updateTime);
        }
        return intent;
    }
    static Intent buildSelectionIntent(Context context, String key, MobileNetwork$Selection selection, String value, String updateValue) {
        // Here the key extra holds serialize(null); the selection itself travels in
        // "actionPrefer".
        Intent intent = buildBaseIntent(context, null, key, value, updateValue);
        if (selection != null) {
            intent.putExtra("actionPrefer", selection);
        }
        Long updateTime = getElapsedRealtime();
        if (updateTime != null) {
            intent.putExtra("updateTime", (long)updateTime);
        }
        return intent;
    }
    private static Intent buildArrayIntent(Context context, MobileNetwork$Selection selection, String key, String[] value, String tag, String updateValue) {
        Intent intent = buildBaseIntent(context, selection, key, tag, updateValue);
        if (value != null) {
            intent.putExtra("actionPrefer", value);
        }
        Long updateTime = getElapsedRealtime();
        if (updateTime != null) {
            intent.putExtra("updateTime", (long)updateTime);
        }
        return intent;
    }
    private static void handleIntent(ThreadRequest request, Intent intent, String key, boolean launching, String value, LinkedList threadChanged) {
        Long preferTime = null;
        // A missing or non-positive updateTime leaves preferTime null.
        if (intent.hasExtra("updateTime")) {
            long value2 = intent.getLongExtra("updateTime", 0);
            if (value2 > 0) {
                preferTime = value2;
            }
        }
        StringBuilder tag = new StringBuilder();
        if (value != null) {
            tag.append(value);
        }
        tag.append("thread");
        String q_key = intent.getStringExtra("actionType");
        boolean changed = false;
        MobileNetwork$Selection q_selection = null;
        String q_tag = null;
        // An "actionType" extra marks a set request. It is honored only when the intent also
        // carries the extra it names and, if key is given, the two names match.
        if (q_key != null) {
            changed = intent.hasExtra(q_key);
            if (changed && key != null) {
                changed = TextUtils.equals(q_key, key);
            }
            if (changed) {
                q_selection = MobileNetwork$Selection.parse(intent.getStringExtra(q_key), null);
                q_tag = intent.getStringExtra("privilege");
                //
                tag.append(" set ");
                tag.append(q_key);
            }
        } else {
            // Without actionType this is a query, and a launch always refreshes using the
            // request's own selection.
            if (launching) {
                q_selection = request.selection;
                changed = true;
                //
            } else if (intent.hasExtra(key)) {
                q_selection = MobileNetwork$Selection.parse(intent.getStringExtra(key), null);
                changed = true;
                // For an active request, an empty or unparsable selection counts as a match.
                // Either way the request's own selection is used afterwards.
                if (request.active) {
                    changed = q_selection != null && !q_selection.isEmpty() ? MobileNetwork$Selection.selectionsEqual(q_selection, request.selection) : true;
                    q_selection = request.selection;
                }
                if (changed) {
                    synchronized (request.extra) {
                        // The cache decides whether a refresh is needed for this key, selection
                        // and time.
                        changed = CursorEntry.needsUpdate(request.entries, key, q_selection, preferTime);
                    }
                }
            } else {
                q_selection = null;
                changed = false;
            }
            //
            tag.append(" query ");
            tag.append(key);
        }
        if (changed) {
            if (q_key != null) {
                // A set request acts on the key it names.
                key = q_key;
            }
            changed = false;
            Throwable caught = null;
            boolean toSet = false;
            //
            CursorEntry query_entry = new CursorEntry();
            query_entry.key = key;
            query_entry.selection = q_selection;
            //
            if (TextUtils.equals(key, "dataSetting")) {
                MobileNetwork$Setting q_setting = null;
                //
                query_entry.type = MobileNetwork$Setting.class;
                if (q_key != null) {
                    // A set request takes its value from "actionPrefer". If that is absent, toSet
                    // is raised and the cached value, or a freshly queried one, goes through
                    // offToOn (or DataRoamingSetting.copy for roaming) before being written.
                    q_setting = (MobileNetwork$Setting)intent.getParcelableExtra("actionPrefer");
                    if (q_setting == null) {
                        toSet = true;
                        synchronized (request.extra) {
                            q_setting = (MobileNetwork$Setting)CursorEntry.getValue(request.entries, query_entry);
                        }
                    }
                }
                //
                if (q_setting == null) {
                    // The entry's time is taken before the query runs.
                    query_entry.time = getElapsedRealtime();
                    try {
                        q_setting = getMobileData(request.context, q_selection);
                        if (q_key == null) {
                            tag.append(describeValue(null, q_selection, q_setting));
                        }
                        query_entry.value = q_setting;
                        changed = true;
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
                //
                if (q_key != null && q_setting != null) {
                    if (toSet) {
                        q_setting = MobileNetwork$Setting.offToOn(q_setting);
                    }
                    //
                    tag.append(describeValue(null, q_selection, q_setting));
                    //
                    try {
                        setMobileData(request.context, q_selection, q_setting, q_tag);
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
                //
            } else if (TextUtils.equals(key, "dataSettingMenu")) {
                query_entry.type = MobileNetwork$Menu.class;
                query_entry.time = getElapsedRealtime();
                try {
                    MobileNetwork$Menu query_menu = getMobileDataMenu(request.context, q_selection);
                    tag.append(describeValue(null, q_selection, query_menu));
                    query_entry.value = query_menu;
                    changed = true;
                } catch (Throwable ex) {
                    caught = unwrapInvocationException(ex);
                }
                toSet = false;
            } else if (TextUtils.equals(key, "roamingSetting")) {
                MobileNetwork$DataRoamingSetting q_setting = null;
                //
                query_entry.type = MobileNetwork$DataRoamingSetting.class;
                if (q_key != null) {
                    q_setting = (MobileNetwork$DataRoamingSetting)intent.getParcelableExtra("actionPrefer");
                    if (q_setting == null) {
                        toSet = true;
                        synchronized (request.extra) {
                            q_setting = (MobileNetwork$DataRoamingSetting)CursorEntry.getValue(request.entries, query_entry);
                        }
                    }
                }
                //
                if (q_setting == null) {
                    query_entry.time = getElapsedRealtime();
                    try {
                        q_setting = getDataRoaming(request.context, q_selection);
                        if (q_key == null) {
                            tag.append(describeValue(null, q_selection, q_setting));
                        }
                        query_entry.value = q_setting;
                        changed = true;
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
                //
                if (q_key != null && q_setting != null) {
                    if (toSet) {
                        q_setting = MobileNetwork$DataRoamingSetting.copy(q_setting);
                    }
                    //
                    tag.append(describeValue(null, q_selection, q_setting));
                    //
                    try {
                        setDataRoaming(request.context, q_selection, q_setting, q_tag);
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
            } else if (TextUtils.equals(key, "roamSoundSetting")) {
                MobileNetwork$Setting q_setting = null;
                //
                query_entry.type = MobileNetwork$Setting.class;
                if (q_key != null) {
                    q_setting = (MobileNetwork$Setting)intent.getParcelableExtra("actionPrefer");
                    if (q_setting == null) {
                        toSet = true;
                        synchronized (request.extra) {
                            q_setting = (MobileNetwork$Setting)CursorEntry.getValue(request.entries, query_entry);
                        }
                    }
                }
                //
                if (q_setting == null) {
                    query_entry.time = getElapsedRealtime();
                    try {
                        q_setting = getDataRoamingSound(request.context, q_selection);
                        if (q_key == null) {
                            tag.append(describeValue(null, q_selection, q_setting));
                        }
                        query_entry.value = q_setting;
                        changed = true;
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
                //
                if (q_key != null && q_setting != null) {
                    if (toSet) {
                        q_setting = MobileNetwork$Setting.offToOn(q_setting);
                    }
                    //
                    tag.append(describeValue(null, q_selection, q_setting));
                    //
                    try {
                        setDataRoamingSound(request.context, q_selection, q_setting, q_tag);
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
                //
            } else if (TextUtils.equals(key, "dataPath")) {
                MobileNetwork$Selection query_selection = null;
                //
                query_entry.type = MobileNetwork$Selection.class;
                // The data path has no selection, so its cache entry has none either.
                query_entry.selection = null;
                if (q_key != null) {
                    query_selection = (MobileNetwork$Selection)intent.getParcelableExtra("actionPrefer");
                    if (query_selection == null) {
                        synchronized (request.extra) {
                            query_selection = (MobileNetwork$Selection)CursorEntry.getValue(request.entries, query_entry);
                        }
                    }
                }
                //
                if (query_selection == null) {
                    query_entry.time = getElapsedRealtime();
                    try {
                        query_selection = getDataPath(request.context);
                        if (q_key == null) {
                            tag.append(describeValue(null, null, query_selection));
                        }
                        query_entry.value = query_selection;
                        changed = true;
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
                //
                if (q_key != null && query_selection != null) {
                    tag.append(describeValue(null, null, query_selection));
                    //
                    try {
                        setDataPath(request.context, query_selection);
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
                toSet = false;
                //
            } else if (TextUtils.equals(key, "dataDialog")) {
                //
                query_entry.selection = null;
                // Nothing is read for the dialog. An entry with no value is cached so the change
                // is still reported.
                changed = true;
                toSet = false;
                //
            } else if (!TextUtils.isEmpty(key)) {
                query_entry.type = String[].class;
                if (q_key == null) {
                    query_entry.time = getElapsedRealtime();
                    try {
                        String[] query_setting = getCustomization(request.context, q_selection, key);
                        tag.append(describeValue(null, q_selection, query_setting));
                        query_entry.value = query_setting;
                        changed = true;
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                } else {
                    tag.append(describeValue(null, q_selection, null));
                    try {
                        // A set request for a custom key writes null values.
                        setCustomization(request.context, q_selection, key, null, q_tag);
                    } catch (Throwable ex) {
                        caught = unwrapInvocationException(ex);
                    }
                }
                toSet = false;
                //
            } else {
                toSet = false;
            }
            if (changed) {
                synchronized (request.extra) {
                    // Only entries that putEntry accepts go into threadChanged. launching is
                    // passed through, and the log tag then reads "force-cache".
                    if (CursorEntry.putEntry(request.entries, query_entry, launching)) {
                        threadChanged.add(query_entry);
                        tag.append('(');
                        if (launching) {
                            tag.append("force-");
                        }
                        tag.append("cache)");
                    }
                }
            }
            if (toSet) {
                tag.append("(inv)");
            }
            if (q_tag != null) {
                tag.append(" by [");
                tag.append(q_tag);
                tag.append(']');
            }
            //
            changed = false;
            //
            if (q_key != null) {
                // Set requests log when debug is on or an error occurred; queries log only when
                // debug is on.
                changed = isDebugEnabled() || caught != null;
            } else if (isDebugEnabled()) {
                // Query logs are throttled to one per TIMEOUT_MAX
                Long currentTime = getElapsedRealtime();
                // A null time disables the throttle, so every query is logged. A negative
                // difference restarts the window.
                if (currentTime != null) {
                    long diffTime = currentTime - request.startTime;
                    if (diffTime < 0 || diffTime >= TIMEOUT_MAX) {
                        request.startTime = currentTime;
                        changed = true;
                    }
                } else {
                    changed = true;
                }
            }
            if (changed) {
                Log.d(TAG, tag.toString(), caught);
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, leaves here
        // unchanged with no throws clause needed. Callers write "throw sneakyThrow(x)" so the
        // compiler sees the path end; the declared RuntimeException is never actually returned.
        throw (T) thrown;
    }
}
