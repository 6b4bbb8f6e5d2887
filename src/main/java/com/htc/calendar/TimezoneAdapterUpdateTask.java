/*
 * Rebuilds the time zone list adapter for the activity's current timezoneId and then refreshes the
 * dialog; the adapter is replaced first so the refresh shows the new list.
 */
package com.htc.calendar;

class TimezoneAdapterUpdateTask implements Runnable{
    final SettingPickerActivity activity;

    TimezoneAdapterUpdateTask(final SettingPickerActivity owner){
        activity = owner;
    }

    public void run(){
        String timezoneId = activity.timezoneId;
        activity.timezoneAdapter = new TimezoneAdapter(SettingPickerActivity.context, activity.timezoneId, true);
        activity.refreshTimezoneDialog();
    }

}
