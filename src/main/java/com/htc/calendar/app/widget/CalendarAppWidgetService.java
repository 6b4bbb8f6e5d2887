package com.htc.calendar.app.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.htc.calendar.CalendarAccountHelper;
import com.htc.calendar.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fills the widget's list with the coming events.
 */
public class CalendarAppWidgetService extends RemoteViewsService {
    static final String TAG = "CalendarWidget";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new CalendarFactory(getApplicationContext());
    }

    /**
     * The rows of the list: the events from now on, in time order. The factory the host binds
     * loads them; the instances the system makes for its broadcasts (provider changed, date and
     * time zone changed) have that factory load them again.
     */
    public static class CalendarFactory extends BroadcastReceiver
            implements RemoteViewsService.RemoteViewsFactory, Loader.OnLoadCompleteListener<Cursor> {

        /** How far ahead the list looks. */
        private static final long SEARCH_DURATION = DateUtils.WEEK_IN_MILLIS;

        private static final String[] EVENT_PROJECTION = new String[] {
            Instances.ALL_DAY,
            Instances.BEGIN,
            Instances.END,
            Instances.TITLE,
            Instances.EVENT_LOCATION,
            Instances.EVENT_ID,
            Instances.DISPLAY_COLOR,
            Instances.SELF_ATTENDEE_STATUS,
        };
        private static final int INDEX_ALL_DAY = 0;
        private static final int INDEX_BEGIN = 1;
        private static final int INDEX_END = 2;
        private static final int INDEX_TITLE = 3;
        private static final int INDEX_EVENT_LOCATION = 4;
        private static final int INDEX_EVENT_ID = 5;
        private static final int INDEX_COLOR = 6;
        private static final int INDEX_SELF_ATTENDEE_STATUS = 7;

        private static final String EVENT_SORT_ORDER = Instances.BEGIN + " ASC, " + Instances.END + " DESC, "
                + Instances.TITLE + " ASC";

        /** Each load request takes the next id; an older request no longer changes the loader. */
        static final AtomicInteger latestRequestId = new AtomicInteger();
        /** Counts the loads started, by all factories. */
        static Integer serialCounter = 0;

        /** Reads the provider and the loaded cursors off the main thread. */
        static final ExecutorService executor = Executors.newSingleThreadExecutor();

        /** The factory the host has bound, null while no widget list is shown. */
        static CalendarFactory bound;

        Context context;
        CursorLoader loader;
        final Handler handler = new Handler(Looper.getMainLooper());
        /** The serial of the load last delivered, -1 before the first. */
        int lastSerial = -1;
        /** The serial of the load the loader runs now. */
        int loaderSerial;
        private volatile List<EventInfo> events = new ArrayList<EventInfo>();

        /** The instance the system makes for a broadcast. */
        public CalendarFactory() {
        }

        CalendarFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                // The widgets' date changes too.
                AppWidgetReceiver.checkAppWidgetEnabled(context);
            }
            final CalendarFactory factory = bound;
            if (factory == null) {
                return;
            }
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                factory.handler.post(new TimezoneChangeTask(factory));
            } else {
                // The provider changed (MY_PROVIDER_CHANGED) or a new day began.
                executor.execute(new LoadCalendarTask(factory, goAsync()));
            }
        }

        @Override
        public void onCreate() {
            bound = this;
            // The loader lives on the main thread.
            handler.post(() -> initLoader(buildSelection()));
        }

        @Override
        public void onDestroy() {
            if (bound == this) {
                bound = null;
            }
            if (loader != null) {
                loader.reset();
            }
        }

        /** The events of the calendars shown. */
        String buildSelection() {
            return CalendarAccountHelper.getInstance(context).getCalendarsVisibilitySelection();
        }

        /** The instances from a day ago (all-day events begin at midnight UTC) to SEARCH_DURATION ahead. */
        Uri buildUri() {
            long now = System.currentTimeMillis();
            Uri.Builder builder = Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, now - DateUtils.DAY_IN_MILLIS);
            ContentUris.appendId(builder, now + SEARCH_DURATION);
            return builder.build();
        }

        /** Starts the loader; runs on the main thread. */
        void initLoader(String selection) {
            loader = new CursorLoader(context, buildUri(), EVENT_PROJECTION, selection, null, EVENT_SORT_ORDER);
            synchronized (serialCounter) {
                ++serialCounter;
                loaderSerial = serialCounter;
            }
            loader.registerListener(0, this);
            loader.startLoading();
        }

        @Override
        public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
            if (cursor == null) {
                return;
            }
            lastSerial = loaderSerial;
            executor.execute(new CursorUpdateTask(this, cursor));
        }

        /** Makes the rows of the events not yet over and has the widgets show them. */
        void handleCursor(Cursor cursor) {
            long now = System.currentTimeMillis();
            int today = Time.getJulianDay(now, TimeZone.getDefault().getOffset(now) / 1000);
            List<EventInfo> rows = new ArrayList<EventInfo>();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                EventInfo info = new EventInfo();
                info.allDay = cursor.getInt(INDEX_ALL_DAY) != 0;
                info.startTime = cursor.getLong(INDEX_BEGIN);
                info.endTime = cursor.getLong(INDEX_END);
                // An all-day event is over when its last day (in UTC) is before today.
                if (info.allDay ? Time.getJulianDay(info.endTime - 1, 0) < today
                        : info.endTime <= now) {
                    continue;
                }
                info.id = cursor.getLong(INDEX_EVENT_ID);
                info.color = cursor.getInt(INDEX_COLOR);
                info.selfAttendeeStatus = cursor.getInt(INDEX_SELF_ATTENDEE_STATUS);
                info.title = cursor.getString(INDEX_TITLE);
                if (TextUtils.isEmpty(info.title)) {
                    info.title = context.getString(R.string.no_title_label);
                }
                info.visibTitle = View.VISIBLE;
                info.when = formatWhen(info);
                info.visibWhen = View.VISIBLE;
                info.where = cursor.getString(INDEX_EVENT_LOCATION);
                info.visibWhere = TextUtils.isEmpty(info.where) ? View.GONE : View.VISIBLE;
                rows.add(info);
            }
            events = rows;
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.notifyAppWidgetViewDataChanged(
                    manager.getAppWidgetIds(new ComponentName(context, CalendarAppWidgetProvider.class)),
                    R.id.events_list);
        }

        private String formatWhen(EventInfo info) {
            if (info.allDay) {
                return DateUtils.formatDateRange(context, new Formatter(), info.startTime, info.endTime,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL, "UTC").toString();
            }
            int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL;
            if (!DateUtils.isToday(info.startTime)) {
                flags |= DateUtils.FORMAT_SHOW_DATE;
            }
            return DateUtils.formatDateRange(context, info.startTime, info.endTime, flags);
        }

        @Override
        public void onDataSetChanged() {
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            List<EventInfo> rows = events;
            if (position >= rows.size()) {
                return null;
            }
            EventInfo info = rows.get(position);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_row);
            views.setInt(R.id.agenda_item_color, "setBackgroundColor", info.color);
            views.setTextViewText(R.id.title, info.title);
            views.setViewVisibility(R.id.title, info.visibTitle);
            views.setTextViewText(R.id.when, info.when);
            views.setViewVisibility(R.id.when, info.visibWhen);
            views.setTextViewText(R.id.where, info.where);
            views.setViewVisibility(R.id.where, info.visibWhere);
            if (info.selfAttendeeStatus == Attendees.ATTENDEE_STATUS_DECLINED) {
                views.setTextColor(R.id.title, context.getColor(R.color.appwidget_item_declined_color));
            }
            Intent fillIn = new Intent();
            fillIn.setData(ContentUris.withAppendedId(Events.CONTENT_URI, info.id));
            fillIn.putExtra("beginTime", info.startTime);
            fillIn.putExtra("endTime", info.endTime);
            views.setOnClickFillInIntent(R.id.widget_row, fillIn);
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
