/*
 * Scrolls the EditEvent scroll view to a y offset equal to the screen height plus the view's
 * height, for example 1920 + 1500 = 3420. RepeatSpinnerListener posts this task with a 300 ms
 * delay, and any exception is printed and dropped.
 */
package com.htc.calendar;

import android.content.Context;
import android.view.WindowManager;

class ScrollToBottomTask implements Runnable {
    final RepeatSpinnerListener parent;

    ScrollToBottomTask(RepeatSpinnerListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            WindowManager mainWindow = (WindowManager) parent.event.context
                    .getSystemService(Context.WINDOW_SERVICE);
            int nHeightOfScreen = mainWindow.getDefaultDisplay().getHeight();
            int scrollviewHeight = parent.event.scrollView.getHeight();

            parent.event.scrollView.scrollTo(
                    0, nHeightOfScreen + scrollviewHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
