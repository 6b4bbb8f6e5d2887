/*
 * Holds a lazily created single instance with the application context and a Handler, and posts
 * each toast request to that Handler as a ToastRunnable, so toasts are shown on the Handler's
 * thread.
 */
package com.htc.calendar.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

public class ToastUtil {
    static final boolean  DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private static ToastUtil instance;
    Context context;
    private Handler handler;
    
    private ToastUtil(Context context) {
        // Keeping the application context instead of the caller's means the long-lived instance
        // does not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        // new Handler() binds to the looper of the thread that first calls getInstance, so that
        // thread must have a looper, and it is where the toasts are shown.
        this.handler = new Handler();
    }
    
    public static ToastUtil getInstance(Context context) {
        // A null context returns null even when an instance already exists, so callers must check
        // the result.
        if (context == null) {
            if (DEBUG) Log.d("ToastUtil", "context is null");
            return null;
        }
        // Later calls ignore their context argument and return the instance created first.
        if (instance == null) {
            instance = new ToastUtil(context);
        }
        return instance;
    }

    public void showToast(final CharSequence text, final int duration) {
        if(context == null) {
            if (DEBUG) Log.d("ToastUtil", "context is null");
            return;
        }
        handler.post(new ToastRunnable(this, text, duration));
    }
}
