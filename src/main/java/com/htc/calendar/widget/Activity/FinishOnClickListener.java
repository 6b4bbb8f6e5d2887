/*
 * Finishes the ActionBarActivity it was built with when clicked. ActionBarActivity uses it as the
 * default back-up handler.
 */
package com.htc.calendar.widget.Activity;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final ActionBarActivity actionBarActivity;

    FinishOnClickListener(ActionBarActivity actionBarActivity) {
        this.actionBarActivity = actionBarActivity;
    }

    @Override
    public void onClick(View v) {
        actionBarActivity.finish();
    }

}
