package com.htc.calendar;

import android.util.Log;

/**
 * Looks up, off the UI thread, the agenda row of a Julian day and hands its position to the
 * listener on that thread.
 */
class DayPositionSearchTask implements Runnable {

    final AgendaAdapter2 adapter;
    final int julianDay;
    final IResult.IIntResult listener;

    DayPositionSearchTask(AgendaAdapter2 agendaadapter2, int julianDay, IResult.IIntResult listener) {
        this.adapter = agendaadapter2;
        this.julianDay = julianDay;
        this.listener = listener;
    }

    @Override
    public void run() {
        int position = adapter.binarySearchDayPosition(julianDay, 0, adapter.getCount() - 1);
        listener.onIntResult(position);
        Log.i(AgendaAdapter2.TAG, "position is : " + position);
    }
}
