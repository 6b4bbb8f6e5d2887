/*
 * Handles a change of the home time zone preference: it calls the activity's custom zone check,
 * then calls showSettings(3) when the new value is found in the zone list.
 */
package com.htc.calendar;

import android.preference.Preference;
import android.util.Log;

class HomeTimeZoneChangeListener  implements Preference.OnPreferenceChangeListener {
    final CalendarPreferenceActivity activity; 

    HomeTimeZoneChangeListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceChange (final Preference mPreference, final Object newValue)
    {
        activity.isCustomTimeZoneSelected();

        try
        {
            int indexx = activity.timeZoneListPref.findIndexOfValue((String)newValue);
            if (indexx >= 0)
            {
                activity.showSettings(3);
            }
        }
        catch (Exception ex)
        {
            Log.w("CalendarPreferenceActivity", "updateTimeZoneData exception :" + ex);
        }
        finally
        {
            // Returning from finally swallows any exception caught above and makes false the
            // result, so the preference does not store newValue itself.
            return false;
        }
    }

}
