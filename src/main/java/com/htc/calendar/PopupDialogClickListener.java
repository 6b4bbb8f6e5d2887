package com.htc.calendar;

import android.content.DialogInterface;
import android.widget.ListAdapter;

/**
 * Item clicks of the popup list of events: the list closes and the chosen event opens in detail.
 */
class PopupDialogClickListener implements DialogInterface.OnClickListener {
    final CalendarView view;

    PopupDialogClickListener(CalendarView calendarview) {
        view = calendarview;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (view.mPopupDialog == null) {
            return;
        }
        ListAdapter adapter = view.mPopupDialog.getListView().getAdapter();
        Event event = null;
        if (adapter != null && which >= 0 && which < adapter.getCount()) {
            event = (Event) adapter.getItem(which);
        }
        dialog.dismiss();
        view.mPopupDialog = null;
        if (event != null) {
            PopupEventClickListener.openEvent(view, event);
        }
    }
}
