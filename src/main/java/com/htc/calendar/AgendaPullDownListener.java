/*
 * Links the agenda list's pull-down gesture to the main calendar activity: the pull gap drives the
 * action bar's rotate progress, reaching the boundary sets it to the maximum, finishing the pull
 * starts a calendar sync and cancelling stops the pull-down update. Each callback does nothing
 * unless the view's activity is a CalendarActivityMain, and release does nothing at all.
 */
package com.htc.calendar;

import android.util.Log;

import com.htc.lib1.cc.widget.OnPullDownListener;

class AgendaPullDownListener implements OnPullDownListener{
    final AgendaListView view;
    AgendaPullDownListener(final AgendaListView actor){
        view = actor;
    }

    public void onPullDownToBoundary(){
        if(view.activity != null && view.activity instanceof CalendarActivityMain){
            CalendarActivityMain activityMain = (CalendarActivityMain) view.activity;
            activityMain.setActionBarMaxRortatePorgress();
        }
    }

    public void onPullDownRelease(){}
    public void onPullDownFinish(){
        if(view.activity != null && view.activity instanceof CalendarActivityMain) {
            CalendarActivityMain activityMain = (CalendarActivityMain) view.activity;
            if(activityMain != null){
                Log.v("AgendaListView", "onSyncStart");
            	CalendarSyncManager.getInstance().triggerSync();
            }
        }
    }
    public void onPullDownCancel(){
        if(view.activity != null && view.activity instanceof CalendarActivityMain){
            CalendarActivityMain activityMain = (CalendarActivityMain) view.activity;
            if(activityMain != null){
                Log.v("AgendaListView", "cancelpullDownUpdating");
            	activityMain.cancelpullDownUpdating();
            }
        }
    }

    /**
     * gap and maxGap reach the activity unchanged, leaving any scaling to it.
     */
    public void onGapChanged(int gap, int maxGap){
        if(view.activity != null && view.activity instanceof CalendarActivityMain){
            CalendarActivityMain activityMain = (CalendarActivityMain) view.activity;
            if(activityMain != null){
                activityMain.setActionBarRortatePorgress(gap, maxGap);
            }
        }
    }

}
