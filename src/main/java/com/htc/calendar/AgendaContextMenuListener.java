/*
 * Builds the long-press context menu for the agenda row held in the view's selectedEvent, which
 * the long-click listener sets before the menu is created. Item ids 5, 7, 8 and 11 are the ones
 * AgendaMenuItemClickListener handles through the view's shared menuItemClickListener.
 */
package com.htc.calendar;

import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

class AgendaContextMenuListener implements View.OnCreateContextMenuListener{
    final AgendaListView view;
    AgendaContextMenuListener(final AgendaListView actor){
        view = actor;
    }
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        Log.d("AgendaListView", "onCreateContextMenu");

        menu.setHeaderTitle(view.selectedEvent.data);

        MenuItem mi;
        mi = menu.add(0, 5, 0, R.string.event_info).setOnMenuItemClickListener(view.menuItemClickListener);

        // Edit and delete are both gated on one access level, computed from the event's calendar
        // access, owner account, organizer, guest rights, attendee data and account type.
        int accessLevel = Utils.getEventAccessLevel(view.mContext, view.selectedEvent.calendarAccessLevel, view.selectedEvent.calendarOwnerAccount, view.selectedEvent.organizer,
                view.selectedEvent.guestsCanModify, view.selectedEvent.hasAttendeeData, view.selectedEvent.accountType);

        if (Utils.isEventEditablePermission(accessLevel)) {
            mi = menu.add(0, 7, 0, R.string.menu_edit);
            mi.setOnMenuItemClickListener(view.menuItemClickListener);
            mi.setAlphabeticShortcut('e');
        }

        if (Utils.isEventDeletablePermission(accessLevel)) {
            mi = menu.add(0, 8, 0, R.string.delete);
            mi.setOnMenuItemClickListener(view.menuItemClickListener);
        }
        // Sharing is offered only for events with a positive id.
        if (view.selectedEvent != null && !(view.selectedEvent.eventId <= 0))
        {
            mi = menu.add(0, 11, 0, R.string.share_via);
            mi.setOnMenuItemClickListener(view.menuItemClickListener);
        }
    }
}
