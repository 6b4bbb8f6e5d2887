/*
 * Runnable started by DeleteEventConfirmListener that calls the helper's deleteConfirmed with both
 * flags set to true.
 */
package com.htc.calendar;

class DeleteEventThreadTask implements Runnable {
    final DeleteEventConfirmListener listener;

    DeleteEventThreadTask(DeleteEventConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.helper.deleteConfirmed(true, true);
    }
}
