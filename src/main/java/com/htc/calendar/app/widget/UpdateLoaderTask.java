/*
 * Points the factory's loader at a fresh uri and selection and forces a reload, unless a newer
 * request was queued after this one, then finishes the pending broadcast result.
 */
package com.htc.calendar.app.widget;

import android.content.BroadcastReceiver;
import android.util.Log;

final class UpdateLoaderTask implements Runnable {
    final CalendarAppWidgetService.CalendarFactory factory;
    final int requestId;
    final String selection;
    final BroadcastReceiver.PendingResult pendingResult;

    UpdateLoaderTask(final CalendarAppWidgetService.CalendarFactory factory, final int requestId,
            final String selection, final BroadcastReceiver.PendingResult pendingResult) {
        this.factory = factory;
        this.requestId = requestId;
        this.selection = selection;
        this.pendingResult = pendingResult;
    }

    @Override
    public void run() {
        try {
            // Staleness check: with tasks 5 and 6 queued, task 5 sees latest 6 and skips the load,
            // though it still finishes its pending result.
            if (factory.loader != null
                    && requestId >= CalendarAppWidgetService.CalendarFactory.latestRequestId.get()) {
                factory.loader.setUri(factory.buildUri());
                factory.loader.setSelection(selection);
                // The serial is bumped and copied into loaderSerial before forceLoad, so
                // loaderSerial already holds the new value when the reload starts.
                synchronized (CalendarAppWidgetService.CalendarFactory.serialCounter) {
                    ++CalendarAppWidgetService.CalendarFactory.serialCounter;
                    factory.loaderSerial = CalendarAppWidgetService.CalendarFactory.serialCounter;
                }
                factory.loader.forceLoad();
            }
            pendingResult.finish();
        } catch (Exception e) {
            Log.w("CalendarWidget", "mUpdateLoader error : ", e);
        }
    }
}
