/*
 * Feeds touch events to a RefreshGestureDetector and turns its pull-to-refresh callbacks into
 * action-bar progress and sync requests on a weakly held CalendarActivityMain. Gap changes and
 * reaching the boundary mark a refresh as pending. Finishing with a refresh pending triggers a
 * sync and schedules a sync-state check. Finishing without one, cancelling or resetting clears the
 * pull-down indicator. onFinish clears refreshPending, and onCancel and resetRefreshStatus clear
 * it only while the activity is still alive.
 */
package com.htc.calendar.widget.CalendarGesture;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

import com.htc.calendar.CalendarActivityMain;
import com.htc.calendar.CalendarSyncManager;
import com.htc.lib1.cc.widget.RefreshGestureDetector;
import com.htc.lib1.cc.widget.RefreshGestureDetector.RefreshListener;

import java.lang.ref.WeakReference;

public class PullDownRefreshGesture implements RefreshListener {

    private boolean refreshPending = false;
    private RefreshGestureDetector gestureDetector = null;
    /**
     * Held weakly so that this listener does not keep the activity alive. Every callback reads the
     * reference again and handles an activity that has been collected.
     */
    private WeakReference activityRef = null;
    
    public PullDownRefreshGesture(Activity activity){
        // Only a CalendarActivityMain gets a detector. For any other activity both fields stay
        // null, so analyzeMotionEvent and all the callbacks do nothing.
        if(activity instanceof CalendarActivityMain){
            activityRef =  new WeakReference((CalendarActivityMain)activity);
        
        if(activity != null){
            gestureDetector = new RefreshGestureDetector(activity.getApplicationContext(), this);
        }
        }
    }
    
    @Override
    public void onBoundary() {
        if(activityRef != null){
            CalendarActivityMain cam = (CalendarActivityMain) activityRef.get();
            if (cam != null) {
                cam.setActionBarMaxRortatePorgress();
                refreshPending = true;
            }
        }
    }

    @Override
    public void onFinish() {
        if(activityRef != null){
            CalendarActivityMain cam = (CalendarActivityMain)activityRef.get();

            if (refreshPending) {

                CalendarSyncManager.getInstance().triggerSync();
                // new Handler() binds to the calling thread's looper. The check runs 200 ms after
                // the sync is triggered, even if the activity has been collected; in that case the
                // runnable skips it.
                Handler handler = new Handler();
                // Check the sync state after a short delay
                handler.postDelayed(new SyncCheckRunnable(this, cam), 200); 
            } else {
                if (cam != null) {
                    cam.cancelpullDownUpdating();
                }
            }
            refreshPending = false;
        }
    }

    @Override
    public void onCancel() {
        if(activityRef != null){
            CalendarActivityMain cam = (CalendarActivityMain)activityRef.get();
            if (cam != null && refreshPending) {
            cam.cancelpullDownUpdating();
            refreshPending = false;
            }
        }
        
    }

    public void resetRefreshStatus() {
        if(activityRef != null){
            CalendarActivityMain cam = (CalendarActivityMain)activityRef.get();
            if (cam != null && refreshPending) {
            // Works like onCancel but passes false to cancelpullDownUpdating.
            cam.cancelpullDownUpdating(false);
            refreshPending = false;
        }
        }
    }

    @Override
    public void onGapChanged(int changedY, int totalY) {
        if(activityRef != null){
            CalendarActivityMain cam = (CalendarActivityMain)activityRef.get();
            if (cam != null) {
            cam.setActionBarRortatePorgress(changedY, totalY);
            // Any gap change counts as a pull, so a later onFinish starts a sync unless onCancel
            // or a reset comes first.
            refreshPending = true;
        }
        }    
    }
    
    public void analyzeMotionEvent(MotionEvent ev){
        if(gestureDetector!=null){
            gestureDetector.onTouchEvent(ev);        
        }
    }    
}
