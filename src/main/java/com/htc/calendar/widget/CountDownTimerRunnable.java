/*
 * While its weakly held count-down view is still alive, this runnable either broadcasts an agenda
 * refresh or restarts the view's timer with the time left until the view's start.
 */
package com.htc.calendar.widget;

import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;

class CountDownTimerRunnable implements Runnable {

    private WeakReference viewRef; 
    private long intervalMillis;

    public CountDownTimerRunnable(HtcCountDownView view, long interval) {
        viewRef = new WeakReference(view);
        intervalMillis = interval;
    }

    @Override
    public void run() {
        try {
            HtcCountDownView countDownView = (HtcCountDownView) viewRef.get();
            if (countDownView == null) {
                Log.v("HtcCountCountView", "mRefCountDownView is null");
            } else {
                // Display type 3 gets no timer; it only requests an agenda refresh.
                if (countDownView.displayType == 3) {
                    Intent intent = new Intent("com.htc.calendar.action.AGENDA_VIEW_REFRESH");
                    countDownView.getContext().sendBroadcast(intent);
                } else {
                   final long now = System.currentTimeMillis();
                    // The remaining time is the view's start minus now. For example, a start ten
                    // minutes ahead gives 600000 ms.
                    countDownView.setCountDownTimer(countDownView.startMillis - now, intervalMillis); 
                    
                }
            }
            
        } catch (Exception e) {
            Log.e("HtcCountCountView", "TimerRunable failed!", e);
        }
    }
}
