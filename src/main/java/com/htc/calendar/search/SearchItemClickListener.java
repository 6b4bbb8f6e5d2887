/*
 * Opens the event of a tapped row. Position 0, the row at scrollIndex and every row that is not an
 * EventHeader are handled; other header rows are ignored. A handled tap stores the position as
 * selectionPosition. If id is not -1, the position is not 0 and a controller exists, it looks up
 * the event and starts its activity.
 */
package com.htc.calendar.search;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.search.SearchController.EventHeader;
import com.htc.calendar.HtcUtils;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchAgendaListView mListView;

    SearchItemClickListener(SearchAgendaListView listView) {
        mListView = listView;
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        Log.v("AgendaListView", "id is :" + id);
        Log.v("AgendaListView", "position is :" + position);
        if (position == 0 || position == mListView.scrollIndex || !(mListView.getAdapter().getItem(position) instanceof EventHeader)) {
            mListView.selectionPosition = position;
            if (id != -1 && position != 0 &&
                    mListView.controller != null) {
                SearchEvent event = mListView.controller.getEventByPosition(position);
                Log.v("AgendaListView", "1event is :" + event);
                if (event != null) {
                    // Launch failures are logged and not rethrown, so a bad event cannot stop the
                    // click handling.
                    try {
                        HtcUtils.StartActivity(mListView.mContext, event.eventId, event.accountType, event.fbSourceId, event.fbType, event.startMillis, event.endMillis, event.iCalendarUid);
                    } catch (Exception e) {
                        Log.e("AgendaListView", "launch facebook event card error:", e);
                    }
                }
            }
        }
    }
}
