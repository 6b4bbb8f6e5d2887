/*
 * Shows the activity's drop-down menu anchored at the clicked view, and does nothing when there is
 * no drop-down menu.
 */
package com.htc.calendar;

import android.view.View;

class PopupListClickListener implements View.OnClickListener {
    final CalendarActivityMain activity;

    PopupListClickListener(CalendarActivityMain activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (activity.dropDownMenu != null) {
            activity.dropDownMenu.showPopupListByView(view);
        }
    }
}
