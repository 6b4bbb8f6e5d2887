package com.htc.calendar;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context menu of the popup list of events, for the event picked by PopupItemLongClickListener:
 * view, edit and delete as the event's access allows, and share. The items go to the view's
 * ContextMenuHandler.
 */
class PopupContextMenuListener implements View.OnCreateContextMenuListener {
    final CalendarView view;

    PopupContextMenuListener(CalendarView calendarview) {
        view = calendarview;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Event event = view.mSelectedEventForContextMenu;
        if (event == null) {
            return;
        }
        menu.setHeaderTitle(event.getTitle());
        menu.add(0, 5, 0, R.string.event_view).setOnMenuItemClickListener(view.mContextMenuHandler);
        if (Utils.isEventEditablePermission(event.mEventAccessPermission)) {
            menu.add(0, 7, 0, R.string.edit_event_label).setOnMenuItemClickListener(view.mContextMenuHandler);
        }
        if (Utils.isEventDeletablePermission(event.mEventAccessPermission)) {
            menu.add(0, 8, 0, R.string.delete_event_label).setOnMenuItemClickListener(view.mContextMenuHandler);
        }
        menu.add(0, 11, 0, R.string.nn_share_via).setOnMenuItemClickListener(view.mContextMenuHandler);
    }
}
