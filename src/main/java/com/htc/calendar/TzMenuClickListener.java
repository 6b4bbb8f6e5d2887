package com.htc.calendar;

import android.content.DialogInterface;

import com.htc.calendar.adapter.DualTimeZoneMenuAdapter;
import com.htc.lib1.cc.widget.HtcAlertDialog;

/**
 * Routes second time zone menu picks by value: none and automatic are saved at once and close the
 * activity; customize opens the time zone picker, whose pick is saved as the second time zone.
 */
class TzMenuClickListener implements DialogInterface.OnClickListener{
    final SettingPickerActivity activity;

    TzMenuClickListener(final SettingPickerActivity owner){
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        DualTimeZoneMenuAdapter.TzMenuItem item = (DualTimeZoneMenuAdapter.TzMenuItem)((HtcAlertDialog)dialog).getListView().getAdapter().getItem(which);
        String value = item.getValue();
        if (DualTimeZoneMenuAdapter.KEY_TIME_ZONE_CUSTOMIZE.equals(value)) {
            // The picker saves only for this trigger.
            activity.triggerPoint = SettingPickerActivity.TRIGGER_TZ_PICKER;
            activity.isValidRequestCode(SettingPickerActivity.REQUEST_CODE_SELECT_2ND_TIME_ZONE);
        } else {
            // Same as choosing none or automatic in the settings list: no zone id, no city code.
            int name = DualTimeZoneMenuAdapter.KEY_TIME_ZONE_AUTO.equals(value)
                    ? R.string.time_zone_display_name_auto : R.string.time_zone_display_name_none;
            SettingPickerActivity.saveAllTimeZoneSetting(SettingPickerActivity.context, "", "",
                    activity.getString(name), value);
            activity.finish();
        }
    }
}
