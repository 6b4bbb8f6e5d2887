/*
 * Answers a device-wipe preference query broadcast by exporting this app's default shared
 * preferences to a settings provider. For the one handled action, it adds the app's package to the
 * PACKAGE_LIST carried in the broadcast's result extras. It then inserts one row per preference,
 * tagged with the query id and package, and ends with a DONE row set to TRUE marking the list as
 * complete. Other actions return after the debug log.
 */
package com.htc.calendar;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class CalendarADWCommandReceiver extends BroadcastReceiver {
    /**
     * logDebug writes only when the platform debug flag is set.
     */
    private static final boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        if(intent!=null){
        	String action = intent.getAction();
            logDebug("receive: "+action);

            // Every other action is ignored.
            if( 
                !action.equals("com.htc.devicewipe.action.QUERY_PREFERENCE_SETTINGS")){
            	
            	return;
            	}

            Log.d("CalendarADWCommandReceiver", "Start to handle the query of user preference settings");

            // Retrieve the information from intent
            String query_id = intent.getStringExtra("QUERY_ID");
            String client_package = context.getPackageName();

            // Insert the client app into the fainal list
            Bundle result = this.getResultExtras(true);
            // getResultExtras(true) yields an empty bundle when none was set, so a missing list
            // means the sender supplied none; the package is then left out and only an error is
            // logged.
            ArrayList<String> pkg_list = result.getStringArrayList("PACKAGE_LIST");
            if (pkg_list != null) {
                pkg_list.add(client_package);
                result.putStringArrayList("PACKAGE_LIST", pkg_list);
                this.setResultExtras(result);
            } else {
                Log.e("CalendarADWCommandReceiver", "PACKAGE_LIST is null!!!");
            }

            // Compose the content uri
            Uri uri_pref_db = Uri.parse("content://com.htc.devicewipe.provider.settings");
            ContentResolver resolver = context.getContentResolver();

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            Map<String, ?> map = sp.getAll();
            Iterator<String> itr = map.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                // Each value is written in its toString form, so booleans, numbers and string sets
                // all arrive as text.
                Log.d("map values", key + ": " + map.get(key).toString());

                // Insert into the provider
                try {
                    // Each insert has its own try, so one failing row doesn't stop the remaining
                    // rows or the final marker.
                    ContentValues values = new ContentValues();
                    values.put("QUERY_ID", query_id);
                    values.put("PACKAGE_NAME", client_package);
                    values.put("PREFERENCE_NAME", key);
                    values.put("PREFERENCE_VALUE", map.get(key).toString());
                    resolver.insert(uri_pref_db, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Insert "done" flag
            ContentValues values = new ContentValues();
            values.put("QUERY_ID", query_id);
            values.put("PACKAGE_NAME", client_package);
            values.put("PREFERENCE_NAME", "DONE");
            values.put("PREFERENCE_VALUE", "TRUE");
            // The marker is inserted even if some preference rows failed.
            try {
                resolver.insert(uri_pref_db, values);
            } catch (Exception e) {
                e.printStackTrace();
            }

            
        }
    }
    
    private void logDebug(String msg){
        
        // Null messages are skipped as well.
        if(debugEnabled && msg != null){
            Log.i("CalendarADWCommandReceiver", msg);
        }
    }
}
