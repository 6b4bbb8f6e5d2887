package com.htc.calendar;

import android.view.View;

import com.htc.lib1.cc.widget.HtcAlertDialog;

/**
 * Asks how a repeat ends: on a date or after a number of times. DateCountDialogListener applies
 * the answer.
 */
class DateCountClickListener implements View.OnClickListener {
    final EditEvent event;

    DateCountClickListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        if (event.isFinishing()) {
            return;
        }
        CharSequence[] items = new CharSequence[] {
                event.getString(R.string.repeat_until_setting),
                event.getString(R.string.repeat_count_setting) };
        new HtcAlertDialog.Builder(event)
                .setItems(items, new DateCountDialogListener(event))
                .show();
    }
}
