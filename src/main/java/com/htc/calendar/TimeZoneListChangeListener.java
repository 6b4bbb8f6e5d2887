/*
 * Handles a pick in the time zone list preference. Automatic and none are saved at once with an
 * empty zone id and city code, and the list's summary and checked row are updated to match. Other
 * picks may call showSettings(4). The listener always answers false, so the preference never
 * stores the raw value itself.
 */
package com.htc.calendar;

import android.preference.Preference;
import android.util.Log;

class TimeZoneListChangeListener  implements Preference.OnPreferenceChangeListener {
    final CalendarPreferenceActivity activity;

    TimeZoneListChangeListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange (final Preference mPreference, final Object newValue)
    {
        // Read before anything changes, because the branch below depends on whether a custom zone
        // was chosen before this pick.
        boolean bOldIsCustom = activity.isCustomTimeZoneSelected();

        try
        {
            int index = activity.timeZoneListPref.findIndexOfValue((String)newValue);
            if (index >= 0)
            {
                activity.updateHomeTimeZoneVisibility((String)newValue);
                if(newValue.equals("Auto"))
                {
                    String summary = activity.resources.getString(R.string.time_zone_display_name_auto);
                    activity.timeZoneListPref.setSummary(summary);
                    activity.timeZoneListPref.setValueIndex(index);
                    SettingPickerActivity.saveAllTimeZoneSetting(activity.context, "", "", summary, (String)newValue);
                    activity.updateTimeZoneData(false, summary, (String)newValue);
                }
                else if(newValue.equals("None"))
                {
                    String summary = activity.resources.getString(R.string.time_zone_display_name_none);
                    SettingPickerActivity.saveAllTimeZoneSetting(activity.context, "", "", summary, (String)newValue);
                    activity.timeZoneListPref.setSummary(summary);
                    activity.timeZoneListPref.setValueIndex(index);
                    activity.updateTimeZoneData(false, summary, (String)newValue);
                }
                else if((!bOldIsCustom || index!=2) && ((bOldIsCustom && index==3) || !bOldIsCustom))
                {
                    activity.showSettings(4);
                }
            }
        }
        catch (Exception ex)
        {
            Log.w("CalendarPreferenceActivity", "updateTimeZoneData exception :" + ex);
        }
        finally
        {
            // Because this returns false in every case, the framework never writes newValue. The
            // value index is set above by hand, and only for automatic and none.
            return false;
        }

    }
}
