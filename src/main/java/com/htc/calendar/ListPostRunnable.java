package com.htc.calendar;

import android.widget.ListView;

/**
 * Scrolls the time zone list to the checked row once the list is laid out. A row below 0 means
 * nothing is checked, and the list stays at the top.
 */
class ListPostRunnable implements Runnable {
    final SettingPickerActivity activity;
    final int row;
    final ListView listView;

    ListPostRunnable(final SettingPickerActivity owner, final int row, final ListView listView) {
        activity = owner;
        this.row = row;
        this.listView = listView;
    }

    public void run() {
        if (row >= 0 && !activity.isFinishing()) {
            listView.setSelection(row);
        }
    }
}
