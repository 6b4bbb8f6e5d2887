/*
 * Reports a click on whatever view it is attached to as a clock click to the masthead callback;
 * the clicked view is ignored.
 */
package com.htc.lib1.masthead.view;

import android.view.View;

class ClockClickListener implements View.OnClickListener {

    ClockClickListener(final Theme3WidgetLayout theme3WidgetLayout,
                       final Masthead.ClickListener clickListener) {
        this.layout = theme3WidgetLayout;
        this.listener = clickListener;
    }

    final Theme3WidgetLayout layout;
    final Masthead.ClickListener listener;

    @Override
    public void onClick(View v) {
        // A null callback is accepted, and clicks are then silently dropped.
        if (listener != null)
            listener.onClickClock();
    }
}
