// Stand-in for the outside UI library's HtcDatePicker: a DatePicker limited to a range of years.
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.util.Calendar;

public class HtcDatePicker extends DatePicker {

    public HtcDatePicker(Context context) {
        super(context);
    }

    public HtcDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the dates from 1 January of startYear to 31 December of endYear. */
    public void setYearRange(int startYear, int endYear) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear, Calendar.JANUARY, 1);
        long min = c.getTimeInMillis();
        c.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        long max = c.getTimeInMillis();
        // The new minimum must not pass the old maximum, so the order depends on the direction.
        if (min > getMaxDate()) {
            setMaxDate(max);
            setMinDate(min);
        } else {
            setMinDate(min);
            setMaxDate(max);
        }
    }
}
