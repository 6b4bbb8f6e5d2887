/*
 * TravelModeContentObserver watches two device settings through content observers: travel mode in
 * Settings.Secure and automatic time zone in Settings.Global. It caches each as a boolean. start()
 * creates the handler, registers both observers and then refreshes. stop() unregisters every
 * stored observer and drops the handler. Each refresh re-reads both settings and calls every
 * registered listener, which can then read isTravelMode and isTimeZoneAutoSync.
 */
package com.htc.lib1.masthead.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Travel Mode ContentOberver 
 */
public class TravelModeContentObserver{

    /**
     * Given to every TravelModeObserver built in observeSetting. It is created in start only when
     * null and set to null in stop.
     */
    Handler handler;
    private Context context;
    /**
     * ArrayList allows duplicates, so a listener added twice is called twice per refresh. Each
     * remove drops only one copy.
     */
    private ArrayList listeners;
    /**
     * Created lazily by addRegisteredKey and set back to null by unregisterObservers.
     */
    private List registeredKeys;
    /**
     * Maps each setting key to its registered observer, so unregisterObservers can find and
     * unregister it.
     */
    private Map observers;


    /**
     * Both flags start false and change only in refreshState.
     */
    private boolean travelMode;
    private boolean timeZoneAuto;

    /**
     * Constructor
     * 
     * @param c context
     */
    public TravelModeContentObserver(Context c){
        travelMode=false;
        timeZoneAuto=false;
        listeners=new ArrayList();
        observers=new HashMap();
        context=c;

    }

    /**
     * Add setting change listener
     * @param setting setting listener
     */
    public void addModeChangeListener(SettingContentListener setting){
        listeners.add(setting);
    }

    /**
     * Remove setting change listener
     * @param setting setting listener
     */
    public void removeModeChangeListener(SettingContentListener setting){
        listeners.remove(setting);
    }

    public void start(){
        DebugLog.logDebug("TravelModeContentObserver","start");

        // The handler must exist before observeSetting runs, because each observer is constructed
        // with it.
        if(handler == null){
            handler=new TravelModeHandler(this);
        }        

        observeSetting(TRAVEL_MODE_KEY,SETTING_SECURE);
        observeSetting(AUTO_TIME_ZONE_KEY,SETTING_GLOBAL);

        // Reads the current values right away, so the cache and listeners do not wait for the
        // first setting change.
        refreshState();
    }

    public void stop(){
        DebugLog.logDebug("TravelModeContentObserver","stop");

        unregisterObservers();

        if(handler != null){
            handler=null;
        }

    }

    private static final int SETTING_SECURE=1;
    private static final int SETTING_GLOBAL=2;
    private static final int SETTING_SYSTEM=3;

    /**
     * A type other than the three constants leaves uri null. Passing false for
     * notifyForDescendants limits the observer to this exact setting URI.
     */
    private void observeSetting(String key,int type){
        synchronized(this){
            TravelModeObserver settingContentObserver = new TravelModeObserver(this,handler);
            Uri uri=null;
            if(type == SETTING_SECURE){
                uri= Settings.Secure.getUriFor(key);
            }
            else if(type == SETTING_GLOBAL){
                uri= Settings.Global.getUriFor(key);
            }
            else if(type == SETTING_SYSTEM){
                uri= Settings.System.getUriFor(key);
            }

            context.getContentResolver().registerContentObserver(uri, false, settingContentObserver);  
            addRegisteredKey(key);
            // A second registration for the same key replaces the map entry that held the earlier
            // observer.
            observers.put(key,settingContentObserver);      
        }
    }




    /**
     * Holds the same lock as observeSetting, so registering and unregistering cannot interleave.
     */
    private void unregisterObservers(){
        synchronized(this){

            Set set=observers.keySet();
            if(set != null){
                Iterator it=set.iterator();
                ContentResolver resolver=context.getContentResolver();
                if(resolver!=null){
                    while(it.hasNext()){
                        String key=(String)it.next();
                        if(key != null){
                            ContentObserver observer=(ContentObserver)observers.get(key);
                            if(observer != null){
                                resolver.unregisterContentObserver(observer);    
                            }        
                        }
                    }            
                }
            }                            
                        
            // Cleared only after the loop, so the key set is not changed while it is being
            // iterated.
            observers.clear();

            if(registeredKeys != null){
                registeredKeys.clear();
                registeredKeys=null;
            }
        }
    }



    /**
     * Ignores null keys and keeps each key once. It is called from inside observeSetting's
     * synchronized block.
     */
    private void addRegisteredKey(String key){
        if(key != null){
            if(registeredKeys == null){
                registeredKeys=new ArrayList();    
            }
            
            if(!registeredKeys.contains(key)){
                registeredKeys.add(key);    
            }
        }
    
    
    }


    /**
     * Both values are updated before any listener runs, so every listener sees a consistent pair.
     * Listeners must not add or remove listeners inside onChanged, or the ArrayList iterator
     * throws ConcurrentModificationException.
     */
    final void refreshState(){
        travelMode=queryTravelMode();

        timeZoneAuto=queryTimeZoneAuto();


        Iterator it = listeners.iterator();
        while(it.hasNext()){
            SettingContentListener listener=(SettingContentListener)it.next();
            listener.onChanged();
        }
    }


    private boolean queryTravelMode(){
        // If the setting is absent, the default 0 is returned, so travel mode reads as off.
        boolean value= Settings.Secure.getInt(context.getContentResolver(),TRAVEL_MODE_KEY,0) == 1;

        Log.d("TravelModeContentObserver","queryTravelMode:"+value);

        return value;
    }


    private boolean queryTimeZoneAuto(){
        // If the setting is not found, this 100 stays in place and the method reports true.
        int autoTimeZone=100;
        try {
            autoTimeZone= Settings.System.getInt(context.getContentResolver(),AUTO_TIME_ZONE_KEY);
        } catch (Settings.SettingNotFoundException snfe) {
            DebugLog.logDebug(tag, "checkTimeAutoState: exception snfe:" + snfe);
        }
        DebugLog.logDebug(tag, "queryTimeZone: autoTimeZone=" + autoTimeZone);

        // Any positive value counts as automatic; 0 or a negative value counts as manual.
        return autoTimeZone > 0;
    }


    private static final String tag = "TravelModeContentObserver";
    private static final String TRAVEL_MODE_KEY = "htc_travel_mode_enabled";
    private static final String AUTO_TIME_ZONE_KEY = "auto_time_zone";

    /**
     * Travel Mode on
     * @return True or False
     */
    public boolean isTravelMode(){
        return travelMode;
    }

    /**
     * Time auto sync ?
     * @return True or False
     */
    public boolean isTimeZoneAutoSync(){
        return timeZoneAuto;
    }




    /**
     * Told on every refresh of the travel mode and automatic time zone states.
     */
    public interface SettingContentListener{
        /**
         * Called once per listener on every refreshState call, on the thread that called
         * refreshState.
         */
        void onChanged();
    }

}
