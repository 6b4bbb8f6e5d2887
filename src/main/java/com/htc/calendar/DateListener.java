package com.htc.calendar;

import android.app.Fragment;
import android.text.format.Time;
import android.util.Log;

import com.htc.lib1.cc.widget.HtcDatePicker;
import com.htc.lib1.cc.widget.HtcDatePickerDialog.OnDateSetListener;

/**
 * Takes the view to the date picked in the Go To dialog, keeping the selected time of day. The pick
 * is dropped once the fragment has left its activity.
 */
class DateListener implements OnDateSetListener {
    final Fragment fragment;
    final Navigator navigator;

    DateListener(Fragment fragment, Navigator navigator) {
        this.fragment = fragment;
        this.navigator = navigator;
    }

    public void onDateSet(HtcDatePicker view, int year, int month, int day) {
        if (fragment == null || !fragment.isAdded()) {
            Log.d("DateListener", "fragment is not added");
            return;
        }
        Time time = new Time();
        time.set(CalendarContext.getInstance().getCurrentSelectedTimeInMillis());
        time.year = year;
        time.month = month;
        time.monthDay = day;
        time.normalize(true);
        navigator.goTo(time, false);
    }
}
