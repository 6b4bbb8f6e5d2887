/*
 * Builds the event selection on the thread that runs it, then posts loader work to the factory's
 * handler: the first load creates the loader, later loads update the existing one.
 */
package com.htc.calendar.app.widget;

import android.content.BroadcastReceiver;

final class LoadCalendarTask implements Runnable {
    final CalendarAppWidgetService.CalendarFactory factory;
    final BroadcastReceiver.PendingResult pendingResult;

    LoadCalendarTask(final CalendarAppWidgetService.CalendarFactory factory,
            final BroadcastReceiver.PendingResult pendingResult) {
        this.factory = factory;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        final String selection = factory.buildSelection();
        if (factory.loader == null) {
            factory.lastSerial = -1;
            factory.handler.post(new InitLoaderTask(this, selection));
        } else {
            // Each update takes a new id from the shared atomic counter, so UpdateLoaderTask can
            // skip requests overtaken by newer ones.
            factory.handler.post(new UpdateLoaderTask(factory,
                    CalendarAppWidgetService.CalendarFactory.latestRequestId.incrementAndGet(), selection, pendingResult));
        }
    }
}
