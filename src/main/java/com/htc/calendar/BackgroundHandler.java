/*
 * Supplies one process-wide Handler bound to a dedicated HandlerThread, so callers can post work
 * off the main thread. The thread, its looper and the handler are created lazily on the first
 * getInstance call and reused after that.
 */
package com.htc.calendar;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

class BackgroundHandler extends Handler {
    static private Looper looper = null;
    static private Handler instance = null;

    private static Looper obtainLooper() {
        if (looper == null) {
            HandlerThread thread = new HandlerThread("BackGroundHandler");
            thread.start();
            looper = thread.getLooper();
        }
        return looper;
    }

    static public Handler getInstance() {
        if (instance == null) {
            // Double-checked locking: the lock makes concurrent first callers build only one
            // handler. obtainLooper is reached only from inside this block, so only one
            // HandlerThread is started.
            synchronized(BackgroundHandler.class) {
                if (instance == null) {
                    instance = new BackgroundHandler(obtainLooper());
                }
            }
        }
        return instance;
    }

    public BackgroundHandler(Looper looper) {
        super(looper);
    }
}
