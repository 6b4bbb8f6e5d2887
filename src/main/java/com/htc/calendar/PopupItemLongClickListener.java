package com.htc.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a row of the popup list of events makes that event the target of the context
 * menu. Returning false lets the list open the menu built by PopupContextMenuListener.
 */
class PopupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CalendarView view;

    PopupItemLongClickListener(CalendarView calendarview) {
        view = calendarview;
    }

    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Event)) {
            return true;
        }
        try {
            // A clone, as for the view's own context menu.
            view.mSelectedEventForContextMenu = (Event) ((Event) item).clone();
        } catch (CloneNotSupportedException e) {
            view.mSelectedEventForContextMenu = null;
            return true;
        }
        view.mSelectedEvent = (Event) item;
        return false;
    }
}
