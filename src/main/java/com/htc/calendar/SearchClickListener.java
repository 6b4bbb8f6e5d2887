/*
 * Dismisses any footer popup still showing, without animation, then opens calendar search for the
 * activity.
 */
package com.htc.calendar;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final CalendarActivityMain activity;

    SearchClickListener(CalendarActivityMain activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if ((activity.footerMenu != null) && (activity.footerMenu.isShowing() == true))
        activity.footerMenu.dismissWithoutAnimation();
        Utils.doCalendarSearch(activity);
    }
}
