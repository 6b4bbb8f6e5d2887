/*
 * Dismisses every alarm shown by the alert activity and then closes it, dismissing before
 * finishing.
 */
package com.htc.calendar;

import android.view.View;

class AlertDismissClickListener implements View.OnClickListener{
    final AlertActivity activity;

    AlertDismissClickListener(final AlertActivity alertActivity){
        activity = alertActivity;
    }

    public void onClick(View v){
        activity.dismissAllAlarms();
        activity.finish();
    }
}
