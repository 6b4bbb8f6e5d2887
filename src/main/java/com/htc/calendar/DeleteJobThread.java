/*
 * Background thread that runs one list-position delete job.
 */
package com.htc.calendar;

import android.os.Handler;
import android.os.HandlerThread;

class DeleteJobThread extends HandlerThread {
    final DeleteActivity activity;

    public DeleteJobThread(DeleteActivity activity) {
        super("Delete Job");
        this.activity = activity;
    }

    public void runJob(int position) {
        // A thread can be started only once, so runJob may be called only once per instance;
        // getLooper then blocks until the looper exists.
        start();
        Handler handler = new Handler(getLooper());
        handler.post(new DeleteJobTask(this, position));
    }
}
