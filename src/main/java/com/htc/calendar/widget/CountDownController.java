/*
 * Starts and restarts a tick timer for a count-down view that is held only weakly. Each restart
 * resolves the view again and caches it in a field that the timer reads on every tick.
 */
package com.htc.calendar.widget;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

class CountDownController {
    /**
     * Strong copy of the weak reference, refreshed by each restart. The tick timer reaches the
     * view through this field.
     */
    HtcCountDownView countDownView;
    // count time.
    private long startMillis = 0L;

    private long intervalMillis = 6 * 1000L;

    private CountDownTimer timer;

    private WeakReference viewRef; 

    public CountDownController(long millis, long interval, HtcCountDownView view) {       
        viewRef = new WeakReference(view);
        restart(millis, interval);
    }

    final void restart(long millis, long interval) {
        countDownView = (HtcCountDownView) viewRef.get();
        if (countDownView != null){
            startMillis = millis;
            intervalMillis = interval;
            startTimer();
        }
    }

    private void startTimer() {
        // The running timer is cancelled first so that two timers never update the view at the
        // same time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTickTimer(this, startMillis, intervalMillis); 
        timer.start();
    }
  
    public synchronized void stop() { 
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }    
}
