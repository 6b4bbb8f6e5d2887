package com.htc.calendar;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final AttendeesStatus2 status;

    ScrollListener(AttendeesStatus2 attendeesStatus)
    {
        status = attendeesStatus;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Kept one below the first visible row, since updateUI selects mLastPosition + 1 when
        // the list is refilled.
        AttendeesStatus2.mLastPosition = firstVisibleItem - 1;
    }
}
