package com.htc.calendar;

import android.text.format.Time;
import android.view.View;

/**
 * A tap on the event detail popup opens the event it shows: the selected event, or the first one
 * of the selected all-day group.
 */
class PopupEventClickListener implements View.OnClickListener {
    final CalendarView view;

    PopupEventClickListener(CalendarView calendarview) {
        view = calendarview;
    }

    public void onClick(View v) {
        if (view.mSelectedEvent != null) {
            openEvent(view, view.mSelectedEvent);
        } else if (view.mSelectedMultiAllDayEvent != null
                && view.mSelectedMultiAllDayEvent.getCount() > 0) {
            openEvent(view, (Event) view.mSelectedMultiAllDayEvent.getEventList().get(0));
        } else {
            view.dismissPopupEvent();
        }
    }

    /**
     * Closes the popup and opens the event's details. A cross-day piece opens with the whole
     * event's span; an all-day event's UTC days are given as local midnights.
     */
    static void openEvent(CalendarView view, Event event) {
        view.dismissPopupEvent();
        long startMillis;
        long endMillis;
        if (event.mIsCrossDayEvent) {
            startMillis = event.originalStartMillis;
            endMillis = event.originalEndMillis;
        } else if (event.allDay) {
            Time time = new Time();
            HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay(Time.TIMEZONE_UTC, event.startMillis));
            startMillis = time.normalize(false);
            HtcTimeUtils.setHTCJulianDay(time, HtcTimeUtils.getHTCJulianDay(Time.TIMEZONE_UTC, event.endMillis));
            endMillis = time.normalize(false);
        } else {
            startMillis = event.startMillis;
            endMillis = event.endMillis;
        }
        HtcUtils.StartActivity(view.mContext, Long.valueOf(event.id), event.syncAccountType,
                event.facebookSourceId, event.facebookType, Long.valueOf(startMillis),
                Long.valueOf(endMillis), event.iCalGUID);
    }
}
