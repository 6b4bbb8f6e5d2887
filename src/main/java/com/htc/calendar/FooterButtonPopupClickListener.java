/*
 * Shows the footer popup list anchored at the stored footer button for the current fragment. Any
 * footer popup already showing is dismissed first, without animation, so the old one is gone
 * before the new one opens.
 */
package com.htc.calendar;

import android.view.View;

import com.htc.lib1.cc.widget.HtcFooterButton;

class FooterButtonPopupClickListener implements View.OnClickListener {
    final CalendarActivityMain activity;
    final HtcFooterButton button;

    FooterButtonPopupClickListener(CalendarActivityMain activity, HtcFooterButton button) {
        this.activity = activity;
        this.button = button;
    }

    public void onClick(View v) {
        if ((activity.footerMenu != null) && (activity.footerMenu.isShowing() == true))
        activity.footerMenu.dismissWithoutAnimation();

        activity.footerMenu.showPopupListByView(button, activity.getCurrentFragment());
    }
}
