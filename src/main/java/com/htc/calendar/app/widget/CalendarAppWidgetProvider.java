package com.htc.calendar.app.widget;

import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.htc.calendar.CalendarProviderChangeJobService;
import com.htc.calendar.LaunchActivity;
import com.htc.calendar.R;
import com.htc.calendar.Utils;

/**
 * The home-screen calendar widget: today's date over the list of coming events that
 * CalendarAppWidgetService fills. Updates are built on a worker thread.
 */
public class CalendarAppWidgetProvider extends AppWidgetProvider {
    static final String TAG = "CalendarAppWidgetProvider";

    static WidgetHandlerThread thread;

    /**
     * The worker thread the widget updates run on, one for the process, started on first use.
     */
    static class WidgetHandlerThread extends HandlerThread {
        private Handler handler;

        WidgetHandlerThread() {
            super(TAG);
        }

        synchronized void post(Runnable action) {
            if (handler == null) {
                start();
                handler = new Handler(getLooper());
            }
            handler.post(new ActionRunner(this, action));
        }
    }

    private static synchronized WidgetHandlerThread getThread() {
        if (thread == null) {
            thread = new WidgetHandlerThread();
        }
        return thread;
    }

    @Override
    public void onEnabled(Context context) {
        // The list's day changes at midnight: the factory is told then.
        Utils.setBroadcastReceiverDateChangeAlarm(context, true, context.getPackageName(),
                CalendarAppWidgetService.CalendarFactory.class.getName());
    }

    @Override
    public void onDisabled(Context context) {
        Utils.setBroadcastReceiverDateChangeAlarm(context, false, context.getPackageName(),
                CalendarAppWidgetService.CalendarFactory.class.getName());
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(CalendarProviderChangeJobService.BACKGROUND_JOB);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The job watches the provider and tells the factory of each change.
        CalendarProviderChangeJobService.scheduleJob(context);
        getThread().post(new UpdateWidgetsTask(this, context, appWidgetManager, appWidgetIds));
    }

    /**
     * Shows today's date in each widget and binds its list to CalendarAppWidgetService; a tap on
     * a row opens that event's details. changedEventIds is null when any event may have changed.
     */
    void performUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
            long[] changedEventIds) {
        long now = System.currentTimeMillis();
        String dayOfWeek = DateUtils.formatDateTime(context, now, DateUtils.FORMAT_SHOW_WEEKDAY);
        String date = DateUtils.formatDateTime(context, now, DateUtils.FORMAT_SHOW_DATE);
        // The rows fill in the event's uri and instance times.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setClass(context, LaunchActivity.class);
        PendingIntent template = PendingIntent.getActivity(context, 0, view,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
            views.setTextViewText(R.id.day_of_week, dayOfWeek);
            views.setTextViewText(R.id.date, date);
            Intent service = new Intent(context, CalendarAppWidgetService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setRemoteAdapter(R.id.events_list, service);
            views.setEmptyView(R.id.events_list, R.id.appwidget_no_events);
            views.setPendingIntentTemplate(R.id.events_list, template);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
