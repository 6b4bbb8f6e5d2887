/*
 * Tick timer for the controller's view. Once the remaining time is within the view's limit it
 * shows the whole minutes left. When it finishes it hides that number and broadcasts an agenda
 * refresh.
 */
package com.htc.calendar.widget;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

class CountDownTickTimer extends CountDownTimer {
    final CountDownController owner;
    CountDownTickTimer(CountDownController o, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = o;
    }

    @Override
    public void onTick(long millisUntilFinished) {
               
        try {    
            if (owner.countDownView == null) {
                Log.v("HtcCountDownTimer", "mRefCountDownView is null");
            } else {
                // The minute number appears only when the remaining time is at or below the view's
                // limit. Above the limit the number is hidden.
                if (millisUntilFinished <= owner.countDownView.limitMillis) {
                    owner.countDownView.secondView.setText(owner.countDownView.emptyText);
                    owner.countDownView.firstView.setVisibility(View.VISIBLE);
                    // Shows floor(ms / 60000) + 1. For example, 90000 ms left gives (90000 +
                    // 60000) / 60000 = 2, and 30000 ms left gives 1.
                    owner.countDownView.firstView.setText("" + (millisUntilFinished + 60000L) / 60000L);                    
                    if (millisUntilFinished / 60000L == 0) {
                        owner.countDownView.firstView.setText("1");
                    }
                } else {
                    owner.countDownView.firstView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Errors are logged and not thrown out of the timer callback.
            Log.e("HtcCountDownTimer", "onTick failed!", e);
        }
    }

    @Override
    public void onFinish() {
        try {
            if (owner.countDownView == null) {
                Log.v("HtcCountDownTimer", "mRefCountDownView is null");
            } else {
                if (owner.countDownView.firstView != null) {
                    owner.countDownView.firstView.setVisibility(View.GONE);
                }
                // Now that the count-down has ended, listeners for the agenda refresh action are
                // asked to reload.
                Intent intent = new Intent("com.htc.calendar.action.AGENDA_VIEW_REFRESH");
                owner.countDownView.getContext().sendBroadcast(intent);
            }
        } catch (Exception e) {
            Log.e("HtcCountDownTimer", "onFinish failed!", e);
        }
    }
}
