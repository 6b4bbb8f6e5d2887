/*
 * Passes the invitation list's pull-to-refresh gestures on: the pull distance drives the action
 * bar progress, finishing the pull triggers a calendar sync, and cancelling stops the pending
 * update.
 */
package com.htc.calendar;

import android.util.Log;

import com.htc.lib1.cc.widget.OnPullDownListener;

/**
 * Forwards pull-down gestures of the invitation list to the main activity, which shows the
 * progress and syncs. Each callback does nothing when the host is not a CalendarActivityMain.
 */
class PullDownRefreshListener implements OnPullDownListener {
    final MeetingInvitationFragment fragment;

    PullDownRefreshListener(MeetingInvitationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * getActivity is read on each call, so a detached fragment (null activity) or another host
     * yields null and the caller skips its work.
     */
    private CalendarActivityMain getMainActivity() {
        if (fragment.getActivity() instanceof CalendarActivityMain) {
            return (CalendarActivityMain) fragment.getActivity();
        }
        return null;
    }

    /**
     * Example: a gap of 50 out of a maxGap of 100 sets the action bar progress to halfway.
     */
    public void onGapChanged(int gap, int maxGap) {
        CalendarActivityMain mainactivity = getMainActivity();
        if (mainactivity != null) {
            mainactivity.setActionBarRortatePorgress(gap, maxGap);
        }
    }

    public void onPullDownToBoundary() {
        CalendarActivityMain mainactivity = getMainActivity();
        if (mainactivity != null) {
            mainactivity.setActionBarMaxRortatePorgress();
        }
    }

    /**
     * Nothing happens on release; the sync starts only in onPullDownFinish.
     */
    public void onPullDownRelease() {
    }

    public void onPullDownFinish() {
        if (getMainActivity() != null) {
            Log.v("MeetingInvitationActivity", "onSyncStart");
            // The sync runs through the shared CalendarSyncManager instance, so the host is only
            // checked, not used.
            CalendarSyncManager.getInstance().triggerSync();
        }
    }

    public void onPullDownCancel() {
        CalendarActivityMain mainactivity = getMainActivity();
        if (mainactivity != null) {
            Log.v("MeetingInvitationActivity", "cancelpullDownUpdating");
            mainactivity.cancelpullDownUpdating();
        }
    }
}
