/*
 * Dismisses any showing footer popup without animation, then moves the calendar to today through
 * goToToday2.
 */
package com.htc.calendar;

import android.view.View;

class PopupDismissCallClickListener implements View.OnClickListener {
    final CalendarActivityMain activity;

    PopupDismissCallClickListener(CalendarActivityMain activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if ((activity.footerMenu != null) && (activity.footerMenu.isShowing() == true))
        activity.footerMenu.dismissWithoutAnimation();
        activity.goToToday2();
    }
}
