package com.htc.calendar.widget;

public interface HtcCalScrollView$OnScrollChangeListener {
    /**
     * Called after ScrollView has handled each scroll change, with the new and old offsets.
     */
    void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
