/*
 * Runnable that calls DeleteActivity.deleteEvents for one list position, on the DeleteJobThread's
 * looper.
 */
package com.htc.calendar;

class DeleteJobTask implements Runnable {
    final DeleteJobThread thread;
    final int position;

    DeleteJobTask(DeleteJobThread thread, int position) {
        this.thread = thread;
        this.position = position;
    }

    @Override
    public void run() {
        thread.activity.deleteEvents(position);
    }
}
