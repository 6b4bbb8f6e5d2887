/*
 * Activity that hosts an AgendaFragment and declares read-calendar access as both its required and
 * desired permission for the base class. onCreate puts a new fragment into the container with
 * arguments copied from the launching intent. It then enables back navigation in the action bar
 * and sets the agenda title.
 */
package com.htc.calendar;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.htc.calendar.widget.Activity.ActionBarActivity;

public class AgendaActivity extends ActionBarActivity{
/** Calendar permissions */
    private static String[] requiredPermissions = {Manifest.permission.READ_CALENDAR};
    private static String[] desiredPermissions = {Manifest.permission.READ_CALENDAR};

    private static boolean permissionsRequested = false;    
    protected static final String BUNDLE_KEY_RESTORE_TIME = "key_restore_time"; 
    @Override
    protected String[] getRequiredPermissions()
    {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions()
    {
        return desiredPermissions;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        this.setContentView(R.layout.agenda_activity_layout);
        setActivityBackground();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new AgendaFragment();
        // Arguments are attached before the transaction commits, so the fragment has them when it
        // is created.
        fragment.setArguments(buildFragmentArguments(getIntent()));
        ft.replace(R.id.agenda_fragment_container, fragment);
        ft.commit();
        
        applyPendingThemeRefresh();
    }
    
    private void applyPendingThemeRefresh() {        
        setActionBarBackUpEnabled(true);
        setActionbarPrimaryText(getString(R.string.agenda_string));
    }
    
    // Build bundle arguments for starting agenda fragment with given intent.
    private Bundle buildFragmentArguments(final Intent intent) {
        // Copies the MIME type, then picks which boolean extras to forward based on it, using
        // fixed defaults when an extra is absent. Example: text/event-url forwards only
        // IncludeAssociatedNotes (default true); text/x-vCalendar forwards vCalendar and
        // GetEventUri (default false); a null or other type forwards all three.
        final Bundle ret = new Bundle();
        final String mimeType = intent.getType();

        ret.putString("mimeType", mimeType);
        // compareTo returning 0 means an exact, case-sensitive match, so a type differing only in
        // letter case falls through to the last branch.
        if ((mimeType != null) && (mimeType.compareTo("text/event-url") == 0)) {
            ret.putBoolean("IncludeAssociatedNotes", intent.getBooleanExtra("IncludeAssociatedNotes", true));
        } else if ((mimeType != null) && (mimeType.compareTo("text/x-vCalendar") == 0)) {
            ret.putBoolean("vCalendar", intent.getBooleanExtra("vCalendar", false));
            ret.putBoolean("GetEventUri", intent.getBooleanExtra("GetEventUri", false));
        } else {
            ret.putBoolean("vCalendar", intent.getBooleanExtra("vCalendar", false));
            ret.putBoolean("GetEventUri", intent.getBooleanExtra("GetEventUri", false));
            ret.putBoolean("IncludeAssociatedNotes", intent.getBooleanExtra("IncludeAssociatedNotes", true));
        }
        return ret;
    }   
}
