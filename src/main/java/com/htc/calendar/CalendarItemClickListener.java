package com.htc.calendar;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * A calendar picked in the drop-down becomes the event's calendar.
 */
class CalendarItemClickListener implements AdapterView.OnItemClickListener {
    final EditEventHeaderBarDropDown dropDown;

    CalendarItemClickListener(EditEventHeaderBarDropDown dropDown) {
        this.dropDown = dropDown;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(dropDown, position);
        if (dropDown.popupWindow != null) {
            dropDown.popupWindow.dismiss();
        }
    }

    /**
     * Takes the calendar at that row of the drop-down's cursor: its id, owner account and name.
     */
    static void select(EditEventHeaderBarDropDown dropDown, int position) {
        Cursor cursor = dropDown.calendarCursor;
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        dropDown.selectedIndex = position;
        dropDown.calendarsId = cursor.getLong(0);
        dropDown.selectedOwnerAccount = cursor.getString(2);
        dropDown.setPrimaryText(cursor.getString(1));
        dropDown.setArrowEnabled(dropDown.itemCount > 1);
        // A new event's guests are looked up for the account of the calendar chosen.
        if (dropDown.editEvent.originalUri == null) {
            dropDown.editEvent.recipientHelper.setAccountInfo(cursor.getString(2), cursor.getString(5));
        }
    }
}
