// Stand-in for the device framework's hidden settings agent android.provider.Settings.Secure.Agent, which the settings wrapper (com.htc.lib3.wrap.android.provider.HtcWrapSettings.Secure) finds by reflection under its binary name Settings$Secure$Agent: the data, voice and SMS roaming choices per key, each kept in the Secure setting of its name (data_roaming_allowed, ...) as the list of keys it holds for; a key not in the list reads false.
package android.provider;

import android.content.ContentResolver;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Settings$Secure$Agent {
    static boolean isDataRoamingAllowed(ContentResolver resolver, String key) {
        return holds(resolver, "data_roaming_allowed", key);
    }

    static void setDataRoamingAllowed(ContentResolver resolver, String key, boolean value) {
        put(resolver, "data_roaming_allowed", key, value);
    }

    static boolean isDataRoamingBlocked(ContentResolver resolver, String key) {
        return holds(resolver, "data_roaming_blocked", key);
    }

    static void setDataRoamingBlocked(ContentResolver resolver, String key, boolean value) {
        put(resolver, "data_roaming_blocked", key, value);
    }

    static boolean isDataRoamingGuardAllowed(ContentResolver resolver, String key) {
        return holds(resolver, "data_roaming_guard_allowed", key);
    }

    static void setDataRoamingGuardAllowed(ContentResolver resolver, String key, boolean value) {
        put(resolver, "data_roaming_guard_allowed", key, value);
    }

    static boolean isDataRoamingGuardBlocked(ContentResolver resolver, String key) {
        return holds(resolver, "data_roaming_guard_blocked", key);
    }

    static void setDataRoamingGuardBlocked(ContentResolver resolver, String key, boolean value) {
        put(resolver, "data_roaming_guard_blocked", key, value);
    }

    static boolean isVoiceRoamingAllowed(ContentResolver resolver, String key) {
        return holds(resolver, "voice_roaming_allowed", key);
    }

    static void setVoiceRoamingAllowed(ContentResolver resolver, String key, boolean value) {
        put(resolver, "voice_roaming_allowed", key, value);
    }

    static boolean isVoiceRoamingBlocked(ContentResolver resolver, String key) {
        return holds(resolver, "voice_roaming_blocked", key);
    }

    static void setVoiceRoamingBlocked(ContentResolver resolver, String key, boolean value) {
        put(resolver, "voice_roaming_blocked", key, value);
    }

    static boolean isVoiceRoamingGuardAllowed(ContentResolver resolver, String key) {
        return holds(resolver, "voice_roaming_guard_allowed", key);
    }

    static void setVoiceRoamingGuardAllowed(ContentResolver resolver, String key, boolean value) {
        put(resolver, "voice_roaming_guard_allowed", key, value);
    }

    static boolean isVoiceRoamingGuardBlocked(ContentResolver resolver, String key) {
        return holds(resolver, "voice_roaming_guard_blocked", key);
    }

    static void setVoiceRoamingGuardBlocked(ContentResolver resolver, String key, boolean value) {
        put(resolver, "voice_roaming_guard_blocked", key, value);
    }

    static boolean isSmsRoamingGuardAllowed(ContentResolver resolver, String key) {
        return holds(resolver, "sms_roaming_guard_allowed", key);
    }

    static void setSmsRoamingGuardAllowed(ContentResolver resolver, String key, boolean value) {
        put(resolver, "sms_roaming_guard_allowed", key, value);
    }

    private static boolean holds(ContentResolver resolver, String name, String key) {
        return keys(resolver, name).contains(key);
    }

    private static void put(ContentResolver resolver, String name, String key, boolean value) {
        List<String> keys = keys(resolver, name);
        keys.remove(key);
        if (value) {
            keys.add(key);
        }
        Settings.Secure.putString(resolver, name, TextUtils.join(",", keys));
    }

    private static List<String> keys(ContentResolver resolver, String name) {
        String list = Settings.Secure.getString(resolver, name);
        return new ArrayList<>(Arrays.asList(TextUtils.split(list != null ? list : "", ",")));
    }
}
