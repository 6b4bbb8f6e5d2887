/*
 * Deferred widget refresh: when run, calls the provider's performUpdate for the captured context,
 * manager and widget ids, passing null as the last argument. All four values are fixed at
 * construction.
 */
package com.htc.calendar.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

final class UpdateWidgetsTask implements Runnable {
    final CalendarAppWidgetProvider provider;
    final Context context;
    final AppWidgetManager manager;
    final int[] appWidgetIds;

    UpdateWidgetsTask(final CalendarAppWidgetProvider provider, final Context context,
            final AppWidgetManager manager, final int[] appWidgetIds) {
        this.provider = provider;
        this.context = context;
        this.manager = manager;
        this.appWidgetIds = appWidgetIds;
    }

    @Override
    public void run() {
        provider.performUpdate(context, manager, appWidgetIds, null);
    }
}
