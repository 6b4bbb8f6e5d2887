/*
 * Saves the restore type picked in the restore dialog and closes the activity. Types 1 and 2 are
 * stored through the static SettingPickerActivity context; any other type saves nothing but is
 * still logged, and the activity finishes in every case.
 */
package com.htc.calendar;

import android.content.DialogInterface;
import android.util.Log;

import com.htc.calendar.adapter.RestoreSettingAdapter;
import com.htc.lib1.cc.widget.HtcAlertDialog;

class RestoreMenuClickListener implements DialogInterface.OnClickListener{
    final SettingPickerActivity activity;

    RestoreMenuClickListener(final SettingPickerActivity owner){
        activity = owner;
    }
    public void onClick(DialogInterface dialog, int which) {
        // The adapter item at position which must be a RestoreMenuItem.
        RestoreSettingAdapter.RestoreMenuItem item = (RestoreSettingAdapter.RestoreMenuItem)((HtcAlertDialog)dialog).getListView().getAdapter().getItem(which);
        int ret = item.getType();
        switch(ret) {
            case 1 :
                CalendarPreferenceActivity.saveRestoreSetting(1, SettingPickerActivity.context);
                break;
            case 2 :
                CalendarPreferenceActivity.saveRestoreSetting(2, SettingPickerActivity.context);
                break;
        }
        Log.d("SettingPickerActivity", "Calendar Restore Type:" + ret);
        activity.finish();
    }
}
