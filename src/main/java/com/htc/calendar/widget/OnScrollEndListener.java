/*
 * Callback that receives the vertical scroll offset once scrolling has stopped.
 */
package com.htc.calendar.widget;

interface OnScrollEndListener {
    public void onScrollEnd(int scrollY);
}
