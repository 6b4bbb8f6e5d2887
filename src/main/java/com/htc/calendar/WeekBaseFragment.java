/*
 * Shared base for the week fragments. It inflates the week layout with no parent and marks the
 * view type as week (1) on resume. On pause it copies the current view's selected day into
 * mSelectedDay.
 */
package com.htc.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class WeekBaseFragment extends CalendarFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.week_global, (ViewGroup) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        CalendarULog.printSwitchToWeek();
        Utils.setViewType(this.mContext, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        CalendarView view = getCurrentView();
        if (view != null) {
            this.mSelectedDay.set(view.getSelectedDay());
        }
    }
}
