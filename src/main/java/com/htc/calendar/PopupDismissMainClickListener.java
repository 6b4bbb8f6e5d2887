/*
 * Dismisses any showing footer popup without animation, then starts creating a new event through
 * the activity.
 */
package com.htc.calendar;

import android.view.View;

class PopupDismissMainClickListener implements View.OnClickListener {
    final CalendarActivityMain activity;

    PopupDismissMainClickListener(CalendarActivityMain activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if ((activity.footerMenu != null) && (activity.footerMenu.isShowing() == true))
        activity.footerMenu.dismissWithoutAnimation();
        activity.createNewEvent();
    }
}
