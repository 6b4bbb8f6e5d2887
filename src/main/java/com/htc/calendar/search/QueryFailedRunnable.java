/*
 * Runnable that reacts to a failed search query by calling the controller's noop method.
 */
package com.htc.calendar.search;

class QueryFailedRunnable implements Runnable {

    final SearchDataReadyListener listener;

    QueryFailedRunnable(final SearchDataReadyListener outer) {
        listener = outer;
    }

    @Override
    public void run() {
        listener.controller.noop();
    }

}
