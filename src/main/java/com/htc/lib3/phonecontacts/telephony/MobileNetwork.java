/*
 * Reads and writes the mobile-data switch, data roaming, the roaming sound, the data path and
 * free-form customization keys. Each value goes first through a key-addressed content provider,
 * or, when this class sits outside the internal telephony package, through a reflective call into
 * the platform copy of itself. If that fails, reflective TelephonyManager, ConnectivityManager or
 * Settings fallbacks are tried, chosen by SDK level. Setting, DataRoamingSetting, Selection and
 * Menu are parcelable values that also convert to plain Object arrays. handleIntent turns
 * NOTIFY_INTENT intents into queries or writes and caches the results; WidgetHelper and
 * NonWidgetHelper build those intents and pass them to worker handlers.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.os.TransactionTooLargeException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class MobileNetwork {
    /**
     * Appended to every error message by buildErrorMessage and to log tags by buildTag, so each
     * report names the library build that produced it.
     */
    public static final String VERSION = "2016012701";
    /**
     * Action of every intent built in this class: clear-cache, set and query requests for the
     * helpers. It is also the action NonWidgetHelper's receiver filters on.
     */
    public static final String NOTIFY_INTENT = "com.htc.intent.action.MOBILEDATA_MODE";
    /**
     * Permission that NonWidgetHelper requires of broadcasters when it registers its receiver for
     * NOTIFY_INTENT.
     */
    public static final String INTENT_PERMISSION = "com.htc.permission.APP_PLATFORM";

    /**
     * Sleep in milliseconds before the next provider write attempt, indexed by the number of the
     * attempt that just failed: 700 after the first, 500 after the second, 400 after the third.
     */
    private static final long[] RETRY_DELAYS = { 700, 500, 400 };
    /**
     * Same schedule for provider queries. The query loop runs retry from 0 to
     * QUERY_RETRY_DELAYS.length, so it makes at most four attempts.
     */
    private static final long[] QUERY_RETRY_DELAYS = { 700, 500, 400 };

    // *** PUBLIC system/phone ***
    public static void setMobileData(Context context, Selection selection, Setting control, String privilege) {
        // Writes the mobile-data switch. The provider gets it first under "dataSetting" as a
        // one-element Setting array. Only if that fails and control.value is known, up to four
        // reflective platform calls run in order, each skipped once an earlier one succeeded. A
        // null control skips every route and ends in IllegalArgumentException. When nothing works,
        // a provider error outranks any fallback error; with no error at all,
        // UnsupportedOperationException is thrown. The SDK level is read once and gates each
        // phase; on API 22 and above all four phases can run in turn.
        final int version = getSdkInt();
        Throwable caught = null;
        Throwable secureCaught = null;
        boolean notSupported = true;

        // *** update provider ***
        if (control == null) {
            secureCaught = new IllegalArgumentException(buildErrorMessage("write mobile data"));
        } else {
            // setValue returns the failure instead of throwing. A null result means the provider
            // accepted the write, and then no fallback runs.
            caught = setValue(context, selection, "dataSetting", new Setting[] { control }, privilege);
            notSupported = caught != null;

            // *** fall back to the platform APIs ***
            if (notSupported && control.value != null) {
                // Unboxed once; the same direction drives every phase, true enabling data and
                // false disabling it.
                boolean offToOn = control.value;

                // *** write through TelephonyManager [Phase 1] ***
                if (notSupported && version >= VERSION_CODES.LOLLIPOP_MR1) {
                    // Phase 1 looks up the two-argument setDataEnabled(int, boolean) declared on
                    // TelephonyManager and passes 0 as the int. setAccessible lets the call reach
                    // a hidden declaration.
                    Method secureMethod = null;
                    try {
                        secureMethod = Class.forName("android.telephony.TelephonyManager").getDeclaredMethod("setDataEnabled", new Class[]{int.class, boolean.class});
                        secureMethod.setAccessible(true);
                    } catch (Throwable ex) {
                        secureCaught = ex;
                    }
                    TelephonyManager secureTelephony = null;
                    // The service lookup runs only when the method was found, so secureCaught
                    // keeps the first failure of this phase.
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
                            // unwrapInvocationException swaps the reflection wrapper for the
                            // exception the platform method itself threw, so callers see the real
                            // cause rather than InvocationTargetException.
                            secureCaught = unwrapInvocationException(ex);
                        }
                    }
                }

                // *** write through TelephonyManager [Phase 2] ***
                if (notSupported && version >= VERSION_CODES.LOLLIPOP) {
                    // Clearing secureCaught here makes each later phase report only its own
                    // failure, so the surfaced error comes from the last phase tried.
                    secureCaught = null;
                    Method secureMethod = null;
                    try {
                        // Phase 2 falls back to the single-argument setDataEnabled(boolean)
                        // overload, with the same lookup, service and invoke steps as Phase 1.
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
                    // Phase 3 picks a no-argument method by direction: enableDataConnectivity for
                    // true, disableDataConnectivity for false.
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
                    // Phase 4 uses ConnectivityManager.setMobileDataEnabled, gated from API 8. It
                    // keeps its own error in caught4 so it does not overwrite the Phase 3 error.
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
                    // Phase 4's error is kept only when Phase 3 left none. For example, below API
                    // 21 Phases 1 to 3 are skipped, secureCaught is still null, and the
                    // ConnectivityManager failure becomes the reported cause.
                    if (secureCaught == null) {
                        secureCaught = caught4;
                    }
                }

                // Runs after the fallbacks whether or not one succeeded; its returned Throwable is
                // ignored here.
                resetDataCache(context);
            }
        }

        // Still true only when the control was null, when its value was null after a provider
        // failure, or when every fallback failed. Example: the provider fails and control.value is
        // null, so the provider's error in caught is thrown.
        if (notSupported) {
            if (caught == null) {
                caught = secureCaught;
            }
            // sneakyThrow lets a checked reflective exception leave this method even though no
            // throws clause declares it.
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("write mobile data")));
        }
    }
    /**
     * Returns the mobile-data state. The first element of the provider's "dataSetting" answer
     * wins; otherwise a fallback builds a Setting whose value alone is filled, with grayOut and
     * hide left null. Fallbacks run while the earlier ones failed:
     * TelephonyManager.getDataEnabled(int) on API 22+, getDataEnabled() on API 21+, then
     * ConnectivityManager.getMobileDataEnabled() on API 8+.
     */
    public static Setting getMobileData(Context context, Selection selection) {
        Throwable caught = null;
        boolean notSupported = true;
        //
        Setting result = null;

        // *** query provider ***
        {
            Setting[] answerSettings = null;
            Throwable answerCaught = null;
            try {
                // getValueAsGivenClass throws rather than returning an error, so any provider
                // failure lands in answerCaught.
                answerSettings = (Setting[])getValueAsGivenClass(context, selection, "dataSetting", Setting.class);
            } catch (Throwable ex) {
                answerCaught = ex;
            }

            if (answerCaught != null) {
                caught = answerCaught;
            } else if (answerSettings == null || answerSettings.length <= 0) {
                // An empty or null answer is a failure too. Its error sits in caught, so it
                // outranks any fallback error when the method finally throws.
                caught = new UnsupportedOperationException(buildErrorMessage("get mobile data"));
            } else {
                result = answerSettings[0];
                notSupported = false;
            }
        }
        final int version = getSdkInt();

        // *** query TelephonyManager [Phase 1] ***
        Throwable secureCaught = null;
        // Phase 1 of the query mirrors Phase 1 of setMobileData, using the getDataEnabled(int)
        // overload.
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
                    // Passes 0 as the int argument. A null return still counts as success and
                    // yields a Setting whose value is null.
                    Boolean secureResult = (Boolean)secureMethod.invoke(secureTelephony, 0);
                    result = new Setting();
                    result.value = secureResult;
                    notSupported = false;
                } catch (Throwable ex) {
                    secureCaught = unwrapInvocationException(ex);
                }
            }
        }

        // *** query TelephonyManager [Phase 2] ***
        if (notSupported && version >= VERSION_CODES.LOLLIPOP) {
            // Reset so only this phase's error survives if it also fails.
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
                    result = new Setting();
                    result.value = secureResult;
                    notSupported = false;
                } catch (Throwable ex) {
                    secureCaught = unwrapInvocationException(ex);
                }
            }
        }

        // *** read from ConnectivityManager (single SIM) [Phase 3] ***
        if (notSupported && version >= VERSION_CODES.FROYO) {
            // Phase 3 covers API 8 to 20, and any newer device where both TelephonyManager getters
            // were missing or failed.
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
                    result = new Setting();
                    result.value = ctResult;
                    notSupported = false;
                } catch (Throwable ex) {
                    secureCaught = unwrapInvocationException(ex);
                }
            }
        }

        // A non-null result with notSupported cleared is the only successful exit. Otherwise the
        // provider error comes first, then the last fallback error, then a generic
        // UnsupportedOperationException.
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
     * Returns the first Menu the provider answers under "dataSettingMenu". There is no platform
     * fallback, so a provider failure or an empty answer is rethrown unchecked.
     */
    public static Menu getMobileDataMenu(Context context, Selection selection) {
        Throwable caught = null;
        boolean notSupported = false;
        //
        Menu result = null;

        // *** query provider ***
        {
            Menu[] answerMenus = null;
            Throwable answerCaught = null;
            try {
                answerMenus = (Menu[])getValueAsGivenClass(context, selection, "dataSettingMenu", Menu.class);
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

    /**
     * Writes data roaming as three Settings, generic, national and area, to the provider under
     * "roamingSetting". If the provider refuses, API 21+ writes only generic.value into the global
     * data-roaming setting. Below API 21 the keys depend on selection.slot: no slot writes the
     * global setting and "national_roaming_on", slot 0 the slot1 keys, slot 1 the slot2 keys. A
     * null control throws IllegalArgumentException.
     */
    public static void setDataRoaming(Context context, Selection selection, DataRoamingSetting control, String privilege) {
        final int version = getSdkInt();
        Throwable caught = null;
        Throwable secureCaught = null;
        boolean notSupported = true;

        // *** update provider ***
        if (control == null) {
            secureCaught = new IllegalArgumentException(buildErrorMessage("write data roaming"));
        } else {
            // Array order fixes each member's position in setValue's flag strings: index 0
            // generic, 1 national, 2 area. A null member becomes '-' in every column.
            caught = setValue(context, selection, "roamingSetting", new Setting[]{control.generic, control.national, control.area}, privilege);
            notSupported = caught != null;

            // *** write to Global ***
            if (notSupported && version >= VERSION_CODES.LOLLIPOP && control.generic != null && control.generic.value != null) {
                // On API 21+ national and area have no fallback. A successful global write clears
                // notSupported before the cache reset.
                try {
                    // Enabled is written as 1 and disabled as 0, the integer form the data-roaming
                    // setting uses.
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
                Long slot = selection != null ? selection.slot : null;
                //
                if (slot != null && (slot < 0 || slot >= MAX_MULTI_SIM_NUM)) {
                    // Slot must be 0 or 1, since MAX_MULTI_SIM_NUM is 2. Slot 2, for example,
                    // gives an UnsupportedOperationException whose message starts "update data
                    // roaming slot2".
                    secureCaught = new UnsupportedOperationException(buildErrorMessage("update data roaming slot".concat(String.valueOf(slot))));
                }

                if (secureCaught == null) {
                    String genericKey = null;
                    String nationalKey = "national_roaming_on";
                    Throwable genericCaught = null;

                    // With no slot, generic goes to the same global data-roaming setting that
                    // newer APIs use, while national uses the shared "national_roaming_on" key.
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
                        // Slot 0 maps to the slot1 keys and slot 1 to the slot2 keys; the range
                        // check above leaves no other value here.
                        nationalKey = slot == 0 ? "national_roaming_slot1" : "national_roaming_slot2";
                        if (control.generic != null && control.generic.value != null) {
                            try {
                                Settings.Secure.putInt(context.getContentResolver(), genericKey, control.generic.value ? 1 : 0);
                            } catch (Throwable ex) {
                                genericCaught = ex;
                            }
                        }
                    }
                    // A later national write error replaces this one; otherwise the generic error
                    // stands.
                    secureCaught = genericCaught;
                    //
                    if (control.national != null && control.national.value != null) {
                        try {
                            Settings.Secure.putInt(context.getContentResolver(), nationalKey, control.national.value ? 1 : 0);
                        } catch (Throwable ex) {
                            secureCaught = ex;
                        }
                    }
                    // Once the slot passes validation, the call counts as handled regardless of
                    // the individual putInt results.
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
    /**
     * Reads data roaming. The provider's "roamingSetting" answer maps index 0 to generic, 1 to
     * national and 2 to area. As fallbacks, API 21+ reads only generic from the global setting;
     * older APIs read generic and national from slot-specific or shared keys chosen by
     * selection.slot, with the same 0-or-1 range rule as setDataRoaming.
     */
    public static DataRoamingSetting getDataRoaming(Context context, Selection selection) {
        Throwable caught = null;
        boolean notSupported = true;
        //
        DataRoamingSetting result = null;

        // *** query provider ***
        {
            Setting[] answerSettings = null;
            try {
                answerSettings = (Setting[])getValueAsGivenClass(context, selection, "roamingSetting", Setting.class);
                // Shorter provider answers leave later members null; a one-element answer fills
                // only generic.
                if (answerSettings != null && answerSettings.length > 0) {
                    result = new DataRoamingSetting();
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
        // The API 21+ fallback fills only generic; national and area stay null.
        if (notSupported && version >= VERSION_CODES.LOLLIPOP) {
            // Created before the read, so on failure result is non-null but notSupported stays
            // true and the error is still thrown.
            result = new DataRoamingSetting();
            try {
                int roaming = getGlobalDataRoaming(context, caught);
                result.generic = new Setting();
                result.generic.value = roaming != 0;
                notSupported = false;
            } catch (Throwable ex) {
                secureCaught = unwrapInvocationException(ex);
            }
        }

        // *** query from Secure ***
        if (notSupported && version < VERSION_CODES.LOLLIPOP) {
            // Below API 21 the slot decides which Secure keys are read; a null selection means
            // single SIM.
            Long slot = selection != null ? selection.slot : null;
            //
            if (slot != null && (slot < 0 || slot >= MAX_MULTI_SIM_NUM)) {
                secureCaught = new UnsupportedOperationException(buildErrorMessage("query data roaming slot".concat(String.valueOf(slot))));
            }

            if (secureCaught == null) {
                String genericKey = null;
                // Single SIM reads national from "national_roaming_on"; a valid slot switches to
                // its per-slot key below.
                String nationalKey = "national_roaming_on";

                result = new DataRoamingSetting();
                if (slot == null) {
                    // *** single SIM ***
                    try {
                        int roaming = getGlobalDataRoaming(context, caught);
                        result.generic = new Setting();
                        result.generic.value = roaming != 0;
                    } catch (Throwable ex) {
                        secureCaught = unwrapInvocationException(ex);
                    }
                } else {
                    // *** multi SIM ***
                    genericKey = slot == 0 ? "data_roaming_slot1" : "data_roaming_slot2";
                    nationalKey = slot == 0 ? "national_roaming_slot1" : "national_roaming_slot2";
                    try {
                        // Settings.Secure.getInt without a default throws SettingNotFoundException
                        // when the key is absent; that error is recorded rather than ending the
                        // read.
                        int roaming = Settings.Secure.getInt(context.getContentResolver(), genericKey);
                        result.generic = new Setting();
                        result.generic.value = roaming != 0;
                    } catch (Throwable ex) {
                        secureCaught = ex;
                    }
                }
                //
                try {
                    // The national read runs even when generic failed, and records its error only
                    // if generic produced none.
                    int roaming = Settings.Secure.getInt(context.getContentResolver(), nationalKey);
                    result.national = new Setting();
                    result.national.value = roaming != 0;
                } catch (Throwable ex) {
                    if (secureCaught == null) {
                        secureCaught = ex;
                    }
                }

                // Marked handled even if one or both reads failed, so the caller gets a
                // DataRoamingSetting whose unread members are null.
                notSupported = false;
            }
        }

        // A provider error outranks the fallback error, mirroring the other getters.
        if (notSupported || result == null) {
            if (caught == null) {
                caught = secureCaught;
            }
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("query data roaming")));
        }
        //
        return result;
    }

    /**
     * Writes the roaming-sound switch to the provider under "roamSoundSetting" as a one-element
     * Setting array. Below API 21, if that fails and control.value is known, ROAMING_SOUND_ON is
     * written in Settings.Secure as 1 or 0. API 21+ has no fallback, so a provider failure is
     * rethrown.
     */
    public static void setDataRoamingSound(Context context, Selection selection, Setting control, String privilege) {
        final int version = getSdkInt();
        Throwable caught = null;
        Throwable secureCaught = null;
        boolean notSupported = true;

        // *** update provider ***
        if (control == null) {
            secureCaught = new IllegalArgumentException(buildErrorMessage("write data roaming sound"));
        } else {
            caught = setValue(context, selection, "roamSoundSetting", new Setting[]{control}, privilege);
            notSupported = caught != null;

            // *** write to Secure ***
            if (notSupported && version < VERSION_CODES.LOLLIPOP && control.value != null) {
                int roamingSound = control.value ? 1 : 0;
                boolean succeeded = false;
                //
                try {
                    // putInt returns false when the write did not take effect. That leaves
                    // notSupported set even though no exception was thrown.
                    succeeded = Settings.Secure.putInt(context.getContentResolver(), ROAMING_SOUND_ON, roamingSound);
                } catch (Throwable ex) {
                    secureCaught = ex;
                }

                resetDataCache(context);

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
    /**
     * Reads the roaming sound: the first element of the provider's "roamSoundSetting" answer, or
     * below API 21 ROAMING_SOUND_ON from Settings.Secure, nonzero meaning true. On API 21+ the
     * provider is the only source.
     */
    public static Setting getDataRoamingSound(Context context, Selection selection) {
        Throwable caught = null;
        boolean notSupported = true;
        //
        Setting result = null;

        // *** query provider ***
        {
            Setting[] answerSettings = null;
            try {
                answerSettings = (Setting[])getValueAsGivenClass(context, selection, "roamSoundSetting", Setting.class);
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
        // getSdkInt is called directly here; no other version gate exists in this method.
        if (notSupported && getSdkInt() < VERSION_CODES.LOLLIPOP) {
            try {
                int roamingSound = Settings.Secure.getInt(context.getContentResolver(), ROAMING_SOUND_ON);
                result = new Setting();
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

    /**
     * Writes the data path to the provider key "dataPath" with no privilege, so setValue makes at
     * most two attempts. A null selection throws IllegalArgumentException before any provider
     * access.
     */
    public static void setDataPath(Context context, Selection selection) {
        Throwable caught = null;
        boolean notSupported = false;

        // *** update provider ***
        if (selection == null) {
            caught = new IllegalArgumentException(buildErrorMessage("write data path"));
            notSupported = true;
        } else {
            // The selection serves both as the row filter and as the single value. setValue's
            // Selection[] branch copies its slot and phoneType into the update, which here are the
            // same numbers.
            caught = setValue(context, selection, "dataPath", new Selection[] { selection }, null);
            notSupported = caught != null;
        }

        if (notSupported) {
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("update data path")));
        }
    }
    /**
     * Reads the data path under "dataPath" with no selection filter, so only the user column
     * narrows the rows. The first decoded Selection is returned; a first row where neither slot
     * nor phoneType is set decodes to null and is reported as unsupported.
     */
    public static Selection getDataPath(Context context) {
        Throwable caught = null;
        boolean notSupported = false;
        //
        Selection result = null;

        // *** query provider ***
        {
            Object[] answerSelections = null;
            Throwable answerCaught = null;
            try {
                answerSelections = getValueAsGivenClass(context, null, "dataPath", Selection.class);
                // Only the first row counts, even when the provider returns several.
                if (answerSelections != null && answerSelections.length > 0) {
                    result = (Selection)answerSelections[0];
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

    /**
     * Writes values under an arbitrary key: the key becomes the provider path segment, and String
     * values go through setValue's bulk-insert branch. The name is built only for error text; key
     * "k" with 3 values gives "update customization[k]*3". An empty key throws
     * IllegalArgumentException without touching the provider.
     */
    public static void setCustomization(Context context, Selection selection, String key, String[] values, String privilege) {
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
            name.append('[').append(key).append(']');
            if (values != null) {
                name.append('*').append(values.length);
            }
            // values may be null; setValue decides how that case is sent.
            caught = setValue(context, selection, key, values, privilege);
            notSupported = caught != null;
        }
        if (notSupported) {
            throw sneakyThrow(caught != null ? caught : new UnsupportedOperationException(buildErrorMessage("update ".concat(name.toString()))));
        }
    }
    /**
     * Reads the String array stored under key. An empty key throws IllegalArgumentException. A
     * provider row whose value column is null yields a null element rather than an error.
     */
    public static String[] getCustomization(Context context, Selection selection, String key) {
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
                result = (String[])getValueAsGivenClass(context, selection, key, String.class);
                // Explicit reset so a successful read replaces the defaults set before the branch.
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
    /**
     * Secure-settings key for the roaming-sound switch, used only by the pre-API-21 fallbacks.
     */
    private static final String ROAMING_SOUND_ON = "roaming_sound_on";
    /**
     * Number of SIM slots the pre-API-21 roaming fallbacks accept; valid slot values are 0 and 1.
     */
    private static final int MAX_MULTI_SIM_NUM = 2;
    /**
     * Minimum gap of 10,000 ms between two throttled query logs in handleIntent.
     */
    private static final long TIMEOUT_MAX = 10 * 1000; // ms
    /**
     * Provider authority; getProviderUriBuilder resolves it through PackageManager and checks the
     * provider before any remote access.
     */
    static final String AUTHORITY = "com.htc.mobiledata";

    // Compile-time switch for the provider trace log; disabled
    private static final boolean debug_log = false;

    /**
     * Single SDK lookup behind every version gate and every error message.
     */
    private static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns the platform debug flag. It gates the preview logs, the debug-only failure messages
     * and most of handleIntent's logging.
     */
    static boolean isDebugEnabled() {
        return HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    }
    // True when this class is itself the platform copy inside the telephony package
    private static boolean isTelephonyPackage() {
        // Any failure reading the package leaves the answer false, which sends setValue and
        // getValueAsGivenClass down the reflective path.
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
    /**
     * Fully qualified name of the platform copy of this class. Inner classes are reached by
     * appending "$Selection", "$Setting", "$Menu" or "$DataRoamingSetting".
     */
    private static String getTelephonyClassName() {
        return "com.android.internal.telephony".concat(".").concat("MobileNetwork");
    }

    /**
     * Returns the cause of an InvocationTargetException, falling back to getTargetException when
     * getCause is null. Any other throwable, and null, comes back unchanged; for example an
     * IllegalStateException wrapped by Method.invoke comes back as the IllegalStateException.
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
     * Writes values under key and returns the failure, or null on success, instead of throwing.
     * Outside the internal telephony package it calls the platform copy's setValue reflectively,
     * converting Selection and Setting arrays into that class's inner types. Inside it, it writes
     * to the provider: Selection and Setting arrays become one row update, String and Long arrays
     * one bulk insert. It retries on provider death or oversized transactions. A null context or
     * empty key returns IllegalArgumentException.
     */
    public static Throwable setValue(Context context, final Selection selection, final String key, Object[] values, String privilege) {
        Throwable caught = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            // Exists only when debug_log is on; it collects the description of the write for the
            // final log line.
            final StringBuilder debugName = debug_log ? new StringBuilder() : null;
            // Exactly one of the two paths below runs, chosen by where this class was loaded from.
            final boolean inTelephony = isTelephonyPackage();
            if (!inTelephony) {
                // *** local prefer ***
                try {
                    final String telephonyName = getTelephonyClassName();
                    Class<?> telephonyClass = Class.forName(telephonyName);
                    //
                    Class<?> selectionClass = Class.forName(telephonyName.concat("$Selection"));
                    // The Selection crosses over as the Object[] from toBridgeObject, which the
                    // platform class's Object constructor accepts.
                    Object inSelection = selection != null ? selectionClass.getConstructor(new Class<?>[]{ Object.class }).newInstance(toBridgeObject(selection)) : null;
                    //
                    Object[] inSettings = null;
                    if (values != null) {
                        // Only Selection and Setting arrays need conversion; String[], Long[] and
                        // other arrays are handed over unchanged.
                        if ((values instanceof Selection[]) || (values instanceof Setting[])) {
                            StringBuilder settingsName = new StringBuilder();
                            settingsName.append(telephonyName);
                            boolean withInnerClass = false;
                            if (!withInnerClass && values instanceof Selection[]) {
                                settingsName.append("$Selection");
                                withInnerClass = true;
                            }
                            if (!withInnerClass && values instanceof Setting[]) {
                                settingsName.append("$Setting");
                                withInnerClass = true;
                            }
                            //
                            Class<?> innerSettingClass = Class.forName(settingsName.toString());
                            // Array.newInstance gives the new array the platform inner class as
                            // its runtime element type, not Object.
                            inSettings = (Object[])Array.newInstance(innerSettingClass, values.length);
                            for (int i = 0; i < values.length; ++i) {
                                inSettings[i] = innerSettingClass.getConstructor(new Class<?>[]{ Object.class }).newInstance(toBridgeObject(values[i]));
                            }
                            //
                        } else {
                            inSettings = values;
                        }
                        //
                    }
                    // The lookup uses the platform's own Selection class as the parameter type, so
                    // it fails if that inner class is absent. The error is caught below.
                    Method telephonyMethod = telephonyClass.getDeclaredMethod("setValue", new Class[]{Context.class, selectionClass, String.class, Object[].class, String.class});
                    telephonyMethod.setAccessible(true);
                    //
                    // *** here ***
                    Object answer = telephonyMethod.invoke(null, context, inSelection, key, inSettings, privilege);
                    //
                    caught = (Throwable)answer;
                } catch (Throwable ex) {
                    // Any failure of the reflective route, including a missing platform class,
                    // becomes the return value; no provider write is tried in that case.
                    caught = unwrapInvocationException(ex);
                }
            }
            //
            if (inTelephony) {
                // *** remote prefer ***
                // *** content://com.htc.mobiledata/<key> ***
                Uri builderUri = null;
                try {
                    // Throws when the provider is missing, disabled, unexported or wrongly signed.
                    // The error is kept in caught and carried into every attempt through nested,
                    // with builderUri left null.
                    Uri.Builder providerUri = getProviderUriBuilder(context);
                    builderUri = providerUri != null ? providerUri.build() : null;
                } catch (Throwable ex) {
                    if (caught == null) {
                        caught = ex;
                    }
                }
                // Calls without privilege get two attempts; privileged calls get up to four.
                int max_retry = privilege == null ? 1 : RETRY_DELAYS.length;
                Throwable nested = null;
                for (int retry = 0; retry <= max_retry; retry++) {
                    final StringBuilder name = retry <= 0 ? debugName : null;
                    ContentProviderClient providerClient = null;
                    Uri providerUri = null;
                    // Each attempt starts again from the URI-resolution error, so one attempt's
                    // provider failure does not carry into the next.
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
                        // The key becomes the only path segment after the resolved scheme and
                        // authority.
                        providerUriBuilder.scheme(builderUri.getScheme());
                        providerUriBuilder.authority(builderUri.getAuthority());
                        providerUriBuilder.appendPath(key);
                        providerUri = providerUriBuilder.build();
                    }
                    //
                    if (providerClient != null) {
                        ContentValues args = new ContentValues();
                        // Null when the UserHandle reflection fails; then no user column is
                        // written.
                        Long callingUser = getUserId();
                        try {
                            //
                            if (selection != null) {
                                // The target selection's columns go in first so a Selection[]
                                // value below can overwrite them.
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
                            boolean bulkUpdate = true;
                            ContentValues[] bulkArgs = null;
                            if (values != null) {
                                // Only the first Selection is used. Its non-null slot and
                                // phoneType overwrite the target's columns, and the write is a
                                // single update.
                                if (values instanceof Selection[]) {
                                    if (values.length > 0 && ((Selection[])values)[0] != null) {
                                        if (name != null) {
                                            name.append(" into [");
                                            if (((Selection[])values)[0].slot != null) {
                                                name.append(((Selection[])values)[0].slot);
                                            } else {
                                                name.append('-');
                                            }
                                            name.append(':');
                                            if (((Selection[])values)[0].phoneType != null) {
                                                name.append(((Selection[])values)[0].phoneType);
                                            } else {
                                                name.append('-');
                                            }
                                            name.append(']');
                                        }
                                        // Null fields of the first Selection leave the target
                                        // selection's columns in place.
                                        if (((Selection[])values)[0].slot != null) {
                                            args.put("slot", ((Selection[])values)[0].slot);
                                        }
                                        if (((Selection[])values)[0].phoneType != null) {
                                            args.put("phoneType", ((Selection[])values)[0].phoneType);
                                        }
                                    }
                                    bulkUpdate = false;
                                //
                                } else if (values instanceof Setting[]) {
                                    if (values.length > 0) {
                                        // Each Setting adds one character to each column, so a
                                        // character's position equals its array index. For
                                        // example, {value true, grayOut null, hide false} followed
                                        // by a null Setting gives value "1-", uiGrayOut "--",
                                        // uiHide "0-".
                                        StringBuilder settingValues = new StringBuilder();
                                        StringBuilder grayOutValues = new StringBuilder();
                                        StringBuilder hideValues = new StringBuilder();
                                        for (Setting setting : ((Setting[])values)) {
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
                                        // An empty Setting array clears all three columns with
                                        // explicit nulls instead of omitting them.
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
                                    // The first bulk row reuses args, so it also carries slot,
                                    // phoneType, user and, added below, privilege; each later row
                                    // holds only its value. For example, {"a","b"} with slot 1
                                    // sends {slot=1, user, value="a"} then {value="b"}.
                                    if (args.size() > 0) {
                                        bulkArgs = new ContentValues[Math.max(1, values.length)];
                                        bulkArgs[0] = args;
                                        for (int i = 1; i < values.length; i++) {
                                            bulkArgs[i] = new ContentValues();
                                            bulkArgs[i].put("value", ((String[])values)[i]);
                                        }
                                    } else {
                                        // With no columns at all, an empty array goes to
                                        // bulkInsert.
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
                                    // Arrays of other element types update only the selection,
                                    // user and privilege columns.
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
                                // Added after bulkArgs were built; because bulkArgs[0] is the same
                                // ContentValues object as args, the first bulk row receives the
                                // privilege too.
                                args.put("privilege", privilege);
                            }
                            //
                            int count = 0;
                            // *** here ***
                            if (bulkArgs != null || bulkUpdate) {
                                // String and Long arrays, and a null values array, go through
                                // bulkInsert; every other case is an update with no where clause.
                                count = providerClient.bulkInsert(providerUri, bulkArgs);
                            } else {
                                count = providerClient.update(providerUri, args, null, null);
                            }
                            // A count of zero is treated as the provider refusing the write. The
                            // resulting message names the key and, for bulk writes, the row count,
                            // such as "[k]*2".
                            if (count <= 0) {
                                nested = new UnsupportedOperationException(buildErrorMessage("update value [" + key + "]"
                                        + (bulkArgs != null ? '*' + String.valueOf(bulkArgs.length) : "") + " to ACME"));
                            }
                        } catch (Throwable ex) {
                            nested = ex;
                        }
                        try {
                            // Released after every attempt, successful or not, because each
                            // attempt acquires its own client.
                            providerClient.release();
                        } catch (Throwable ignored) {
                        }
                    } else if (nested == null) {
                        // No client and no earlier error still yields a failure that names the
                        // key.
                        nested = new UnsupportedOperationException(buildErrorMessage("set value [" + key + "] to ACME"));
                    }

                    // Retry only when the provider died, the transaction was too large,
                    // or no client could be acquired on a retry
                    boolean retryNeeded = false;
                    // Example: attempt 0 hits DeadObjectException, so it sleeps 700 ms; attempt 1
                    // gets no client, so with retry 1 it sleeps 500 ms and tries again. Any other
                    // error, or success, ends the loop at once.
                    if (nested != null) {
                        retryNeeded = nested instanceof DeadObjectException || nested instanceof TransactionTooLargeException
                                || (providerClient == null && retry > 0);
                    }
                    if (retryNeeded) {
                        if (debugName != null && retry < max_retry) {
                            Log.d(TAG, debugName.toString(), nested);
                        }
                        try {
                            // The sleep is indexed by the attempt number; any failure of the sleep
                            // is swallowed and the loop simply continues.
                            Thread.sleep(RETRY_DELAYS[retry]);
                        } catch (Throwable ignored) {
                        }
                        continue;
                    }
                    break;
                }
                // After the loop, caught holds the last attempt's error, or null when that
                // attempt's write succeeded.
                caught = nested;
            }
            if (debugName != null) {
                Log.d(TAG, debugName.toString(), caught);
            }
        } else {
            // Reached for a null context or empty key; neither path is tried.
            caught = new IllegalArgumentException(buildErrorMessage("set invalid value to ACME"));
        }
        return caught;
    }

    /**
     * The cast holds because both read paths build the returned array with Setting as its element
     * type.
     */
    public static Setting[] getValue(Context context, Selection selection, String key) {
        return (Setting[])getValueAsGivenClass(context, selection, key, Setting.class);
    }
    public static Menu[] getValueAsMenu(Context context, Selection selection, String key) {
        return (Menu[])getValueAsGivenClass(context, selection, key, Menu.class);
    }
    /**
     * Without an explicit type, values are read as Selection arrays.
     */
    public static Object[] getValueAsGivenClass(Context context, Selection selection, String key) {
        return getValueAsGivenClass(context, selection, key, Selection.class);
    }
    /**
     * Reads key as an array of prefer and throws unchecked on failure instead of returning the
     * error. Outside the internal telephony package it calls the platform copy reflectively and
     * rebuilds each answer with prefer's Object constructor. Inside it, it queries the provider,
     * filtered by selection and the user id, and decodes the rows via readCursorValues. It retries
     * on provider death or oversized transactions. It may return null, for instance when the
     * platform copy answers null.
     */
    public static Object[] getValueAsGivenClass(Context context, Selection selection, String key, Class prefer) {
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
                // Same bridge conversion as in setValue: the Selection is rebuilt as the
                // platform's inner class from its Object[] form.
                final Object inSelection = selection != null ? selectionClass.getConstructor(new Class<?>[]{ Object.class }).newInstance(toBridgeObject(selection)) : null;
                //
                Method telephonyMethod = telephonyClass.getDeclaredMethod("getValueAsGivenClass", new Class<?>[]{Context.class, selectionClass, String.class, Class.class});
                telephonyMethod.setAccessible(true);
                // Library classes are mapped to the platform's inner classes and converted back afterwards
                boolean convert = false;
                Class<?> settingClass = null;
                if (prefer != null) {
                    convert = true;
                    if (Selection.class.isAssignableFrom(prefer)) {
                        settingClass = selectionClass;
                    } else if (DataRoamingSetting.class.isAssignableFrom(prefer)) {
                        settingClass = Class.forName(telephonyName.concat("$DataRoamingSetting"));
                    } else if (Setting.class.isAssignableFrom(prefer)) {
                        settingClass = Class.forName(telephonyName.concat("$Setting"));
                    } else if (Menu.class.isAssignableFrom(prefer)) {
                        settingClass = Class.forName(telephonyName.concat("$Menu"));
                    } else {
                        // Any other class, such as String or Long, is passed through, and the
                        // answers come back without conversion.
                        convert = false;
                        settingClass = prefer;
                    }
                }
                //
                // *** here ***
                Object[] answers = (Object[])telephonyMethod.invoke(null, context, inSelection, key, settingClass);
                //
                if (answers != null) {
                    // Each library value class declares a public Object constructor. The answers
                    // arrive as platform inner-class instances, which are neither Parcels nor
                    // arrays, so that constructor reads their same-named declared fields.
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
            // The remote path needs a context and a key; otherwise it fails with
            // IllegalArgumentException without any provider access.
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
                // Reset so that after the loop caught holds only the last attempt's outcome.
                caught = null;
                // Up to QUERY_RETRY_DELAYS.length + 1 attempts, four with the current table.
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
                                // Example: slot 1, phoneType 2 and user 0 build "(slot = ? OR slot
                                // IS NULL) AND (phoneType = ? OR phoneType IS NULL) AND (user = ?
                                // OR user IS NULL)" with argCount 3.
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
                            // With no conditions the selection is null and every row of the key is
                            // returned.
                            String selArg = args.length() > 0 ? args.toString() : null;
                            //
                            String[] selValues = null;
                            // Arguments are filled from the end to match clause order: user takes
                            // the last index, phoneType the one before it, slot index 0. The
                            // example above yields {"1","2","0"}.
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
                            caught = nested != null ? nested : ex;
                            cursor = null;
                        }
                        //
                        if (cursor != null) {
                            try {
                                // Rows are decoded only when the cursor is non-empty and can move
                                // to its first row; otherwise the read fails with an error naming
                                // the key.
                                int rowCount = cursor.getCount();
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
                                // Closed after decoding whether or not decoding succeeded, and
                                // before the client is released.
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
                        // No client and no carried error gives a failure naming the key; a carried
                        // error, such as a URI problem, is reported instead.
                        caught = new UnsupportedOperationException(buildErrorMessage("get value [" + key + "] from ACME"));
                    } else {
                        caught = nested;
                    }

                    // Retry only when the provider died, the transaction was too large,
                    // or no client could be acquired on a retry
                    boolean retryNeeded = false;
                    // The same retry rule as setValue: provider death, an oversized transaction,
                    // or no client on an attempt after the first.
                    if (caught != null) {
                        retryNeeded = caught instanceof DeadObjectException || caught instanceof TransactionTooLargeException
                                || (providerClient == null && retry > 0);
                    }
                    if (retryNeeded) {
                        if (debugName != null && retry < QUERY_RETRY_DELAYS.length) {
                            Log.d(TAG, debugName.toString(), caught);
                        }
                        try {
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

        // Any remaining error, from the reflective or the provider path, is thrown unchecked here.
        if (caught != null) {
            throw sneakyThrow(caught);
        }
        //
        return result;
    }
    /**
     * Decodes the cursor's rows into an array of rowCount elements of the kind chosen by prefer,
     * checked in the order Selection, Setting, Menu, String, Long. An element stays null when all
     * its columns are null. Any other prefer, or null, returns null. The caller must have moved
     * the cursor to its first row.
     */
    private static Object[] readCursorValues(Cursor cursor, int rowCount, Selection selection, String key, Class prefer) {
        boolean doSummarySetting = false;
        boolean doSummaryMenu = false;
        boolean doSelection = false;
        boolean doString = false;
        boolean doLong = false;
        //
        if (prefer != null){
            if (Selection.class.isAssignableFrom(prefer)) {
                doSelection = true;
            } else if (Setting.class.isAssignableFrom(prefer)) {
                doSummarySetting = true;
            } else if (Menu.class.isAssignableFrom(prefer)) {
                doSummaryMenu = true;
            } else if (String.class.isAssignableFrom(prefer)) {
                doString = true;
            } else if (Long.class.isAssignableFrom(prefer)) {
                doLong = true;
            }
        }
        Selection[] columnValues = null;
        Setting[] columnSettingValues = null;
        Menu[] columnMenuValues = null;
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
            // Selections are read only when the cursor has a slot or phoneType column; otherwise
            // the array keeps rowCount nulls.
            useSlot = colSlot >= 0 || colPhoneType >= 0;
            columnValues = new Selection[rowCount];
            objectValues = columnValues;
        } else if (doSummarySetting) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            colValue = cursor.getColumnIndex("value");
            colGrayOut = cursor.getColumnIndex("uiGrayOut");
            colHide = cursor.getColumnIndex("uiHide");
            // Settings are always scanned; missing columns just leave fields null. The Selections
            // collected alongside are not returned.
            useSlot = true;

            columnValues = new Selection[rowCount];
            columnSettingValues = new Setting[rowCount];
            objectValues = columnSettingValues;
        } else if (doSummaryMenu) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            colTitle = cursor.getColumnIndex("title");
            colSummary = cursor.getColumnIndex("summary");
            // Menus are read only when a title or summary column exists.
            useSlot = colTitle >= 0 || colSummary >= 0;

            columnValues = new Selection[rowCount];
            columnMenuValues = new Menu[rowCount];
            objectValues = columnMenuValues;
        } else if (doString) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            colValue = cursor.getColumnIndex("value");
            // String and Long values need a value column; without it every element stays null.
            useSlot = colValue >= 0;

            columnValues = new Selection[rowCount];
            columnStringValues = new String[rowCount];
            objectValues = columnStringValues;
        } else if (doLong) {
            colPhoneType = cursor.getColumnIndex("phoneType");
            colSlot = cursor.getColumnIndex("slot");
            colValue = cursor.getColumnIndex("value");
            useSlot = colValue >= 0;

            columnValues = new Selection[rowCount];
            columnLongValues = new Long[rowCount];
            objectValues = columnLongValues;
        }
        //
        if (useSlot) {
            int rowId = 0;
            // The first row is processed without moving, matching the caller's moveToFirst. The
            // loop stops after rowCount rows or when moveToNext fails.
            do {
                if (columnValues != null) {
                    if (colSlot >= 0 && !cursor.isNull(colSlot)) {
                        if (columnValues[rowId] == null) {
                            columnValues[rowId] = new Selection();
                        }
                        columnValues[rowId].slot = cursor.getLong(colSlot);
                    }
                    if (colPhoneType >= 0 && !cursor.isNull(colPhoneType)) {
                        if (columnValues[rowId] == null) {
                            columnValues[rowId] = new Selection();
                        }
                        columnValues[rowId].phoneType = cursor.getInt(colPhoneType);
                    }
                }
                if (columnSettingValues != null) {
                    if (colValue >= 0 && !cursor.isNull(colValue)) {
                        if (columnSettingValues[rowId] == null) {
                            columnSettingValues[rowId] = new Setting();
                        }
                        // Nonzero integers mean true. For example, value 1, uiGrayOut 0 and a null
                        // uiHide give {true, false, null}.
                        columnSettingValues[rowId].value = cursor.getLong(colValue) != 0;
                    }
                    if (colGrayOut >= 0 && !cursor.isNull(colGrayOut)) {
                        if (columnSettingValues[rowId] == null) {
                            columnSettingValues[rowId] = new Setting();
                        }
                        columnSettingValues[rowId].grayOut = cursor.getLong(colGrayOut) != 0;
                    }
                    if (colHide >= 0 && !cursor.isNull(colHide)) {
                        if (columnSettingValues[rowId] == null) {
                            columnSettingValues[rowId] = new Setting();
                        }
                        columnSettingValues[rowId].hide = cursor.getLong(colHide) != 0;
                    }
                }
                if (columnMenuValues != null) {
                    if (colTitle >= 0 && !cursor.isNull(colTitle)) {
                        if (columnMenuValues[rowId] == null) {
                            columnMenuValues[rowId] = new Menu();
                        }
                        columnMenuValues[rowId].title = cursor.getString(colTitle);
                    }
                    if (colSummary >= 0 && !cursor.isNull(colSummary)) {
                        if (columnMenuValues[rowId] == null) {
                            columnMenuValues[rowId] = new Menu();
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
                rowId++;
            } while (rowId < rowCount && cursor.moveToNext());
        }
        //
        return objectValues;
    }
    // Converts a library value into the argument expected by the platform class constructors
    private static Object toBridgeObject(Object value) {
        // The arrays follow the order each class's Object[] constructor reads: {slot, phoneType},
        // {value, grayOut, hide}, {title, summary}, and for DataRoamingSetting three nested
        // Setting arrays or nulls. Other values, including String and Long arrays, pass through
        // unchanged.
        if (value != null) {
            if (value instanceof Selection) {
                value = ((Selection) value).toArray();
            } else if (value instanceof Setting) {
                value = ((Setting) value).toObjectArray();
            } else if (value instanceof Menu) {
                value = ((Menu) value).toArray();
            } else if (value instanceof DataRoamingSetting) {
                value = ((DataRoamingSetting) value).toArray();
            }
        }
        return value;
    }
    /**
     * Reads a field declared directly on the target's runtime class; inherited fields are not
     * searched. An absent field throws NoSuchFieldException, which the Object constructors treat
     * as "this source cannot be read".
     */
    private static Object getDeclaredFieldValue(Object target, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = target.getClass().getDeclaredField(fieldName);
        declaredField.setAccessible(true);
        return declaredField.get(target);
    }
    //------------------------------------------------------------------------------------------------------------

    private static Uri.Builder getProviderUriBuilder(Context context) {
        // Accepts the provider only when PackageManager resolves the authority, the provider is
        // both enabled and exported, and its package's signature matches a fixed system package
        // chosen by SDK level. Each failure throws UnsupportedOperationException naming the
        // reason; a provider both disabled and unexported gives "... cp disabled hide".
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
        // Anything but SIGNATURE_MATCH, including a missing package, rejects the provider; the
        // numeric result goes into the message.
        int cs = pm.checkSignatures(pi.packageName, sign);
        if (cs != PackageManager.SIGNATURE_MATCH) {
            throw new UnsupportedOperationException(buildErrorMessage("ACME pkg sign " + cs));
        }
        // Only scheme and authority are set; callers append the key as the path.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(ContentResolver.SCHEME_CONTENT);
        uriBuilder.authority(AUTHORITY);
        return uriBuilder;
    }
    /**
     * Returns an unstable client for the provider URI or throws. With an unstable client, the
     * provider's death surfaces here as DeadObjectException instead of killing the calling
     * process, which is what the retry loops test for. The message names the operation, such as
     * "get alloc ucpc" when no client is available.
     */
    private static ContentProviderClient acquireProviderClient(Context context, Uri providerUri, String operation) {
        Throwable caught = null;
        ContentProviderClient providerClient = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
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
     * Calls the hidden UserHandle.myUserId reflectively and widens it to Long. Any failure returns
     * null, which drops the user column on writes and the user filter on queries.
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
     * On API 17+ reads the DATA_ROAMING key name from Settings.Global reflectively and writes
     * through Global.putInt; older devices write "data_roaming" in Settings.Secure. Errors are
     * rethrown unchecked, and reflective ones stay wrapped in InvocationTargetException for
     * callers to unwrap.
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
     * Same lookup as setGlobalDataRoaming. It throws when the setting is absent, because neither
     * getInt overload used here takes a default.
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
        // true becomes '1', false '0' and null '-'; this three-state code is used in the provider
        // columns and in the parcel strings.
        return status != null ? (status ? '1' : '0') : '-';
    }
    /**
     * Inverse of toFlagChar, except that every character other than '-' and '0' reads as true;
     * both '1' and 'x' give true.
     */
    private static Boolean toNullableBoolean(int flagChar) {
        return flagChar != '-' ? (flagChar != '0') : null;
    }
    /**
     * Null-safe Long equality: two nulls are equal, and one null against a value is not.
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
    /**
     * Returns null for a non-positive reading, so callers skip a timestamp instead of storing
     * zero.
     */
    private static Long getElapsedRealtime() {
        Long result = null;
        long help = SystemClock.elapsedRealtime();
        if (help > 0) {
            result = help;
        }
        return result;
    }
    /**
     * On API 18+ calls quitSafely reflectively, which lets messages already due still run. Below
     * that, or if the reflective call fails, it calls quit. Returns the error of the quit actually
     * attempted last, or null on success.
     */
    private static Throwable quitHandlerThread(HandlerThread thread) {
        Throwable caught = null;
        if (thread != null) {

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
     * Returns a new array one longer: "c" added to {"a","b"} gives {"a","b","c"}, and to null
     * gives {"c"}. A null or empty item returns the same array unchanged.
     */
    static String[] appendToArray(String item, String[] array) {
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
    static void applyUpdate(ThreadRequest request, CacheEntry entry) {
        // Passes one cache entry to the ThreadCallback hook that matches its key, handing over a
        // fresh copy so the callback cannot change the cached value. A cast failure or callback
        // exception is swallowed, and the unwrapped result is discarded.
        if (entry != null) {
            if (TextUtils.equals(entry.key, "dataSetting")) {
                Setting dataSetting = null;
                try {
                    dataSetting = new Setting((Setting)entry.value);
                    request.callback.updateMobileData(request.context, entry.selection, dataSetting);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "dataSettingMenu")) {
                Menu dataSettingMenu = null;
                try {
                    dataSettingMenu = new Menu((Menu)entry.value);
                    request.callback.updateMobileDataMenu(request.context, entry.selection, dataSettingMenu);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "roamingSetting")) {
                DataRoamingSetting roamingSetting = null;
                try {
                    roamingSetting = new DataRoamingSetting((DataRoamingSetting)entry.value);
                    request.callback.updateDataRoaming(request.context, entry.selection, roamingSetting);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "roamSoundSetting")) {
                Setting roamingSoundSetting = null;
                try {
                    roamingSoundSetting = new Setting((Setting)entry.value);
                    request.callback.updateDataRoamingSound(request.context, entry.selection, roamingSoundSetting);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "dataPath")) {
                Selection dataPath = null;
                try {
                    dataPath = new Selection((Selection)entry.value);
                    // The data-path hook receives the path itself as its Selection; the entry's
                    // selection is not passed.
                    request.callback.updateDataPath(request.context, dataPath);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (TextUtils.equals(entry.key, "dataDialog")) {
                try {
                    // The dialog hook always receives a null Bundle; no cached value is read.
                    request.callback.updateDialogDisplay(request.context, entry.selection, null);
                } catch (Throwable ex) {
                    unwrapInvocationException(ex);
                }
            } else if (!TextUtils.isEmpty(entry.key)) {
                // Any other non-empty key counts as a customization key. A value that is not a
                // String[] is passed as null; a non-empty array is copied, while an empty one is
                // passed as it is.
                String[] customized = null;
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
     * Builds a log fragment from an optional reason, the serialized selection in brackets, and the
     * value. For example, reason null, selection slot 1 phoneType 2 and Setting {true, null,
     * false} give "[1,2] 1-0".
     */
    private static String describeValue(String reason, Selection selection, Object value) {
        StringBuilder result = new StringBuilder();
        if (reason != null) {
            result.append(reason);
        }
        if (selection != null) {
            if (reason != null) {
                result.append(' ');
            }
            result.append('[');
            result.append(Selection.serialize(selection));
            result.append(']');
        }
        // When both reason and selection are null the fragment stays empty, and the value is not
        // appended either.
        if (result.length() > 0) {
            result.append(' ');
            if (value != null) {
                Setting setting;
                CharArrayWriter writer;
                if (value instanceof Setting) {
                    writer = new CharArrayWriter();
                    setting = (Setting)value;
                    Setting.writeFields(writer, setting);
                    result.append(writer.toString());
                } else if (value instanceof DataRoamingSetting) {
                    writer = new CharArrayWriter();
                    DataRoamingSetting roamingSetting = (DataRoamingSetting)value;
                    DataRoamingSetting.writeSettings(writer, roamingSetting);
                    result.append(writer.toString());
                } else if (value instanceof Menu) {
                    ((Menu)value).format(result);
                } else if (value instanceof Long[]) {
                    // Arrays show their first element and length: {"a","b","c"} gives "a...*3",
                    // and an empty array gives "...*0".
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
                // A null value is written as the text "null".
                result.append((Object)null);
            }
        }
        return result.toString();
    }
    /**
     * Appends appTag, VERSION and appVersion to threadName in place, or to a new builder if it is
     * null, and returns the whole text. The "[" and "] cached " pair wraps VERSION in brackets.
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
     * Adds the SDK level and VERSION to the reason; "write mobile data" on API 23 gives "write
     * mobile data API23 " followed by VERSION. A null reason becomes "Unknown".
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
    static Handler createHandler(ThreadRequest request, Context context, Looper looper, String childTag, ThreadCallback callback, boolean notify, Selection selection, String key) {
        // Needs both a context and a callback on the request; otherwise no handler is made and
        // null is returned. request.extra is replaced with a fresh Object, which every
        // synchronized block over request.entries uses as its lock. The first message, what 0,
        // carries {request, key}. Of the parameters, only request, looper and key are used.
        if (request == null) {
            return null;
        }
        else if (request.context != null && request.callback != null) {
            request.extra = new Object();
            Handler result = new MobileNetworkHandler(looper);
            result.sendMessage(result.obtainMessage(0, new Object[]{ request, key }));
            return result;
        }
        return null;
    }
    /**
     * setPackage keeps the intent inside the calling app. "clearCache" carries the serialized
     * selection, which is null when none is given.
     */
    static Intent buildClearCacheIntent(Context context, ThreadCallback callback, Selection selection, String value) {
        Intent intent = new Intent(NOTIFY_INTENT);
        intent.setPackage(context.getPackageName());

        intent.putExtra("clearCache", Selection.serialize(selection));
        //
        if (value != null) {
            intent.putExtra("logTag", value);
        }
        return intent;
    }
    /**
     * "actionType" set to key marks a set request for handleIntent, and the extra named by key
     * carries the serialized target selection. Key "dataSetting" with slot 0 puts dataSetting =
     * "0".
     */
    private static Intent buildBaseIntent(Context context, Selection selection, String key, String tag, String value) {
        Intent intent = new Intent(NOTIFY_INTENT);
        intent.setPackage(context.getPackageName());

        intent.putExtra("actionType", key);
        intent.putExtra(key, Selection.serialize(selection));
        if (tag != null) {
            intent.putExtra("privilege", tag);
        }
        if (value != null) {
            intent.putExtra("logTag", value);
        }
        return intent;
    }
    /**
     * actionPrefer holds the value to write; without it, handleIntent flips the cached value.
     * updateTime is elapsed realtime and is omitted when not positive.
     */
    private static Intent buildPreferIntent(Context context, Selection selection, String key, Parcelable value, String tag, String updateValue) {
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
    /**
     * The target selection is left null in the base intent, so the key extra exists but holds
     * null, and the Selection travels as actionPrefer. value is passed as the privilege tag.
     */
    static Intent buildSelectionIntent(Context context, String key, Selection selection, String value, String updateValue) {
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
    /**
     * Same as buildPreferIntent but with a String array as actionPrefer, used for customization
     * keys.
     */
    private static Intent buildArrayIntent(Context context, Selection selection, String key, String[] value, String tag, String updateValue) {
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
    /**
     * Handles one helper intent on a worker thread. With an actionType extra it is a set request
     * for that key, ignored when key is given and differs. Without one it is a query for key,
     * taken when launching, or when the intent carries key and the cache reports it stale. The key
     * is then queried or written through the public methods. A fresh result goes through
     * CacheEntry.putEntry and is appended to threadChanged when accepted, and tag collects a log
     * line.
     */
    static void handleIntent(ThreadRequest request, Intent intent, String key, boolean launching, String value, LinkedList threadChanged) {
        Long preferTime = null;
        if (intent.hasExtra("updateTime")) {
            long value2 = intent.getLongExtra("updateTime", 0);
            // Non-positive timestamps are dropped, so needsUpdate receives null.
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
        Selection q_selection = null;
        String q_tag = null;
        if (q_key != null) {
            // The extra must be present; its string may be null, and then the parsed selection is
            // null.
            changed = intent.hasExtra(q_key);
            if (changed && key != null) {
                changed = TextUtils.equals(q_key, key);
            }
            if (changed) {
                q_selection = Selection.parse(intent.getStringExtra(q_key), null);
                q_tag = intent.getStringExtra("privilege");
                //
                tag.append(" set ");
                tag.append(q_key);
            }
        } else {
            if (launching) {
                // Launching uses the helper's own selection and always proceeds.
                q_selection = request.selection;
                changed = true;
                //
            } else if (intent.hasExtra(key)) {
                q_selection = Selection.parse(intent.getStringExtra(key), null);
                changed = true;
                if (request.active) {
                    // An active helper reacts only to intents for its own selection, and an empty
                    // intent selection counts as a match. Either way the helper's selection
                    // replaces the intent's. With the helper on slot 1, an intent for "0" is
                    // ignored, while "" proceeds with slot 1.
                    changed = q_selection != null && !q_selection.isEmpty() ? Selection.selectionsEqual(q_selection, request.selection) : true;
                    q_selection = request.selection;
                }
                if (changed) {
                    synchronized (request.extra) {
                        // Even a matching intent proceeds only if the cache considers the entry
                        // stale at preferTime; read under request.extra like every cache access.
                        changed = CacheEntry.needsUpdate(request.entries, key, q_selection, preferTime);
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
                // Set requests switch to the intent's key, which matters when key was null.
                key = q_key;
            }
            changed = false;
            Throwable caught = null;
            boolean toSet = false;
            //
            CacheEntry query_entry = new CacheEntry();
            query_entry.key = key;
            query_entry.selection = q_selection;
            //
            if (TextUtils.equals(key, "dataSetting")) {
                Setting q_setting = null;
                //
                query_entry.type = Setting.class;
                if (q_key != null) {
                    // A set request takes its value from "actionPrefer". If that is absent, toSet
                    // is raised and the cached value, or a freshly queried one, goes through
                    // invert (or DataRoamingSetting.copy for roaming) before being written.
                    q_setting = (Setting)intent.getParcelableExtra("actionPrefer");
                    if (q_setting == null) {
                        toSet = true;
                        synchronized (request.extra) {
                            q_setting = (Setting)CacheEntry.getValue(request.entries, query_entry);
                        }
                    }
                }
                //
                if (q_setting == null) {
                    // The query time is stamped before the call, so the cache records when the
                    // read started.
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
                        // A cached {true, null, null} becomes {false, null, null}. A grayed-out,
                        // hidden or unknown value inverts to null; setMobileData then throws
                        // IllegalArgumentException, which is kept in caught and logged.
                        q_setting = Setting.invert(q_setting);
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
                query_entry.type = Menu.class;
                query_entry.time = getElapsedRealtime();
                try {
                    Menu query_menu = getMobileDataMenu(request.context, q_selection);
                    tag.append(describeValue(null, q_selection, query_menu));
                    query_entry.value = query_menu;
                    changed = true;
                } catch (Throwable ex) {
                    caught = unwrapInvocationException(ex);
                }
                toSet = false;
            } else if (TextUtils.equals(key, "roamingSetting")) {
                DataRoamingSetting q_setting = null;
                //
                query_entry.type = DataRoamingSetting.class;
                if (q_key != null) {
                    q_setting = (DataRoamingSetting)intent.getParcelableExtra("actionPrefer");
                    if (q_setting == null) {
                        toSet = true;
                        synchronized (request.extra) {
                            q_setting = (DataRoamingSetting)CacheEntry.getValue(request.entries, query_entry);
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
                        // DataRoamingSetting.copy flips the first non-null member and copies the
                        // later ones, or yields null when that member cannot be flipped.
                        q_setting = DataRoamingSetting.copy(q_setting);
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
                Setting q_setting = null;
                //
                query_entry.type = Setting.class;
                if (q_key != null) {
                    q_setting = (Setting)intent.getParcelableExtra("actionPrefer");
                    if (q_setting == null) {
                        toSet = true;
                        synchronized (request.extra) {
                            q_setting = (Setting)CacheEntry.getValue(request.entries, query_entry);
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
                        q_setting = Setting.invert(q_setting);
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
                Selection query_selection = null;
                //
                query_entry.type = Selection.class;
                // Data-path cache entries carry no selection, so one entry serves every selection.
                query_entry.selection = null;
                if (q_key != null) {
                    query_selection = (Selection)intent.getParcelableExtra("actionPrefer");
                    if (query_selection == null) {
                        synchronized (request.extra) {
                            // For the data path, a missing actionPrefer writes the cached path
                            // back unchanged; nothing is flipped.
                            query_selection = (Selection)CacheEntry.getValue(request.entries, query_entry);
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
                // A dialog request only marks a change for the cache and callbacks; no provider
                // call is made.
                changed = true;
                toSet = false;
                //
            } else if (!TextUtils.isEmpty(key)) {
                query_entry.type = String[].class;
                // Queries fetch the array through getCustomization; set requests write the
                // intent's array instead.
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
                    String[] q_values = intent.getStringArrayExtra("actionPrefer");
                    tag.append(describeValue(null, q_selection, q_values));
                    try {
                        // A set request for a custom key writes the values carried in the intent.
                        setCustomization(request.context, q_selection, key, q_values, q_tag);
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
                    // launching is passed as a force flag, and the tag records it as "force-cache"
                    // when putEntry accepts the entry.
                    if (CacheEntry.putEntry(request.entries, query_entry, launching)) {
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
                // Set requests log when debugging is on or an error occurred; queries log only in
                // debug mode, throttled below.
                changed = isDebugEnabled() || caught != null;
            } else if (isDebugEnabled()) {
                // Query logs are throttled to one per TIMEOUT_MAX
                Long currentTime = getElapsedRealtime();
                if (currentTime != null) {
                    long diffTime = currentTime - request.startTime;
                    // A negative difference, when startTime lies ahead of the clock, also restarts
                    // the window.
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
        // The cast to T is erased and unchecked, so nothing is tested at runtime and the original
        // throwable leaves as it is. The return type only lets callers write throw sneakyThrow(x);
        // the method never returns normally.
        throw (T) thrown;
    }

    /**
     * Tri-state switch: each field is true, false or null for unknown. It parcels as one string of
     * three flag characters in value, grayOut, hide order; {true, null, false} gives "1-0".
     */
    public static class Setting implements Parcelable {
        /**
         * Assigned in the static block at the end of the class.
         */
        public static final Parcelable.Creator CREATOR;
        public Boolean grayOut;
        public Boolean hide;
        public Boolean value;

        static Setting readSetting(CharArrayReader reader, Setting setting) {
            return readFields(reader, setting);
        }

        static void writeSetting(CharArrayWriter writer, Setting setting) {
            writeFields(writer, setting);
        }

        static boolean equalSettings(Setting first, Setting second) {
            return isSameSetting(first, second);
        }

        public Setting() {
        }

        /**
         * Accepts another Setting, which is copied; a Parcel holding the flag string; or an
         * Object[] of up to three Booleans in value, grayOut, hide order. Anything else is read
         * through same-named declared fields. For {true, "x"} the value is set, the String makes
         * the array invalid, and an array has no declared fields, so IllegalArgumentException is
         * thrown.
         */
        public Setting(Object source) {
            int found = 1;
            if (source != null) {
                if ((source instanceof Setting)) {
                    this.value = ((Setting) source).value;
                    this.grayOut = ((Setting) source).grayOut;
                    this.hide = ((Setting) source).hide;
                } else {
                    String text;
                    if ((source instanceof Parcel)) {
                        text = ((Parcel) source).readString();
                        // An empty or null string leaves every field null.
                        if (!TextUtils.isEmpty(text))
                            readFields(new CharArrayReader(text.toCharArray()), this);
                    } else {
                        boolean valid;
                        if ((source instanceof Object[])) {
                            Object[] values = (Object[]) source;
                            valid = true;
                            int index = 0;
                            if (values.length > index) {
                                if (values[index] != null) {
                                    // A null element is skipped and keeps the array valid; only a
                                    // non-Boolean element ends the array path.
                                    valid = values[index] instanceof Boolean;
                                    if (valid)
                                        this.value = ((Boolean) values[index]);
                                }
                                index = index + 1;
                            }
                            if (valid && (values.length > index)) {
                                if (values[index] != null) {
                                    valid = values[index] instanceof Boolean;
                                    if (valid)
                                        this.grayOut = ((Boolean) values[index]);
                                }
                                index = index + 1;
                            }
                            if (valid && (values.length > index)) {
                                if (values[index] != null) {
                                    valid = values[index] instanceof Boolean;
                                    if (valid)
                                        this.hide = ((Boolean) values[index]);
                                }
                                index = index + 1;
                            }
                        } else {
                            valid = false;
                        }
                        // Fall back to same-named fields; fails only when none of them can be read
                        if (!valid) {
                            int partial = 0;
                            try {
                                this.value = ((Boolean) MobileNetwork.getDeclaredFieldValue(source, "value"));
                                partial = 1;
                            } catch (Throwable e) {
                            }
                            try {
                                this.grayOut = ((Boolean) MobileNetwork.getDeclaredFieldValue(source, "grayOut"));
                                partial = 1;
                            } catch (Throwable e) {
                            }
                            try {
                                this.hide = ((Boolean) MobileNetwork.getDeclaredFieldValue(source, "hide"));
                            } catch (Throwable e) {
                                found = partial;
                            }
                            if (found == 0)
                                throw new IllegalArgumentException(source.toString());
                        }
                    }
                }
            }
        }

        /**
         * Returns a copy with value flipped, but only when value is known and neither grayOut nor
         * hide is true. {true, false, null} gives {false, false, null}; {true, true, null} or a
         * null value gives null.
         */
        static Setting invert(Setting setting) {
            Setting inverted = null;
            if (setting != null)
                if ((setting.value != null) && ((setting.grayOut == null) || (!setting.grayOut.booleanValue())) && ((setting.hide == null) || (!setting.hide.booleanValue())))
                    inverted = new Setting(setting);
            if (inverted != null) {
                Boolean flipped = Boolean.valueOf(!inverted.value.booleanValue());
                inverted.value = flipped;
            }
            return inverted;
        }

        /**
         * Two nulls are the same and one null is not. Otherwise the fields are compared in value,
         * grayOut, hide order, each null only against null, and the comparison stops at the first
         * difference.
         */
        static boolean isSameSetting(Setting first, Setting second) {
            boolean same = false;
            if ((first == null) || (second == null)) {
                if ((first == null) && (second == null))
                    same = true;
            } else {
                same = true;
                if ((first.value != null) && (second.value != null)) {
                    if (first.value != second.value)
                        same = false;
                } else if ((first.value != null) || (second.value != null))
                    same = false;
                if (same) {
                    if ((first.grayOut != null) && (second.grayOut != null)) {
                        if (first.grayOut != second.grayOut)
                            same = false;
                    } else if ((first.grayOut != null) || (second.grayOut != null))
                        same = false;
                }
                if (same) {
                    if ((first.hide != null) && (second.hide != null)) {
                        if (first.hide != second.hide)
                            same = false;
                    } else if ((first.hide != null) || (second.hide != null))
                        same = false;
                }
            }
            return same;
        }

        // '_' (95) marks a missing setting
        static Setting readFields(CharArrayReader reader, Setting setting) {
            // Reads up to three characters: "1-0" gives {true, null, false}, and "1" sets only
            // value. When the first character is '_' or the reader is empty, the passed setting is
            // returned unchanged, so a null argument stays null. Reader errors are swallowed.
            if (reader != null) {
                try {
                    int read = 95;
                    if (reader.ready())
                        read = reader.read();
                    if (read != 95) {
                        if (setting == null)
                            setting = new Setting();
                        Boolean flag = MobileNetwork.toNullableBoolean(read);
                        setting.value = flag;
                        if (reader.ready()) {
                            flag = MobileNetwork.toNullableBoolean(reader.read());
                            setting.grayOut = flag;
                        }
                        if (reader.ready()) {
                            flag = MobileNetwork.toNullableBoolean(reader.read());
                            setting.hide = flag;
                        }
                    }
                } catch (Throwable e) {
                }
            }
            return setting;
        }

        /**
         * A null setting writes the single '_'; otherwise three characters. A DataRoamingSetting
         * with generic {true, null, null}, no national and area {false, false, false} writes
         * "1--_000".
         */
        private static void writeFields(CharArrayWriter writer, Setting setting) {
            if (setting == null)
                writer.append('_');
            else {
                writer.append(MobileNetwork.toFlagChar(setting.value));
                writer.append(MobileNetwork.toFlagChar(setting.grayOut));
                writer.append(MobileNetwork.toFlagChar(setting.hide));
            }
        }

        /**
         * The order value, grayOut, hide matches the Object[] branch of the Object constructor, so
         * toBridgeObject output rebuilds the same Setting.
         */
        final Object toObjectArray() {
            Object[] values = new Object[3];
            values[0] = this.value;
            values[1] = this.grayOut;
            values[2] = this.hide;
            return values;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the flag string as the parcel's only entry; a null parcel is ignored and flags
         * are not used.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            if (parcel != null) {
                CharArrayWriter writer = new CharArrayWriter();
                writeFields(writer, this);
                parcel.writeString(writer.toString());
            }
        }

        static {
            CREATOR = new SettingCreator();
        }
    }

    /**
     * Three optional Settings for roaming; it parcels as the concatenation of their writeFields
     * strings.
     */
    public static class DataRoamingSetting implements Parcelable {
        public static final Parcelable.Creator CREATOR = new DataRoamingSettingCreator();

        public Setting generic;

        public Setting national;

        public Setting area;

        public DataRoamingSetting() {
        }

        /**
         * Copies another DataRoamingSetting member by member, reads a Parcel string, or reads an
         * Object[] whose elements go to Setting(Object), usually the nested arrays from toArray.
         * If generic fails, national and area are skipped and same-named declared fields are tried
         * instead. That fallback counts as success once any field exists, even if converting it
         * then throws and leaves the member null.
         */
        public DataRoamingSetting(Object struct) {
            super();
            if (struct != null) {
                if (struct instanceof DataRoamingSetting) {
                    DataRoamingSetting setting = ((DataRoamingSetting) struct);
                    if (setting.generic != null) {
                        this.generic = new Setting(setting.generic);
                    }
                    if (setting.national != null) {
                        this.national = new Setting(setting.national);
                    }
                    if (setting.area != null) {
                        this.area = new Setting(setting.area);
                    }
                } else {
                    boolean initialized = false;
                    if (struct instanceof Parcel) {
                        String raw = ((Parcel) struct).readString();
                        // A Parcel always counts as read, even when its string is empty.
                        initialized = true;
                        if (TextUtils.isEmpty(raw) == false) {
                            readSettings(new CharArrayReader(raw.toCharArray()), this);
                        }
                    }
                    if (initialized == false && struct instanceof Object[]) {
                        Object[] array = (Object[]) struct;
                        int index = 0;
                        if (array.length > index) {
                            if (array[index] != null) {
                                initialized = false;
                                try {
                                    this.generic = new Setting(array[index]);
                                    initialized = true;
                                } catch (Throwable error) {
                                }
                            } else {
                                initialized = true;
                            }
                            index++;
                        } else {
                            initialized = true;
                        }
                        if (initialized) {
                            if (array.length > index) {
                                if (array[index] != null) {
                                    try {
                                        this.national = new Setting(array[index]);
                                    } catch (Throwable error) {
                                        initialized = false;
                                    }
                                }
                                index++;
                            }
                        }
                        if (initialized) {
                            if (array.length > index) {
                                if (array[index] != null) {
                                    try {
                                        this.area = new Setting(array[index]);
                                    } catch (Throwable error) {
                                        initialized = false;
                                    }
                                }
                                index++;
                            }
                        }
                    }
                    if (initialized == false) {
                        // Fall back to reading same-named fields; fails only if none of them can be read
                        try {
                            // initialized is set before the Setting conversion, so a field that
                            // exists but cannot be converted still counts as found.
                            Object field = MobileNetwork.getDeclaredFieldValue(struct, "generic");
                            initialized = true;
                            if (field != null) {
                                this.generic = new Setting(field);
                            }
                        } catch (Throwable error) {
                        }
                        try {
                            Object field = MobileNetwork.getDeclaredFieldValue(struct, "national");
                            initialized = true;
                            if (field != null) {
                                this.national = new Setting(field);
                            }
                        } catch (Throwable error) {
                        }
                        try {
                            Object field = MobileNetwork.getDeclaredFieldValue(struct, "area");
                            initialized = true;
                            if (field != null) {
                                this.area = new Setting(field);
                            }
                        } catch (Throwable error) {
                        }
                        if (initialized == false) {
                            throw new IllegalArgumentException(struct.toString());
                        }
                    }
                }
            }
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            if (dest != null) {
                CharArrayWriter raw = new CharArrayWriter();
                writeSettings(raw, this);
                dest.writeString(raw.toString());
            }
        }

        private static void writeSettings(CharArrayWriter raw, DataRoamingSetting setting) {
            if (setting != null) {
                Setting.writeFields(raw, setting.generic);
                Setting.writeFields(raw, setting.national);
                Setting.writeFields(raw, setting.area);
            }
        }

        /**
         * "1--_000" gives generic {true, null, null}, national null and area {false, false,
         * false}. An empty reader leaves setting as passed, which is null when null was passed.
         */
        static DataRoamingSetting readSettings(CharArrayReader raw, DataRoamingSetting setting) {
            try {
                if (raw != null && raw.ready() == true) {
                    if (setting == null) {
                        setting = new DataRoamingSetting();
                    }
                    setting.generic = Setting.readFields(raw, null);
                    setting.national = Setting.readFields(raw, null);
                    setting.area = Setting.readFields(raw, null);
                }
            } catch (Throwable ignored) {
            }
            return setting;
        }

        /**
         * Members without a value stay null in the array, which the Object[] constructor treats as
         * absent.
         */
        final Object toArray() {
            Object[] array = new Object[] { null, null, null };
            if (this.generic != null) {
                array[0] = this.generic.toObjectArray();
            }
            if (this.national != null) {
                array[1] = this.national.toObjectArray();
            }
            if (this.area != null) {
                array[2] = this.area.toObjectArray();
            }
            return array;
        }

        /**
         * Flips the first non-null member and copies the later ones, leaving earlier members null.
         * {generic null, national {false, ...}, area A} gives national {true, ...} and a copy of
         * A. Null input, all-null members, or a first member that invert rejects gives null.
         */
        static DataRoamingSetting copy(DataRoamingSetting setting) {
            if (setting == null) {
                return null;
            }
            DataRoamingSetting result = new DataRoamingSetting();
            if (setting.generic != null) {
                result.generic = Setting.invert(setting.generic);
                if (result.generic != null) {
                    if (setting.national != null) {
                        result.national = new Setting(setting.national);
                    }
                    if (setting.area != null) {
                        result.area = new Setting(setting.area);
                    }
                } else {
                    result = null;
                }
            } else {
                if (setting.national != null) {
                    result.national = Setting.invert(setting.national);
                    if (result.national != null) {
                        if (setting.area != null) {
                            result.area = new Setting(setting.area);
                        }
                    } else {
                        result = null;
                    }
                } else {
                    if (setting.area != null) {
                        result.area = Setting.invert(setting.area);
                        if (result.area == null) {
                            result = null;
                        }
                    } else {
                        result = null;
                    }
                }
            }
            return result;
        }

        /**
         * Null only equals null; otherwise generic, national and area are compared in order with
         * isSameSetting, and a member present on one side only makes them differ.
         */
        static boolean settingsEqual(DataRoamingSetting old, DataRoamingSetting setting) {
            boolean equal = true;
            if (old == null || setting == null) {
                if (old != null || setting != null) {
                    equal = false;
                }
            } else {
                if (old.generic != null && setting.generic != null) {
                    equal = Setting.isSameSetting(old.generic, setting.generic);
                } else {
                    if (old.generic != null || setting.generic != null) {
                        equal = false;
                    }
                }
                if (equal) {
                    if (old.national != null && setting.national != null) {
                        equal = Setting.isSameSetting(old.national, setting.national);
                    } else {
                        if (old.national != null || setting.national != null) {
                            equal = false;
                        }
                    }
                }
                if (equal) {
                    if (old.area != null && setting.area != null) {
                        equal = Setting.isSameSetting(old.area, setting.area);
                    } else {
                        if (old.area != null || setting.area != null) {
                            equal = false;
                        }
                    }
                }
            }
            return equal;
        }

    }

    /**
     * Target SIM slot and phone type, each optional; both null count as empty. It parcels as the
     * string from serialize.
     */
    public static class Selection implements Parcelable {
        public static final Parcelable.Creator CREATOR = new SelectionCreator();

        public Long slot;

        public Integer phoneType;

        public Selection() {
        }

        /**
         * Copies a Selection, parses a Parcel string, or reads an Object[] of {Long slot, Integer
         * phoneType}, falling back to same-named declared fields. {1L, 2} works, but {1, 2} boxes
         * the slot as Integer; the array fails, the field fallback finds nothing, and
         * IllegalArgumentException is thrown.
         */
        public Selection(Object struct) {
            super();
            if (struct != null) {
                if (struct instanceof Selection) {
                    this.slot = ((Selection) struct).slot;
                    this.phoneType = ((Selection) struct).phoneType;
                } else {
                    if (struct instanceof Parcel) {
                        // A null or unparsable string leaves both fields null instead of throwing.
                        Selection.parse(((Parcel) struct).readString(), this);
                    } else {
                        boolean initialized = false;
                        if (struct instanceof Object[]) {
                            Object[] array = (Object[]) struct;
                            int index = 0;
                            if (array.length > index) {
                                if (array[index] != null) {
                                    initialized = array[index] instanceof Long;
                                    if (initialized) {
                                        this.slot = (Long) array[index];
                                    }
                                } else {
                                    initialized = true;
                                }
                                index++;
                            } else {
                                initialized = true;
                            }
                            if (initialized == true && array.length > index) {
                                if (array[index] != null) {
                                    initialized = array[index] instanceof Integer;
                                    if (initialized) {
                                        this.phoneType = (Integer) array[index];
                                    }
                                }
                                index++;
                            }
                        }
                        if (initialized == false) {
                            // Fall back to reading same-named fields; fails only if none of them can be read
                            try {
                                this.slot = (Long) MobileNetwork.getDeclaredFieldValue(struct, "slot");
                                initialized = true;
                            } catch (Throwable error) {
                            }
                            try {
                                this.phoneType = (Integer) MobileNetwork.getDeclaredFieldValue(struct, "phoneType");
                                initialized = true;
                            } catch (Throwable error) {
                            }
                            if (initialized == false) {
                                throw new IllegalArgumentException(struct.toString());
                            }
                        }
                    }
                }
            }
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            if (dest != null) {
                dest.writeString(Selection.serialize(this));
            }
        }

        /**
         * Empty means no slot and no phone type; queries then add no selection filter and
         * handleIntent treats it as a match.
         */
        final boolean isEmpty() {
            boolean empty = false;
            if (this.slot == null && this.phoneType == null) {
                empty = true;
            }
            return empty;
        }

        /**
         * Slot 1 with phoneType 2 gives "1,2", slot only gives "1", phoneType only gives ",2", and
         * an empty Selection gives "". A null Selection gives null.
         */
        static String serialize(Selection slot) {
            String raw = null;
            if (slot != null) {
                StringBuilder sb = new StringBuilder();
                if (slot.slot != null) {
                    sb.append(slot.slot);
                }
                if (slot.phoneType != null) {
                    sb.append(",").append(slot.phoneType);
                }
                raw = sb.toString();
            }
            return raw;
        }

        /**
         * Fills slot from the part before the first comma and phoneType from the part after it,
         * ignoring parts that do not parse. ",2" sets only phoneType and "" yields an empty
         * Selection. A null string returns the passed selection unchanged, creating nothing.
         */
        static Selection parse(String raw, Selection slot) {
            if (raw != null) {
                if (slot == null) {
                    slot = new Selection();
                }
                String[] array = raw.split(",");
                try {
                    slot.slot = Long.valueOf(array[0]);
                } catch (Throwable ignored) {
                }
                try {
                    slot.phoneType = Integer.valueOf(array[1]);
                } catch (Throwable ignored) {
                }
            }
            return slot;
        }

        /**
         * A null or empty reference matches a null or empty slot. Otherwise slot must be non-null
         * with an equal slot and an equal phoneType, where null only matches null.
         */
        static boolean selectionsEqual(Selection reference, Selection slot) {
            boolean equal = true;
            if (reference == null || reference.isEmpty() == true) {
                if (slot != null) {
                    equal = slot.isEmpty();
                }
            } else {
                if (slot != null) {
                    equal = MobileNetwork.objectsEqual(reference.slot, slot.slot);
                    if (equal) {
                        if (reference.phoneType == null) {
                            if (slot.phoneType != null) {
                                equal = false;
                            }
                        } else {
                            if (slot.phoneType != null) {
                                equal = reference.phoneType.equals(slot.phoneType);
                            } else {
                                equal = false;
                            }
                        }
                    }
                } else {
                    equal = false;
                }
            }
            return equal;
        }

        /**
         * Order {slot, phoneType} matches the Object[] constructor.
         */
        final Object toArray() {
            return new Object[] { this.slot, this.phoneType };
        }

    }

    /**
     * Menu text pair; it parcels as two strings, title then summary.
     */
    public static class Menu implements Parcelable {
        public static final Parcelable.Creator CREATOR = new MenuCreator();

        public String title;

        public String summary;

        public Menu() {
        }

        /**
         * Copies a Menu, reads two strings from a Parcel in title, summary order, or reads an
         * Object[] of Strings, falling back to same-named declared fields. A non-String element
         * sends the array to that fallback, which finds no fields on an array and throws.
         */
        public Menu(Object struct) {
            super();
            if (struct != null) {
                if (struct instanceof Menu) {
                    this.title = ((Menu) struct).title;
                    this.summary = ((Menu) struct).summary;
                } else {
                    boolean initialized = false;
                    if (struct instanceof Parcel) {
                        this.title = ((Parcel) struct).readString();
                        this.summary = ((Parcel) struct).readString();
                        initialized = true;
                    }
                    if (initialized == false && struct instanceof Object[]) {
                        Object[] array = (Object[]) struct;
                        int index = 0;
                        if (array.length > index) {
                            if (array[index] != null) {
                                initialized = array[index] instanceof String;
                                if (initialized) {
                                    this.title = (String) array[index];
                                }
                            } else {
                                initialized = true;
                            }
                            index++;
                        } else {
                            initialized = true;
                        }
                        if (initialized == true && array.length > index) {
                            if (array[index] != null) {
                                initialized = array[index] instanceof String;
                                if (initialized) {
                                    this.summary = (String) array[index];
                                }
                            }
                            index++;
                        }
                    }
                    if (initialized == false) {
                        // Fall back to reading same-named fields; fails only if none of them can be read
                        try {
                            this.title = (String) MobileNetwork.getDeclaredFieldValue(struct, "title");
                            initialized = true;
                        } catch (Throwable error) {
                        }
                        try {
                            this.summary = (String) MobileNetwork.getDeclaredFieldValue(struct, "summary");
                            initialized = true;
                        } catch (Throwable error) {
                        }
                        if (initialized == false) {
                            throw new IllegalArgumentException(struct.toString());
                        }
                    }
                }
            }
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            if (dest != null) {
                dest.writeString(this.title);
                dest.writeString(this.summary);
            }
        }

        final Object toArray() {
            return new Object[] { this.title, this.summary };
        }

        /**
         * Title "A" and summary "B" give "[A] <B>", a summary alone gives "<B>", and neither gives
         * "". The text is also appended to sb when one is given.
         */
        final String format(StringBuilder sb) {
            StringBuilder detail = new StringBuilder();
            if (this.title != null) {
                detail.append('[');
                detail.append(this.title);
                detail.append(']');
            }
            if (this.summary != null) {
                if (this.title != null) {
                    detail.append(' ');
                }
                detail.append('<');
                detail.append(this.summary);
                detail.append('>');
            }
            if (sb != null) {
                sb.append(detail.toString());
            }
            return detail.toString();
        }

        /**
         * Null only equals null; title and summary must each be absent on both sides or equal
         * text.
         */
        static boolean menusEqual(Menu menu, Menu reference) {
            boolean equal = true;
            if (menu == null || reference == null) {
                if (menu != null || reference != null) {
                    equal = false;
                }
            } else {
                if (menu.title != null && reference.title != null) {
                    equal = TextUtils.equals(menu.title, reference.title);
                } else {
                    if (menu.title != null || reference.title != null) {
                        equal = false;
                    }
                }
                if (equal) {
                    if (menu.summary != null && reference.summary != null) {
                        equal = TextUtils.equals(menu.summary, reference.summary);
                    } else {
                        if (menu.summary != null || reference.summary != null) {
                            equal = false;
                        }
                    }
                }
            }
            return equal;
        }

    }

    /**
     * Callback hooks the cached values are delivered to. Every hook here is a no-op or returns
     * false or null, so a subclass overrides only the ones it needs.
     */
    public static class ThreadCallback {
        public boolean needMobileDataUpdate() {
            return false;
        }

        public void updateMobileData(Context context, Selection selection, Setting setting) {
        }

        public boolean needMobileDataMenuUpdate() {
            return false;
        }

        public void updateMobileDataMenu(Context context, Selection selection, Menu menu) {
        }

        public boolean needDataRoamingUpdate() {
            return false;
        }

        public void updateDataRoaming(Context context, Selection selection, DataRoamingSetting setting) {
        }

        public boolean needDataRoamingSoundUpdate() {
            return false;
        }

        public void updateDataRoamingSound(Context context, Selection selection, Setting setting) {
        }

        public void updateDialogDisplay(Context context, Selection selection, Bundle bundle) {
        }

        public boolean needDataPathUpdate() {
            return false;
        }

        public void updateDataPath(Context context, Selection selection) {
        }

        public String[] monitorTheseCustomizationUpdate() {
            return null;
        }

        public void updateCustomization(Context context, Selection selection, String key, String[] values) {
        }
    }

    /**
     * Service that forwards each start intent to workHandler. Its static helpers send intents to a
     * WidgetHelper subclass and predict toggled results from the SharedPreferences cache.
     */
    public static class WidgetHelper extends Service {
        static final String simpleName = WidgetHelper.class.getSimpleName();
        Handler handler;
        HandlerThread thread;
        private Context context;
        /**
         * Both counters go up by one for each start that is queued rather than resent.
         */
        int requestCount;
        /**
         * When true, starts are stopped and resent through startService instead of being queued.
         */
        boolean resending;
        private int startCount;
        ThreadRequest workState;
        Handler workHandler;

        /**
         * Static bridges to the instance methods logPrefix and commitPreviews.
         */
        static String logPrefixOf(WidgetHelper helper, StringBuilder builder, String tag) {
            return helper.logPrefix(builder, tag);
        }

        static void commitPreviewsOf(WidgetHelper helper, String key, Object entries) {
            helper.commitPreviews(key, entries);
        }

        /**
         * Sends the request to serviceClass. With a null setting the service flips the current
         * value, so the expected result is predicted here: the cached Setting is loaded and
         * inverted. A cached {true, null, null} predicts {false, null, null}; no cache, or a
         * grayed-out or hidden value, predicts null.
         */
        public static final Setting forceToggleMobileData(Context context, Selection selection, Setting setting, Class serviceClass) {
            sendIntent(context, serviceClass, MobileNetwork.buildPreferIntent(context, selection, "dataSetting", setting, null, "A."));
            if (setting == null) {
                setting = Setting.invert((Setting) loadSetting(context, "dataSetting", selection, Setting.class, "A."));
                previewSetting("dataSetting", setting);
            }
            return setting;
        }

        public static final DataRoamingSetting forceToggleDataRoaming(Context context, Selection selection, DataRoamingSetting setting, Class serviceClass) {
            sendIntent(context, serviceClass, MobileNetwork.buildPreferIntent(context, selection, "roamingSetting", setting, null, "B."));
            if (setting == null) {
                setting = DataRoamingSetting.copy((DataRoamingSetting) loadSetting(context, "roamingSetting", selection, DataRoamingSetting.class, "B."));
                previewSetting("roamingSetting", setting);
            }
            return setting;
        }

        public static final Setting forceToggleDataRoamingSound(Context context, Selection selection, Setting setting, Class serviceClass) {
            sendIntent(context, serviceClass, MobileNetwork.buildPreferIntent(context, selection, "roamSoundSetting", setting, null, "C."));
            if (setting == null) {
                setting = Setting.invert((Setting) loadSetting(context, "roamSoundSetting", selection, Setting.class, "C."));
                previewSetting("roamSoundSetting", setting);
            }
            return setting;
        }

        /**
         * The data path has no preview; the given selection is returned as the expected result.
         */
        public static final Selection forceToggleDataPath(Context context, Selection selection, Class serviceClass) {
            sendIntent(context, serviceClass, MobileNetwork.buildSelectionIntent(context, "dataPath", selection, null, "D."));
            return selection;
        }

        /**
         * Asks the service to refresh its cache; the return value is the send error, or null.
         */
        public static final Throwable forceCallbackUpdate(Context context, Selection selection, Class serviceClass) {
            return sendIntent(context, serviceClass, MobileNetwork.buildClearCacheIntent(context, null, selection, "E."));
        }

        /**
         * Finds the cached value for key, selection and type in the preferences this class shares
         * under its simple name. The failure message exists only when debugging is on.
         */
        private static Object loadSetting(Context context, String key, Selection selection, Class type, String prefix) {
            String failMessage = null;
            if (MobileNetwork.isDebugEnabled()) {
                StringBuilder builder = new StringBuilder();
                if (prefix != null)
                    builder.append(prefix);
                builder.append("Fail to load previous status");
                failMessage = builder.toString();
            }
            SharedPreferences preferences = CacheEntry.getPreferences(context, simpleName, "LibMobileNetwork", failMessage);
            LinkedList entries = CacheEntry.loadEntries(preferences, key, type, prefix);
            CacheEntry query = new CacheEntry();
            query.key = key;
            query.selection = selection;
            query.type = type;
            return CacheEntry.getValue(entries, query);
        }

        /**
         * Logs the predicted value in debug mode only, for example "preview dataSetting: 0--".
         */
        private static void previewSetting(String key, Parcelable setting) {
            if ((setting != null) && (MobileNetwork.isDebugEnabled())) {
                StringBuilder builder = new StringBuilder();
                builder.append("preview ");
                builder.append(key);
                CharArrayWriter writer = new CharArrayWriter();
                if ((setting instanceof Setting)) {
                    builder.append(": ");
                    Setting.writeSetting(writer, (Setting) setting);
                    builder.append(writer.toString());
                } else if ((setting instanceof DataRoamingSetting)) {
                    builder.append(": ");
                    DataRoamingSetting.writeSettings(writer, (DataRoamingSetting) setting);
                    builder.append(writer.toString());
                } else if ((setting instanceof Menu)) {
                    builder.append(": ");
                    ((Menu) setting).format(builder);
                }
                Log.d("LibMobileNetwork", builder.toString());
            }
        }

        /**
         * Addresses the intent to serviceClass only when it is a WidgetHelper subclass; otherwise
         * the intent keeps its package restriction and any existing target. A null component with
         * no exception becomes a ClassNotFoundException, returned rather than thrown.
         */
        private static Throwable sendIntent(Context context, Class serviceClass, Intent intent) {
            ComponentName component = null;
            if ((serviceClass != null) && (WidgetHelper.class.isAssignableFrom(serviceClass)))
                intent.setClassName(context, serviceClass.getName());
            Throwable error;
            try {
                component = context.startService(intent);
                error = null;
            } catch (Throwable e) {
                error = e;
            }
            return (component == null) && (error == null) ? new ClassNotFoundException("No service existed") : error;
        }

        public Class getCallbackClass() {
            return null;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Uses the application context so the worker does not hold this Service's own context.
            initWorker(getApplicationContext());
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            StringBuilder builder;
            if (!this.resending) {
                this.requestCount += 1;
                this.startCount += 1;
                // Message 2 carries startId as arg1, the running start count as arg2 and the
                // intent as obj.
                this.workHandler.sendMessage(this.workHandler.obtainMessage(2, startId, this.startCount, intent));
            } else {
                builder = new StringBuilder();
                logPrefix(builder, intent != null ? intent.getStringExtra("logTag") : null);
                builder.append("resend ");
                builder.append(startId);
                if (intent != null) {
                    builder.append(':');
                    builder.append(intent.getAction());
                }
                Throwable stopError = null;
                try {
                    // Stops this start id before resending, so the resent intent arrives as a
                    // fresh start.
                    stopSelfResult(startId);
                } catch (Throwable e) {
                    stopError = e;
                }
                if (stopError != null)
                    builder.append(" stop-fail");
                // The resend goes through startService with the intent as it is; a null intent
                // makes sendIntent fail and is logged as "resend-fail".
                Throwable resendError = sendIntent(this.context, null, intent);
                if (resendError != null)
                    builder.append(" resend-fail");
                if (stopError != null)
                    resendError = stopError;
                Log.d("LibMobileNetwork", builder.toString(), resendError);
            }
            // START_NOT_STICKY
            return 2;
        }

        @Override
        public void onDestroy() {
            // Quits the worker thread, safely where supported, and drops the reference before the
            // service is destroyed.
            MobileNetwork.quitHandlerThread(this.thread);
            this.thread = null;
            super.onDestroy();
        }

        // Builds a "[hash.tag] " log prefix and appends it to the builder when one is given
        String logPrefix(StringBuilder builder, String tag) {
            StringBuilder prefix = new StringBuilder();
            prefix.append('[');
            // The low 12 bits of the identity hash give up to three hex digits, as in "[a3f.tag]
            // ".
            prefix.append(Integer.toHexString(System.identityHashCode(this) & 0xFFF));
            prefix.append('.');
            if (tag != null)
                prefix.append(tag);
            prefix.append("] ");
            if (builder != null)
                builder.append(prefix.toString());
            return prefix.toString();
        }

        /**
         * The worker's first message, what 1, carries the concrete service's simple class name and
         * the context.
         */
        private void initWorker(Context context) {
            this.context = context;
            this.workHandler = new WidgetHandler(this);
            Object[] arguments = {getClass().getSimpleName(), context};
            this.workHandler.sendMessage(this.workHandler.obtainMessage(1, arguments));
        }

        /**
         * Opens the preferences editor at most once, on the first entry whose key is one of the
         * five built-in keys, and applies it at the end; other keys do not open it.
         */
        void commitPreviews(String key, Object entries) {
            if (entries != null) {
                SharedPreferences.Editor editor = null;
                for (CacheEntry entry : (LinkedList<CacheEntry>) entries) {
                    if ((entry != null) && (TextUtils.equals(entry.key, "dataSetting") || TextUtils.equals(entry.key, "dataSettingMenu") || TextUtils.equals(entry.key, "roamingSetting") || TextUtils.equals(entry.key, "roamSoundSetting") || TextUtils.equals(entry.key, "dataPath")) && (editor == null)) {
                        SharedPreferences preferences = CacheEntry.getPreferences(this.context, simpleName, "LibMobileNetwork", " Fail to update current status");
                        if (preferences != null)
                            editor = preferences.edit();
                    }
                }
                if (editor != null)
                    editor.apply();
            }
        }
    }

    /**
     * Handler on the constructing thread's Looper, via the no-argument super(), so that thread
     * must have one. Public calls only post messages, so every state change happens on that
     * thread. The worker HandlerThread starts lazily and is stopped once paused with nothing
     * pending.
     */
    public static class NonWidgetHelper extends Handler {
        private String tag;

        private Context context;

        private Selection selection;

        private ThreadCallback callback;

        private HandlerThread thread;

        private Handler workerHandler;

        private BroadcastReceiver modeReceiver;

        /**
         * Set by pause or destroy; while true, receiver intents are dropped and the worker stops
         * once pendingCount reaches zero.
         */
        private boolean paused;

        /**
         * Set at once by destroy so that later public calls post nothing.
         */
        private boolean destroyed;

        /**
         * Requests sent to the worker and not yet reported finished.
         */
        private int pendingCount;

        /**
         * Request shared with the worker; created by message 1, so it is null until that message
         * runs.
         */
        private ThreadRequest state;

        public NonWidgetHelper(Context context, String tag, Selection selection, ThreadCallback callback) {
            super();
            this.context = context;
            this.tag = tag;
            this.selection = selection;
            this.callback = callback;
            // Message 1 builds the shared state, starts the worker and queues the first
            // clear-cache request.
            sendEmptyMessage(1);
        }

        public void setMobileData(Setting setting) {
            if (this.destroyed == false) {
                // A null setting asks the worker to flip the cached value, as in handleIntent.
                sendMessage(obtainMessage(2, MobileNetwork.buildPreferIntent(this.context, this.selection, "dataSetting", setting, this.tag, buildLogTag(null, "a."))));
            }
        }

        public void setDataRoaming(DataRoamingSetting setting) {
            if (this.destroyed == false) {
                sendMessage(obtainMessage(2, MobileNetwork.buildPreferIntent(this.context, this.selection, "roamingSetting", setting, this.tag, buildLogTag(null, "b."))));
            }
        }

        public void setDataRoamingSound(Setting soundSetting) {
            if (this.destroyed == false) {
                sendMessage(obtainMessage(2, MobileNetwork.buildPreferIntent(this.context, this.selection, "roamSoundSetting", soundSetting, this.tag, buildLogTag(null, "c."))));
            }
        }

        public void setDataPath(Selection slot) {
            if (this.destroyed == false) {
                // The path travels as actionPrefer with no target selection and no privilege.
                sendMessage(obtainMessage(2, MobileNetwork.buildSelectionIntent(this.context, "dataPath", slot, null, buildLogTag(null, "d."))));
            }
        }

        /**
         * command is the provider key and arguments the values; a null command posts nothing.
         */
        public void setCustomization(String command, String[] arguments) {
            if (this.destroyed == false) {
                if (command != null) {
                    sendMessage(obtainMessage(2, MobileNetwork.buildArrayIntent(this.context, this.selection, command, arguments, this.tag, buildLogTag(null, "e."))));
                }
            }
        }

        /**
         * Returns the cached array for command and this helper's selection. It is null before
         * message 1 runs, after destroy, or when nothing is cached. The read happens under the
         * shared state's lock.
         */
        public String[] getCachedCustomization(String command) {
            String[] results = null;
            if (this.destroyed == false) {
                if (command != null && this.state != null) {
                    CacheEntry temp = new CacheEntry();
                    temp.key = command;
                    temp.selection = this.selection;
                    temp.type = String[].class;
                    synchronized (this.state.extra) {
                        results = (String[]) CacheEntry.getValue(this.state.entries, temp);
                    }
                    // While paused the worker may be stopped, so a debug log notes that the cached
                    // array may be stale.
                    if (MobileNetwork.isDebugEnabled() == true && this.paused == true) {
                        StringBuilder msg = new StringBuilder();
                        MobileNetwork.buildTag(msg, "[", "] cached ");
                        if (results != null) {
                            msg.append(results.length);
                            msg.append('*');
                        }
                        Log.d("LibMobileNetwork", msg.append("results for ").append(command).append(" not up-to-date").toString());
                    }
                }
            }
            return results;
        }

        public void forceCallbackUpdate() {
            if (this.destroyed == false) {
                // Message 5 restarts the worker if needed; a refresh is queued only when the
                // worker was not already running.
                sendEmptyMessage(5);
            }
        }

        public void onResume() {
            if (this.destroyed == false) {
                sendEmptyMessage(6);
            }
        }

        public void onPause() {
            if (this.destroyed == false) {
                sendEmptyMessage(7);
            }
        }

        /**
         * Message 8 pauses the helper and stops the worker once idle; setting destroyed after
         * posting blocks every later call.
         */
        public void destroy() {
            if (this.destroyed == false) {
                sendEmptyMessage(8);
                this.destroyed = true;
            }
        }

        public void handleMessage(Message msg) {
            boolean useCache = false;
            switch (msg.what) {
                case 1:
                    // active is true exactly when the helper was given a selection, which makes
                    // handleIntent ignore intents for other selections.
                    this.state = new ThreadRequest();
                    this.state.active = (this.selection != null);
                    this.state.selection = this.selection;
                    this.state.context = this.context;
                    this.state.callback = this.callback;
                    startThread(this.state);
                    // pendingCount takes the return value, the previous count plus one when the
                    // send succeeded.
                    this.pendingCount = sendToWorker(msg.what, msg.arg1, msg.arg2, MobileNetwork.buildClearCacheIntent(this.context, this.callback, this.selection, null), buildLogTag(null, "f."));
                    break;
                case 2:
                    // Restarts the worker if a pause stopped it; startThread does nothing when it
                    // is already running.
                    startThread(this.state);
                    String logTag = null;
                    if (msg.obj != null) {
                        if (msg.obj instanceof Intent) {
                            logTag = ((Intent) msg.obj).getStringExtra("logTag");
                        }
                    }
                    this.pendingCount = sendToWorker(msg.what, msg.arg1, msg.arg2, msg.obj, logTag);
                    break;
                case 3:
                    // a worker request has finished
                    this.pendingCount--;
                    // A paused helper stops the worker when its last outstanding request finishes.
                    if (this.paused == true) {
                        if (this.pendingCount <= 0) {
                            stopThread();
                        }
                    }
                    break;
                case 4:
                    // Intents forwarded by the receiver, what 4, reach the worker only while not
                    // paused.
                    if (this.paused == false) {
                        String logTag2 = buildLogTag(null, "g.");
                        Intent intent = null;
                        if (msg.obj != null) {
                            if (msg.obj instanceof Intent) {
                                intent = (Intent) msg.obj;
                            }
                        }
                        this.pendingCount = sendToWorker(msg.what, msg.arg1, msg.arg2, intent, logTag2);
                    }
                    break;
                case 5:
                case 6:
                    this.paused = false;
                    // true only when a new worker was created; only then is a clear-cache request
                    // queued to refill its cache.
                    useCache = startThread(this.state);
                    if (useCache == true) {
                        this.pendingCount = sendToWorker(msg.what, msg.arg1, msg.arg2, MobileNetwork.buildClearCacheIntent(this.context, this.callback, this.selection, null), buildLogTag(null, ((msg.what == 5 ? "h." : "i."))));
                    }
                    break;
                case 7:
                case 8:
                    this.paused = true;
                    // With requests still pending, stopping waits for message 3 to bring
                    // pendingCount to zero.
                    if (this.pendingCount <= 0) {
                        stopThread();
                    }
                    break;
            }
        }

        /**
         * Builds "[VERSION.hhh.type] " from the version string, the low 12 bits of the identity
         * hash in hex and the type, and appends it to msg when one is given.
         */
        private String buildLogTag(StringBuilder msg, String type) {
            StringBuilder tag = new StringBuilder();
            tag.append('[').append("2016012701").append('.');
            tag.append(Integer.toHexString(System.identityHashCode(this) & 0xfff));
            tag.append('.');
            if (type != null) {
                tag.append(type);
            }
            tag.append("] ");
            if (msg != null) {
                msg.append(tag.toString());
            }
            return tag.toString();
        }

        // Starts the worker thread if it is not running; returns whether it was started
        private boolean startThread(ThreadRequest state) {
            // An already running worker is reused, so the receiver is never registered twice.
            if (this.thread != null) {
                return false;
            }
            this.thread = new HandlerThread(getClass().getSimpleName(), 10);
            this.thread.start();
            // createHandler returns null when the state lacks a context or callback. workerHandler
            // is then null, later sends fail, and pendingCount stays unchanged.
            this.workerHandler = MobileNetwork.createHandler(state, this.context, this.thread.getLooper(), null, this.callback, true, this.selection, null);
            this.modeReceiver = new ForwardingReceiver(this);
            try {
                // Only broadcasts from senders holding INTENT_PERMISSION are accepted, and they
                // are handled on the worker thread through workerHandler. A registration failure
                // is ignored.
                this.context.registerReceiver(this.modeReceiver, new IntentFilter("com.htc.intent.action.MOBILEDATA_MODE"), "com.htc.permission.APP_PLATFORM", this.workerHandler);
            } catch (Throwable e) {
            }
            return true;
        }

        /**
         * Returns the new pending count: one more than before when the message was queued,
         * unchanged when sending failed, for example with a null workerHandler.
         */
        private int sendToWorker(int what, int arg1, int arg2, Object param, String remark) {
            int pendingCount = this.pendingCount;
            // The message array carries the payload, this handler, the value 3, which equals the
            // code handleMessage counts down on, and the log remark.
            Object[] state = new Object[] { param, this, 3, remark };
            try {
                this.workerHandler.sendMessage(this.workerHandler.obtainMessage(what, arg1, arg2, state));
                pendingCount += 1;
                return pendingCount;
            } catch (Throwable e) {
                return pendingCount;
            }
        }

        /**
         * Unregisters the receiver before quitting the thread, then clears both references so the
         * next startThread builds a fresh worker.
         */
        private void stopThread() {
            if (this.thread != null) {
                try {
                    this.context.unregisterReceiver(this.modeReceiver);
                } catch (Throwable e) {
                }
                this.modeReceiver = null;
                this.workerHandler = null;
                MobileNetwork.quitHandlerThread(this.thread);
                this.thread = null;
            }
        }

    }
}
