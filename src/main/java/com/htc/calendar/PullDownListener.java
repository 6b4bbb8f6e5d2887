/*
 * Forwards pull-down gestures from the day event list to its hosting CalendarActivityMain: gap
 * changes drive the action bar rotation progress, and reaching the boundary or cancelling shows or
 * hides the updating state. Finishing the pull triggers a calendar sync. Each callback does
 * nothing when the fragment has no activity.
 */
package com.htc.calendar;

import android.util.Log;

import com.htc.lib1.cc.widget.OnPullDownListener;

class PullDownListener implements OnPullDownListener {
    final DayEventListFragment fragment;

    PullDownListener(DayEventListFragment dayeventlistfragment) {
        super();
        fragment = dayeventlistfragment;
    }

    public void onGapChanged(int i, int j) {
        CalendarActivityMain mainactivity = (CalendarActivityMain)fragment.getActivity();
        // The two gap values are passed through unchanged as the action bar's rotation progress.
        if(mainactivity != null && mainactivity instanceof CalendarActivityMain && mainactivity != null)
        {
            mainactivity.setActionBarRortatePorgress(i, j);
            return;
        }
    }

    public void onPullDownCancel() {
        CalendarActivityMain mainactivity = (CalendarActivityMain)fragment.getActivity();
        if (mainactivity != null)
        {
            Log.v("DayEventListFragment", "cancelpullDownUpdating");
            mainactivity.cancelpullDownUpdating();
            return;
        }
    }

    public void onPullDownFinish() {
        CalendarActivityMain mainactivity = (CalendarActivityMain)fragment.getActivity();
        if (mainactivity != null)
        {
            Log.v("DayEventListFragment", "onSyncStart");
            // The sync goes through the singleton manager, not the activity; the activity check
            // only ensures the fragment is still attached.
            CalendarSyncManager.getInstance().triggerSync();
            return;
        }
    }

    /**
     * Release needs no action; the finish and cancel callbacks handle the outcome.
     */
    public void onPullDownRelease() {
    }

    public void onPullDownToBoundary() {
        CalendarActivityMain mainactivity = (CalendarActivityMain)fragment.getActivity();
        if (mainactivity != null)
        {
            Log.v("DayEventListFragment", "pullDownViewForUpdating");
            mainactivity.pullDownViewForUpdating();
            return;
        }
    }
}
