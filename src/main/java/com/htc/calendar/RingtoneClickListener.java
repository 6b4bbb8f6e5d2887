package com.htc.calendar;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.provider.Settings;

/**
 * Opens the system ringtone picker on notification sounds, with the stored tone preselected. The
 * pick comes back to onActivityResult under request code 100.
 */
class RingtoneClickListener implements Preference.OnPreferenceClickListener {
    final CalendarPreferenceActivity activity;

    RingtoneClickListener(CalendarPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference mPreference) {
        // A null stored tone means silent, which the picker shows as no selection.
        Uri current = CalendarPreferenceActivity.getRingtoneUri(activity.context);
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, current);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, mPreference.getTitle());
        activity.startActivityForResult(intent, 100);
        return true;
    }
}
