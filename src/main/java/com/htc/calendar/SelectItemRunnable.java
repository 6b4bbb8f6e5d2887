/*
 * Selects one position in both the spinner and the dropdown list so the two show the same item. It
 * is a Runnable so the selection can be run later.
 */
package com.htc.calendar;

import android.widget.ListView;

class SelectItemRunnable implements Runnable{
    final EditEvent editEvent;
    final int position;
    final ListView listView;

    SelectItemRunnable(EditEvent editEvent, int position, ListView listView) {
        this.editEvent = editEvent;
        this.position = position;
        this.listView = listView;
    }

    public void run() {
        editEvent.spinner.setSelection(position);
        // Checking the item marks it in the list, and setSelection then moves the list to it.
        listView.setItemChecked(position, true);
        listView.setSelection(position);
    }
}
