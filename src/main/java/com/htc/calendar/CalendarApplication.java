package com.htc.calendar;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The calendar application: sets up the shared calendar context and follows time zone and locale
 * changes for the whole process through CalendarChangeReceiver.
 */
public class CalendarApplication extends Application {

    /**
     * Class names of the calendar's views, by view type: 0 the main screen (month), 1 week, 2 the
     * day's time grid, 3 agenda, 4 the day's event list.
     */
    public static final String[] ACTIVITY_NAMES = new String[] {
        "com.htc.calendar.CalendarActivityMain",
        "com.htc.calendar.WeekFragment",
        "com.htc.calendar.DayFragment",
        "com.htc.calendar.AgendaActivity",
        "com.htc.calendar.DayEventListActivity",
    };

    private CalendarChangeReceiver changeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        CalendarContext.getInstance().init(this);

        changeReceiver = new CalendarChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(changeReceiver, filter);
    }
}
