/*
 * Runs the factory's initLoader with a prepared query, then finishes the parent's pending
 * broadcast result only after that call returns.
 */
package com.htc.calendar.app.widget;

final class InitLoaderTask implements Runnable {
    final LoadCalendarTask parent;
    final String query;

    InitLoaderTask(final LoadCalendarTask parent, final String query) {
        this.parent = parent;
        this.query = query;
    }

    @Override
    public void run() {
        parent.factory.initLoader(query);
        parent.pendingResult.finish();
    }
}
