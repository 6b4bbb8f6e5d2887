/*
 * Refreshes a MonthView's current time, reschedules the view's periodic task for the next
 * half-hour boundary, then redraws the view.
 */
package com.htc.calendar;

import android.util.Log;

import java.lang.ref.WeakReference;

class CurrentTimeUpdater2 implements Runnable {
    /**
     * Weak so the posted runnable does not keep the view alive; a collected view ends the cycle
     * without rescheduling.
     */
    private WeakReference viewRef = null;

    public CurrentTimeUpdater2(MonthView monthView) {
        viewRef = new WeakReference<MonthView>(monthView);
    }

    @Override
    public void run() {
        MonthView view = (MonthView)viewRef.get();
        if(view == null) {
            Log.w("MonthView", "mRefMonthView is null");
            return;
        }

        try {
            long start = System.currentTimeMillis();
            // The delay below uses this same start; e.g. start % 1800000 = 600000 gives a delay of
            // 1200000 ms.
            view.todayTime.set(start);
            // reschedule at the next half-hour boundary
            view.postDelayed(view.periodicTask, 1800000L - start % 1800000L);
            view.invalidate();
        } catch (Exception ex) {
            Log.e("MonthView", "UpdateCurrentTime failed!", ex);
        }
    }
}
