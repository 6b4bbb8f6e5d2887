package com.htc.calendar.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the calendar widgets on the home screen in step with settings that change outside the
 * widget, such as a customization pass.
 */
public class AppWidgetReceiver {

    static final String PROVIDER_CLASS = "com.htc.calendar.app.widget.CalendarAppWidgetProvider";

    /**
     * When any calendar widget is placed, sends the provider an update for all of them. With no
     * widget placed nothing is sent.
     */
    public static void checkAppWidgetEnabled(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        ComponentName provider = new ComponentName(context.getPackageName(), PROVIDER_CLASS);
        int[] appWidgetIds = manager.getAppWidgetIds(provider);
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.setComponent(provider);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(update);
    }
}
