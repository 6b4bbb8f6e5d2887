package com.htc.lib3.phonecontacts.telephony;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.CharArrayWriter;
import java.util.LinkedList;

/**
 * Service that queues each start request to workHandler. The static forceToggle helpers start it
 * with an intent.
 */
public class MobileNetwork$WidgetHelper extends Service {
    static final String simpleName = MobileNetwork$WidgetHelper.class.getSimpleName();
    Handler handler;
    HandlerThread thread;
    private Context context;
    int requestCount;
    boolean resending;
    private int startCount;
    ThreadRequest workState;
    Handler workHandler;

    static String logPrefixOf(MobileNetwork$WidgetHelper helper, StringBuilder builder, String tag) {
        return helper.logPrefix(builder, tag);
    }

    static void commitPreviewsOf(MobileNetwork$WidgetHelper helper, String key, Object entries) {
        helper.commitPreviews(key, entries);
    }

    /**
     * The intent is sent first. With no setting given, the result is the cached value inverted,
     * which is a preview and not a confirmed state. It is null when nothing is cached or the
     * setting is grayed out or hidden.
     */
    public static final MobileNetwork$Setting forceToggleMobileData(Context context, MobileNetwork$Selection selection, MobileNetwork$Setting setting, Class serviceClass) {
        sendIntent(context, serviceClass, MobileNetwork.buildPreferIntent(context, selection, "dataSetting", setting, null, "A."));
        if (setting == null) {
            setting = MobileNetwork$Setting.invert((MobileNetwork$Setting) loadSetting(context, "dataSetting", selection, MobileNetwork$Setting.class, "A."));
            previewSetting("dataSetting", setting);
        }
        return setting;
    }

    public static final MobileNetwork$DataRoamingSetting forceToggleDataRoaming(Context context, MobileNetwork$Selection selection, MobileNetwork$DataRoamingSetting setting, Class serviceClass) {
        sendIntent(context, serviceClass, MobileNetwork.buildPreferIntent(context, selection, "roamingSetting", setting, null, "B."));
        if (setting == null) {
            // Roaming settings are copied as cached, not inverted.
            setting = MobileNetwork$DataRoamingSetting.copy((MobileNetwork$DataRoamingSetting) loadSetting(context, "roamingSetting", selection, MobileNetwork$DataRoamingSetting.class, "B."));
            previewSetting("roamingSetting", setting);
        }
        return setting;
    }

    public static final MobileNetwork$Setting forceToggleDataRoamingSound(Context context, MobileNetwork$Selection selection, MobileNetwork$Setting setting, Class serviceClass) {
        sendIntent(context, serviceClass, MobileNetwork.buildPreferIntent(context, selection, "roamSoundSetting", setting, null, "C."));
        if (setting == null) {
            setting = MobileNetwork$Setting.invert((MobileNetwork$Setting) loadSetting(context, "roamSoundSetting", selection, MobileNetwork$Setting.class, "C."));
            previewSetting("roamSoundSetting", setting);
        }
        return setting;
    }

    public static final MobileNetwork$Selection forceToggleDataPath(Context context, MobileNetwork$Selection selection, Class serviceClass) {
        sendIntent(context, serviceClass, MobileNetwork.buildSelectionIntent(context, "dataPath", selection, null, "D."));
        return selection;
    }

    /**
     * Returns null on success, otherwise the error from sendIntent.
     */
    public static final Throwable forceCallbackUpdate(Context context, MobileNetwork$Selection selection, Class serviceClass) {
        return sendIntent(context, serviceClass, MobileNetwork.buildClearCacheIntent(context, null, selection, "E."));
    }

    private static Object loadSetting(Context context, String key, MobileNetwork$Selection selection, Class type, String prefix) {
        String failMessage = null;
        // The failure message is built only when debugging is on and stays null otherwise.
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

    private static void previewSetting(String key, Parcelable setting) {
        if ((setting != null) && (MobileNetwork.isDebugEnabled())) {
            StringBuilder builder = new StringBuilder();
            builder.append("preview ");
            builder.append(key);
            CharArrayWriter writer = new CharArrayWriter();
            if ((setting instanceof MobileNetwork$Setting)) {
                builder.append(": ");
                MobileNetwork$Setting.writeSetting(writer, (MobileNetwork$Setting) setting);
                builder.append(writer.toString());
            } else if ((setting instanceof MobileNetwork$DataRoamingSetting)) {
                builder.append(": ");
                MobileNetwork$DataRoamingSetting.writeSettings(writer, (MobileNetwork$DataRoamingSetting) setting);
                builder.append(writer.toString());
            } else if ((setting instanceof MobileNetwork$Menu)) {
                builder.append(": ");
                ((MobileNetwork$Menu) setting).format(builder);
            }
            Log.d("LibMobileNetwork", builder.toString());
        }
    }

    /**
     * The target class is set only for a WidgetHelper subclass, so any other class leaves the
     * intent's own target. If startService returns null without throwing, the result is a
     * ClassNotFoundException.
     */
    private static Throwable sendIntent(Context context, Class serviceClass, Intent intent) {
        ComponentName component = null;
        if ((serviceClass != null) && (MobileNetwork$WidgetHelper.class.isAssignableFrom(serviceClass)))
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
        initWorker(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StringBuilder builder;
        // Normal path. The message carries startId as arg1 and the running start count as arg2.
        if (!this.resending) {
            this.requestCount += 1;
            this.startCount += 1;
            this.workHandler.sendMessage(this.workHandler.obtainMessage(2, startId, this.startCount, intent));
        } else {
            // While resending, the request is not queued. This start is stopped and the same
            // intent is sent again.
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
                stopSelfResult(startId);
            } catch (Throwable e) {
                stopError = e;
            }
            if (stopError != null)
                builder.append(" stop-fail");
            Throwable resendError = sendIntent(this.context, null, intent);
            if (resendError != null)
                builder.append(" resend-fail");
            // When both steps fail, the stop failure is the one logged.
            if (stopError != null)
                resendError = stopError;
            Log.d("LibMobileNetwork", builder.toString(), resendError);
        }
        // START_NOT_STICKY
        return 2;
    }

    @Override
    public void onDestroy() {
        // Quits the worker thread before the service is torn down.
        MobileNetwork.quitHandlerThread(this.thread);
        this.thread = null;
        super.onDestroy();
    }

    // Builds a "[hash.tag] " log prefix and appends it to the builder when one is given
    private String logPrefix(StringBuilder builder, String tag) {
        StringBuilder prefix = new StringBuilder();
        prefix.append('[');
        // Keeps the low 12 bits of the identity hash, so 0x1A2B3C becomes "b3c".
        prefix.append(Integer.toHexString(System.identityHashCode(this) & 0xFFF));
        prefix.append('.');
        if (tag != null)
            prefix.append(tag);
        prefix.append("] ");
        if (builder != null)
            builder.append(prefix.toString());
        return prefix.toString();
    }

    private void initWorker(Context context) {
        // Holds the application context passed from onCreate. The first message, what 1, carries
        // the class simple name and that context.
        this.context = context;
        this.workHandler = new WidgetHandler(this);
        Object[] arguments = {getClass().getSimpleName(), context};
        this.workHandler.sendMessage(this.workHandler.obtainMessage(1, arguments));
    }

    private void commitPreviews(String key, Object entries) {
        // Opens at most one editor, on the first entry with one of the five cached keys, and
        // applies it asynchronously.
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
