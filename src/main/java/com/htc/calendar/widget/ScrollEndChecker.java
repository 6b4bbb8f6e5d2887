/*
 * Rechecks the scroll position 100 ms after each change and reports it to the scroll-end listener
 * once two checks see the same offset. For example, 300 followed by 340 reposts the check, and 340
 * seen again fires onScrollEnd(340).
 */
package com.htc.calendar.widget;

class ScrollEndChecker implements Runnable {
    final HtcCalScrollView scrollView;
    
    ScrollEndChecker(HtcCalScrollView v) {
        scrollView = v;
    }
    public void run() {
        int currScrollY = scrollView.getScrollY();
        if (scrollView.pendingScrollY - currScrollY == 0) {
            if (scrollView.scrollEndListener != null) {
                scrollView.scrollEndListener.onScrollEnd(scrollView.pendingScrollY);
            }
        } else {
            scrollView.pendingScrollY = currScrollY;
            scrollView.postDelayed(scrollView.scrollEndRunnable, 100);
        }
    }
    
};
