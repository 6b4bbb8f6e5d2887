package com.htc.calendar;

import android.view.View;

/**
 * Long-click listener of a calendar view in a non-zero mode (preview pages). The long press is
 * left to the view's gesture behavior; consuming the click keeps the context menu from opening.
 */
class CalendarLongClickListener implements View.OnLongClickListener {
    final CalendarView view;

    CalendarLongClickListener(CalendarView calendarview) {
        view = calendarview;
    }

    public boolean onLongClick(View v) {
        view.dismissPopupEvent();
        return true;
    }
}
