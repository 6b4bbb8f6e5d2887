/*
 * Runs on the given looper and serves two kinds of message through one method. The first message
 * sets up shared state by loading cached mobile network entries from preferences into the
 * request's entry list. Every later message takes a mobile data mode intent and builds a list of
 * keys from the callback's answers. It then lets MobileNetwork handle each key, applies the
 * collected entries to the state, and can reply to a caller's handler with them.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.LinkedList;

final class MobileNetworkHandler extends Handler {
    /**
     * Set only after the first message's loading finishes, so if loading throws, the next message
     * is read as setup again.
     */
    boolean initialized;
    ThreadRequest state;
    String tag;

    MobileNetworkHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        // The layout of the array depends on initialized: the first message is [ThreadRequest,
        // tag], later ones are [Intent, reply Handler, reply what Integer, tag].
        Object[] arguments = (Object[]) message.obj;
        if (!this.initialized) {
            this.state = ((ThreadRequest) arguments[0]);
            this.tag = ((String) arguments[1]);
            // Other code that locks state.extra will not see the entry list while it is only
            // partly filled.
            synchronized (this.state.extra) {
                this.state.entries = new LinkedList();
                String failMessage = MobileNetwork.buildTag(null, this.tag, " Fail to load previous status");
                SharedPreferences preferences = CacheEntry.getPreferences(this.state.context, this.state.tag, "LibMobileNetwork", failMessage);
                // A key with nothing loadable gives null and is skipped, so the list holds
                // whatever the five keys yield, in the order they are read here.
                LinkedList dataSettings = CacheEntry.loadEntries(preferences, "dataSetting", MobileNetwork.Setting.class, this.tag);
                if (dataSettings != null)
                    this.state.entries.addAll(dataSettings);
                LinkedList dataMenus = CacheEntry.loadEntries(preferences, "dataSettingMenu", MobileNetwork.Menu.class, this.tag);
                if (dataMenus != null)
                    this.state.entries.addAll(dataMenus);
                LinkedList roamingSettings = CacheEntry.loadEntries(preferences, "roamingSetting", MobileNetwork.DataRoamingSetting.class, this.tag);
                if (roamingSettings != null)
                    this.state.entries.addAll(roamingSettings);
                LinkedList roamSoundSettings = CacheEntry.loadEntries(preferences, "roamSoundSetting", MobileNetwork.Setting.class, this.tag);
                if (roamSoundSettings != null)
                    this.state.entries.addAll(roamSoundSettings);
                LinkedList dataPaths = CacheEntry.loadEntries(preferences, "dataPath", MobileNetwork.Selection.class, this.tag);
                if (dataPaths != null)
                    this.state.entries.addAll(dataPaths);
            }
            this.initialized = true;
        } else {
            Intent intent = (Intent) arguments[0];
            Handler replyHandler = (Handler) arguments[1];
            Integer replyWhat = (Integer) arguments[2];
            this.tag = (String) arguments[3];
            boolean clearCache;
            String[] keys;
            // Only this action yields keys; a null intent or any other action leaves keys null, so
            // nothing is handled and any reply carries null results.
            if ((intent != null) && (TextUtils.equals("com.htc.intent.action.MOBILEDATA_MODE", intent.getAction()))) {
                // Only the presence of the extra counts, not its value.
                clearCache = intent.hasExtra("clearCache");
                // Callback failures are ignored and treated as "no update"
                String[] customizations = null;
                try {
                    customizations = this.state.callback.monitorTheseCustomizationUpdate();
                } catch (Throwable e) {
                }
                // Stays null when the callback gives no customizations or throws.
                String[] monitored = null;
                if ((customizations != null) && (customizations.length > 0)) {
                    for (String customization : customizations)
                        monitored = MobileNetwork.appendToArray(customization, monitored);
                }
                boolean pathUpdate = false;
                try {
                    pathUpdate = this.state.callback.needDataPathUpdate();
                } catch (Throwable e) {
                }
                if (pathUpdate)
                    monitored = MobileNetwork.appendToArray("dataPath", monitored);
                boolean roamingSoundUpdate = false;
                try {
                    roamingSoundUpdate = this.state.callback.needDataRoamingSoundUpdate();
                } catch (Throwable e) {
                }
                if (roamingSoundUpdate)
                    monitored = MobileNetwork.appendToArray("roamSoundSetting", monitored);
                // "dataDialog" is added whatever the callback answers, so keys is never null for
                // the mode action.
                keys = MobileNetwork.appendToArray("dataDialog", monitored);
                boolean roamingUpdate = false;
                try {
                    roamingUpdate = this.state.callback.needDataRoamingUpdate();
                } catch (Throwable e) {
                }
                if (roamingUpdate)
                    keys = MobileNetwork.appendToArray("roamingSetting", keys);
                boolean menuUpdate = false;
                try {
                    menuUpdate = this.state.callback.needMobileDataMenuUpdate();
                } catch (Throwable e) {
                }
                if (menuUpdate)
                    keys = MobileNetwork.appendToArray("dataSettingMenu", keys);
                boolean dataUpdate = false;
                try {
                    dataUpdate = this.state.callback.needMobileDataUpdate();
                } catch (Throwable e) {
                }
                if (dataUpdate)
                    keys = MobileNetwork.appendToArray("dataSetting", keys);
            } else {
                clearCache = false;
                keys = null;
            }
            LinkedList results = null;
            if (keys != null) {
                results = new LinkedList();
                for (String key : keys) {
                    // Each key's handling adds its entries to the shared results list, so all keys
                    // are handled before any update is applied.
                    MobileNetwork.handleIntent(this.state, intent, key, clearCache, this.tag, results);
                }
            }
            if (results != null) {
                for (CacheEntry entry : (LinkedList<CacheEntry>) results) {
                    // Runs only once results hold the entries gathered for every key.
                    MobileNetwork.applyUpdate(this.state, entry);
                }
            }
            // A reply needs both a handler and a what code; arg1 and arg2 are copied from the
            // incoming message so the caller can match the reply, and a failed send is ignored.
            if ((replyHandler != null) && (replyWhat != null))
                try {
                    replyHandler.sendMessage(replyHandler.obtainMessage(replyWhat.intValue(), message.arg1, message.arg2, results));
                } catch (Throwable e) {
                }
        }
    }
}
