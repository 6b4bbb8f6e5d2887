package com.htc.lib3.phonecontacts.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

/**
 * Every public call goes through this handler's own looper, and the work is handed to a background
 * HandlerThread. That thread is started on demand and stopped once paused with no requests
 * outstanding.
 */
public class MobileNetwork$NonWidgetHelper extends Handler {
    private String tag;

    private Context context;

    private MobileNetwork$Selection selection;

    private MobileNetwork$ThreadCallback callback;

    private HandlerThread thread;

    private Handler workerHandler;

    private BroadcastReceiver modeReceiver;

    private boolean paused;

    private boolean destroyed;

    /**
     * Counts requests sent to the worker that have not yet come back as message 3.
     */
    private int pendingCount;

    private ThreadRequest state;

    public MobileNetwork$NonWidgetHelper(Context context, String tag, MobileNetwork$Selection selection, MobileNetwork$ThreadCallback callback) {
        super();
        this.context = context;
        this.tag = tag;
        this.selection = selection;
        this.callback = callback;
        // Setup runs in handleMessage. Until message 1 is handled, state stays null and
        // getCachedCustomization returns null.
        sendEmptyMessage(1);
    }

    public void setMobileData(MobileNetwork$Setting setting) {
        if (this.destroyed == false) {
            // Each setter queues message 2 with a built intent; calls made after destroy are
            // dropped.
            sendMessage(obtainMessage(2, MobileNetwork.buildPreferIntent(this.context, this.selection, "dataSetting", setting, this.tag, buildLogTag(null, "a."))));
        }
    }

    public void setDataRoaming(MobileNetwork$DataRoamingSetting setting) {
        if (this.destroyed == false) {
            sendMessage(obtainMessage(2, MobileNetwork.buildPreferIntent(this.context, this.selection, "roamingSetting", setting, this.tag, buildLogTag(null, "b."))));
        }
    }

    public void setDataRoamingSound(MobileNetwork$Setting soundSetting) {
        if (this.destroyed == false) {
            sendMessage(obtainMessage(2, MobileNetwork.buildPreferIntent(this.context, this.selection, "roamSoundSetting", soundSetting, this.tag, buildLogTag(null, "c."))));
        }
    }

    public void setDataPath(MobileNetwork$Selection slot) {
        if (this.destroyed == false) {
            sendMessage(obtainMessage(2, MobileNetwork.buildSelectionIntent(this.context, "dataPath", slot, null, buildLogTag(null, "d."))));
        }
    }

    public void setCustomization(String command, String[] arguments) {
        if (this.destroyed == false) {
            if (command != null) {
                sendMessage(obtainMessage(2, MobileNetwork.buildArrayIntent(this.context, this.selection, command, arguments, this.tag, buildLogTag(null, "e."))));
            }
        }
    }

    public String[] getCachedCustomization(String command) {
        String[] results = null;
        if (this.destroyed == false) {
            if (command != null && this.state != null) {
                CacheEntry temp = new CacheEntry();
                temp.key = command;
                temp.selection = this.selection;
                temp.type = String[].class;
                // The cache is read under the lock on state.extra. The result is null when command
                // is null, before setup, or after destroy.
                synchronized (this.state.extra) {
                    results = (String[]) CacheEntry.getValue(this.state.entries, temp);
                }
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

    public void destroy() {
        if (this.destroyed == false) {
            // Requests already queued still run before message 8; the flag only blocks new calls.
            sendEmptyMessage(8);
            this.destroyed = true;
        }
    }

    /**
     * Message codes are 1 setup, 2 request, 3 worker finished, 4 forwarded intent, 5 forced
     * update, 6 resume, 7 pause and 8 destroy.
     */
    public void handleMessage(Message msg) {
        boolean useCache = false;
        switch (msg.what) {
            case 1:
                this.state = new ThreadRequest();
                this.state.active = (this.selection != null);
                this.state.selection = this.selection;
                this.state.context = this.context;
                this.state.callback = this.callback;
                startThread(this.state);
                this.pendingCount = sendToWorker(msg.what, msg.arg1, msg.arg2, MobileNetwork.buildClearCacheIntent(this.context, this.callback, this.selection, null), buildLogTag(null, "f."));
                break;
            case 2:
                // A request restarts a stopped worker even while paused, and message 3 stops it
                // again once the count reaches zero.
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
                if (this.paused == true) {
                    if (this.pendingCount <= 0) {
                        stopThread();
                    }
                }
                break;
            case 4:
                // These messages are dropped while paused, so a stopped worker is never sent to.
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
                // The cache-clear request goes out only when this call started the thread; if the
                // worker is already running, nothing is queued.
                useCache = startThread(this.state);
                if (useCache == true) {
                    this.pendingCount = sendToWorker(msg.what, msg.arg1, msg.arg2, MobileNetwork.buildClearCacheIntent(this.context, this.callback, this.selection, null), buildLogTag(null, ((msg.what == 5 ? "h." : "i."))));
                }
                break;
            case 7:
            case 8:
                this.paused = true;
                // If requests are still outstanding, the thread keeps running and message 3 stops
                // it later.
                if (this.pendingCount <= 0) {
                    stopThread();
                }
                break;
        }
    }

    /**
     * The tag has the form "[<constant>.<hash>.<type>] ". The hash is the low 12 bits of the
     * identity hash in unpadded hex, so 0x12345abc gives "abc" and 0x1000f gives "f".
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
        if (this.thread != null) {
            return false;
        }
        // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND.
        this.thread = new HandlerThread(getClass().getSimpleName(), 10);
        this.thread.start();
        this.workerHandler = MobileNetwork.createHandler(state, this.context, this.thread.getLooper(), null, this.callback, true, this.selection, null);
        this.modeReceiver = new ForwardingReceiver(this);
        try {
            // Broadcasts are handled on the worker thread. A failed registration is ignored and
            // the thread still counts as started.
            this.context.registerReceiver(this.modeReceiver, new IntentFilter("com.htc.intent.action.MOBILEDATA_MODE"), "com.htc.permission.APP_PLATFORM", this.workerHandler);
        } catch (Throwable e) {
        }
        return true;
    }

    private int sendToWorker(int what, int arg1, int arg2, Object param, String remark) {
        int pendingCount = this.pendingCount;
        // Carries this handler and code 3, which match the worker-finished case in handleMessage.
        Object[] state = new Object[] { param, this, 3, remark };
        try {
            // Returns the count plus one when the message is queued; if sending throws, the count
            // is left as it was.
            this.workerHandler.sendMessage(this.workerHandler.obtainMessage(what, arg1, arg2, state));
            pendingCount += 1;
            return pendingCount;
        } catch (Throwable e) {
            return pendingCount;
        }
    }

    private void stopThread() {
        // The receiver is removed before the thread quits, since its broadcasts are dispatched on
        // the worker handler. Clearing thread lets startThread build a new one.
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
