package com.htc.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a time zone row saves that zone at once, closes the dialog and ends the activity.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final SettingPickerActivity activity;

    ItemClickListener(final SettingPickerActivity owner) {
        activity = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.selectTimezoneRow(position);
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        activity.finish();
    }
}
