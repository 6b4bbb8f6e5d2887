package com.htc.calendar.search;

import android.text.format.Time;
import android.util.Log;
import android.widget.AbsListView;

import com.htc.calendar.Utils;

class SearchAgendaScrollListener implements android.widget.AbsListView.OnScrollListener {

    final SearchAgendaListView listView;

    SearchAgendaScrollListener(final SearchAgendaListView sagendalistview) {
        this.listView = sagendalistview;
    }

    /**
     * Queries run only when scrolling stops. At the last row a newer query is queued, at the top
     * an older one. Both fire in one call when all rows fit on screen.
     */
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (listView.controller != null) {
            final int maxIdx = listView.endIndex - 1;
            if (scrollState == SCROLL_STATE_IDLE && listView.scrollIndex == maxIdx) {
                Log.v("AgendaListView", "onScrollState idle: trigger newer query!");
                final SearchController.QuerySpec qs = new SearchController.QuerySpec(1);
                listView.controller.queueQuery(qs);
            }
            if (scrollState == SCROLL_STATE_IDLE && listView.visibleFirstIndex == 0) {
                Log.v("AgendaListView", "onScrollState idle: trigger older query!");
                // Before the older query, firstScrollTime is set to the day of the event windowSize rows
                // below the top. If there is no event there, firstScrollTime keeps its value.
                SearchEvent event = listView.controller.getEventByPosition(listView.visibleFirstIndex + listView.windowSize);

                if (event != null) {
                    Time t = new Time(Utils.getTimeZone(listView.mContext, listView.timeZoneListener));
                    // The Julian day comes from startMillis with the zone's offset, so it is the local
                    // day. That day is then applied to t in the local zone.
                    t.set(event.startMillis);
                    int currJulianDay = Time.getJulianDay(event.startMillis, t.gmtoff);
                    t.setJulianDay(currJulianDay);
                    listView.firstScrollTime = t;
                }

                final SearchController.QuerySpec qs = new SearchController.QuerySpec(0);
                listView.controller.queueQuery(qs);
            }
        }
    }

    public void onScroll(final AbsListView view, final int firstVisibleItem,
        final int visibleItemCount, final int totalItemCount) {
        // startIndex is given the visible row count, not a position.
        listView.startIndex = visibleItemCount;
        // This is the last visible row. With first 10 and 5 visible it is 14, which equals
        // endIndex - 1 when the total is 15.
        listView.scrollIndex = (firstVisibleItem + visibleItemCount - 1);
        listView.visibleFirstIndex = firstVisibleItem;
        listView.endIndex = totalItemCount;
    }

}
