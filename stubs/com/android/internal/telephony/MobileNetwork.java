// Stand-in for the device framework's hidden MobileNetwork (com.android.internal.telephony), which the telephony library (com.htc.lib3.phonecontacts.telephony.MobileNetwork) reaches by reflection: the mobile network settings per SIM slot and key, kept for the device (the application the host makes, a new one for each test); mobile data is the telephony service's data switch of the SIM in that slot (its subscription). A setting nobody wrote answers from the device: the data path is the slot of the default data subscription's SIM, else the first SIM (the lowest active slot); data roaming is the SIM's own; the roaming sound is off; the mobile data menu says whether the SIM's data is on. Each write is broadcast as com.htc.intent.action.MOBILEDATA_MODE.
package com.android.internal.telephony;

import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class MobileNetwork {
    private static final Map<Context, Map<String, Object[]>> values = new WeakHashMap<>();

    /** Writes the values of a key for the selection's slot; returns the failure, null when written. */
    static Throwable setValue(Context context, Selection selection, String key, Object[] settings, String privilege) {
        if ("dataSetting".equals(key)) {
            if (settings == null || settings.length == 0 || ((Setting) settings[0]).value == null) {
                return new IllegalArgumentException("mobile data needs on or off");
            }
            telephony(context).setDataEnabled(subId(context, selection), ((Setting) settings[0]).value);
            // The menu item follows the switch.
            notifyChange(context, selection, key, "dataSettingMenu");
            return null;
        }
        synchronized (values) {
            values(context).put(name(selection, key), settings != null ? settings.clone() : null);
        }
        if ("dataPath".equals(key)) {
            // Mobile data without a slot is the data path's.
            notifyChange(context, null, key, "dataSetting", "dataSettingMenu");
        } else {
            notifyChange(context, selection, key);
        }
        return null;
    }

    /** The values last written for the key and the selection's slot, else the device's own; the caller rebuilds them as its own classes. */
    static Object[] getValueAsGivenClass(Context context, Selection selection, String key, Class<?> prefer) {
        if ("dataSetting".equals(key)) {
            return new Setting[] { new Setting(new Object[] { telephony(context).getDataEnabled(subId(context, selection)) }) };
        }
        Object[] kept;
        synchronized (values) {
            kept = values(context).get(name(selection, key));
        }
        if (kept == null) {
            if ("dataPath".equals(key)) {
                int dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
                Long slot = null;
                for (SubscriptionInfo sim : context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList()) {
                    if (sim.getSubscriptionId() == dataSubId) {
                        slot = (long) sim.getSimSlotIndex();
                        break;
                    }
                    if (slot == null || sim.getSimSlotIndex() < slot) {
                        slot = (long) sim.getSimSlotIndex();
                    }
                }
                return new Selection[] { new Selection(new Object[] { slot, null }) };
            }
            if ("roamingSetting".equals(key)) {
                SubscriptionInfo sim = sim(context, selection);
                return sim != null ? new Setting[] { new Setting(new Object[] { sim.getDataRoaming() == SubscriptionManager.DATA_ROAMING_ENABLE }) } : null;
            }
            if ("roamSoundSetting".equals(key)) {
                return new Setting[] { new Setting(new Object[] { false }) };
            }
            if ("dataSettingMenu".equals(key)) {
                boolean on = telephony(context).getDataEnabled(subId(context, selection));
                return new Menu[] { new Menu(new Object[] { "Mobile data", on ? "On" : "Off" }) };
            }
            return null;
        }
        return kept.clone();
    }

    // The values written on this device, by name(selection, key).
    private static Map<String, Object[]> values(Context context) {
        return values.computeIfAbsent(context.getApplicationContext(), device -> new HashMap<>());
    }

    // The data path (the SIM that carries mobile data) is one choice for the device, kept with no slot.
    private static String name(Selection selection, String key) {
        Long slot = selection != null && !"dataPath".equals(key) ? selection.slot : null;
        return key + '@' + slot;
    }

    // The active SIM in the selection's slot, no slot being the data path's; null when that slot holds none.
    private static SubscriptionInfo sim(Context context, Selection selection) {
        Long slot = selection != null && selection.slot != null ? selection.slot : ((Selection) getValueAsGivenClass(context, null, "dataPath", Selection.class)[0]).slot;
        return slot != null ? context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(slot.intValue()) : null;
    }

    // The subscription id of the SIM in the selection's slot.
    private static int subId(Context context, Selection selection) {
        SubscriptionInfo sim = sim(context, selection);
        return sim != null ? sim.getSubscriptionId() : SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Tells the listeners which keys changed; each key's extra names the slot as "slot,phoneType".
    private static void notifyChange(Context context, Selection selection, String... keys) {
        Intent intent = new Intent("com.htc.intent.action.MOBILEDATA_MODE");
        String slot = null;
        if (selection != null) {
            slot = (selection.slot != null ? selection.slot.toString() : "") + (selection.phoneType != null ? "," + selection.phoneType : "");
        }
        for (String key : keys) {
            intent.putExtra(key, slot);
        }
        context.sendBroadcast(intent, "com.htc.permission.APP_PLATFORM");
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

    /** A menu item: its title and summary, built from { title, summary }. */
    public static class Menu {
        public String title;
        public String summary;

        public Menu(Object struct) {
            if (struct != null) {
                Object[] array = (Object[]) struct;
                title = (String) array[0];
                summary = (String) array[1];
            }
        }
    }
}
