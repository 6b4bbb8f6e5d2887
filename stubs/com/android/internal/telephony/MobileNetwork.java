// Stand-in for the device framework's hidden MobileNetwork (com.android.internal.telephony), which the telephony library (com.htc.lib3.phonecontacts.telephony.MobileNetwork) reaches by reflection: the mobile network settings per SIM slot and key, kept in memory for the process; mobile data is the telephony service's data switch of that slot.
package com.android.internal.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;

public class MobileNetwork {
    private static final HashMap<String, Object[]> values = new HashMap<>();

    /** Writes the values of a key for the selection's slot; returns the failure, null when written. */
    static Throwable setValue(Context context, Selection selection, String key, Object[] settings, String privilege) {
        if ("dataSetting".equals(key)) {
            if (settings == null || settings.length == 0 || ((Setting) settings[0]).value == null) {
                return new IllegalArgumentException("mobile data needs on or off");
            }
            telephony(context).setDataEnabled(subId(selection), ((Setting) settings[0]).value);
            return null;
        }
        synchronized (values) {
            values.put(name(selection, key), settings != null ? settings.clone() : null);
        }
        return null;
    }

    /** The values last written for the key and the selection's slot, null when none were; the caller rebuilds them as its own classes. */
    static Object[] getValueAsGivenClass(Context context, Selection selection, String key, Class<?> prefer) {
        if ("dataSetting".equals(key)) {
            return new Setting[] { new Setting(new Object[] { telephony(context).getDataEnabled(subId(selection)) }) };
        }
        synchronized (values) {
            Object[] kept = values.get(name(selection, key));
            return kept != null ? kept.clone() : null;
        }
    }

    // The data path (the SIM that carries mobile data) is one choice for the device, kept with no slot.
    private static String name(Selection selection, String key) {
        Long slot = selection != null && !"dataPath".equals(key) ? selection.slot : null;
        return key + '@' + slot;
    }

    // The slot's number is its subscription id; no slot is the first SIM.
    private static int subId(Selection selection) {
        return selection != null && selection.slot != null ? selection.slot.intValue() : 0;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** A SIM slot and phone type, built from { slot, phoneType }. */
    public static class Selection {
        public Long slot;
        public Integer phoneType;

        public Selection(Object struct) {
            if (struct != null) {
                Object[] array = (Object[]) struct;
                slot = (Long) array[0];
                phoneType = (Integer) array[1];
            }
        }
    }

    /** A switch: its value and whether it is grayed out or hidden, built from { value, grayOut, hide }. */
    public static class Setting {
        public Boolean value;
        public Boolean grayOut;
        public Boolean hide;

        public Setting(Object struct) {
            if (struct != null) {
                Object[] array = (Object[]) struct;
                value = array.length > 0 ? (Boolean) array[0] : null;
                grayOut = array.length > 1 ? (Boolean) array[1] : null;
                hide = array.length > 2 ? (Boolean) array[2] : null;
            }
        }
    }

    /** Named by callers as the kind of answer they want for roaming; answers come back as written. */
    public static class DataRoamingSetting {
    }

    /** Named by callers as the kind of answer they want for a menu; answers come back as written. */
    public static class Menu {
    }
}
