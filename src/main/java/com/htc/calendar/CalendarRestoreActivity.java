/*
 * Scans each entry under HTC_vCalendar and keeps those holding a vCalendar_main.vcs file. It fills
 * two lists side by side, the files and their folder names, so a row's position also indexes its
 * file. A tapped row hands that file's path, with the CalendarRestore flag, to IcsImportActivity
 * and closes this list. Storage read permission is needed for the scan.
 */
package com.htc.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.htc.calendar.widget.Activity.ActionBarActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the backups that CalendarBackupActivity writes (HTC_vCalendar/<name>/vCalendar_main.vcs
 * under external storage). A picked backup goes to IcsImportActivity, which asks to confirm and
 * restores it into calendar 1.
 */
public class CalendarRestoreActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    /**
     * The same one-entry array answers both of the base activity's permission queries.
     */
    private static String[] requiredPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    /** The backup files, in the order of the list's rows. */
    private ArrayList backupFiles = new ArrayList();

    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_restore);

        setActivityBackground();
        setActionbarPrimaryText(getString(R.string.restore_title));

        // names holds the row labels and is filled in step with backupFiles, so both keep the same
        // indexes.
        ArrayList names = new ArrayList();
        // No HTC_vCalendar folder gives null: the list stays empty.
        File[] folders = new File(Environment.getExternalStorageDirectory(), "HTC_vCalendar").listFiles();
        if (folders != null) {
            // Files sort by path, and all of them share one parent, so the rows come out ordered
            // by folder name.
            Arrays.sort(folders);
            for (File folder : folders) {
                File file = new File(folder, "vCalendar_main.vcs");
                // Entries without the backup file are skipped; this includes plain files, whose
                // child path is never a file.
                if (file.isFile()) {
                    backupFiles.add(file);
                    names.add(folder.getName());
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.restore_list);
        // When no backup is found, the empty view is shown in place of the list.
        list.setEmptyView(findViewById(R.id.restore_empty));
        list.setAdapter(new ArrayAdapter(this, R.layout.option_by_last_frame_text, names));
        list.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent restoreIntent = new Intent(this, IcsImportActivity.class);
        restoreIntent.putExtra("CalendarRestore", true);
        // The row position indexes backupFiles directly, because both lists were filled together.
        restoreIntent.putExtra("Path", ((File) backupFiles.get(position)).getPath());
        startActivity(restoreIntent);
        finish();
    }
}
