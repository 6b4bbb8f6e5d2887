package com.htc.calendar;

import android.os.MessageQueue;

/**
 * Idle handler that will be invoked when the queue is empty. It
 * starts the query unless it has already been started.
 */
class DeleteQueryIdleHandler implements MessageQueue.IdleHandler {
    final DeleteActivity activity;

    DeleteQueryIdleHandler(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        // queryPending stops a second query if this handler is added again; returning false
        // removes it after this one call.
        if (!activity.queryPending) {
            activity.queryPending = true;
            activity.queryHandler.startQuery(0, 0, activity.instancesUri,
                    DeleteActivity.INSTANCE_PROJECTION, activity.getSelectionClause(), null,
                    "startDay ASC, begin ASC, title ASC");
        }
        return false;
    }
}
