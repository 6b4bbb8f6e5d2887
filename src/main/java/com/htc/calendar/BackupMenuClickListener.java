/*
 * Acts on the item picked in the backup settings dialog by its id: 1 opens backup and 2 opens
 * restore, both then finishing the activity, while 3 shows the restore menu and keeps the activity
 * open. Other ids do nothing.
 */
package com.htc.calendar;

import android.content.DialogInterface;

import com.htc.calendar.adapter.BackupSettingAdapter;
import com.htc.lib1.cc.widget.HtcAlertDialog;

class BackupMenuClickListener implements DialogInterface.OnClickListener{
    final SettingPickerActivity activity;

    BackupMenuClickListener(final SettingPickerActivity owner){
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        BackupSettingAdapter.BackupMenuItem item = (BackupSettingAdapter.BackupMenuItem)((HtcAlertDialog)dialog).getListView().getAdapter().getItem(which);
        if(item.getID() == 1) {
            activity.openBackup();
            activity.finish();
        }
        else if(item.getID() == 2) {
            activity.openRestore();
            activity.finish();
        }
        else if(item.getID() == 3){
            activity.showRestoreMenu();
        }
    }
}
