package com.htc.calendar;

import android.text.format.Time;

class AgendaTimeRefreshTask implements Runnable{
    final AgendaFragment fragment;

    AgendaTimeRefreshTask(final AgendaFragment actor){
        fragment = actor;
    }
    public void run(){
        // Read the instant before the field is replaced, so the new Time can be set to the same
        // moment.
        long millis = fragment.selectedTime.toMillis(true);
        // rebuild the selected time in the current time zone, keeping the same instant
        fragment.selectedTime = new Time(Utils.getTimeZone(fragment.context, this));
        fragment.selectedTime.set(millis);
    }
}
