/*
 * Counts unanswered EAS meetings on a background-priority thread and hands the number to the
 * callback. The callback therefore runs on this worker thread, not on the thread that started it.
 */
package com.htc.calendar;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.lang.ref.WeakReference;

class CheckEasMeetingThread extends Thread {
    /**
     * Static, so all instances share it. It is true from the start of run until run returns on any
     * path, and getRunning reports it.
     */
    private static boolean running = false;
    private WeakReference contextRef = null;
    private EasCountCallback callback;

    public CheckEasMeetingThread(Context p_context, EasCountCallback call) {
        super();
        // The context is held weakly, so a pending thread does not keep it alive; run exits early
        // if it was collected.
        contextRef = new WeakReference(p_context);
        callback = call;
    }

    public static boolean getRunning() {
        return running;
    }

    @Override
    public void run() {
        Context mContext = (Context) contextRef.get();
        running = true;

        if (mContext == null) {
            Log.w("CalendarActivityMain", "CheckEASMeetingThread - context is null");
            running = false;
            return;
        }

        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            Log.d("CalendarActivityMain", "CheckEASMeetingThread");

            int cnt = EASMailUtils.getUnResponseEASCount(mContext);

            if (null != callback) {
                callback.onUnresponseCount(cnt);
            }

            running = false;
        } catch(Exception e) {
            running = false;
            Log.e("CalendarActivityMain", "CheckEASMeetingThread() failed", e);
        }
    }
}
