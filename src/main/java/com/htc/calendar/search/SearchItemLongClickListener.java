/*
 * Copies a long-pressed row's event onto the list view's selection fields: cachedEvent,
 * selectedEventId, the start and end times, and the title. Returning true consumes the press. The
 * method returns false only after the event fields have been stored with a non-negative id, or
 * when there is no controller.
 */
package com.htc.calendar.search;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.search.SearchController.EventHeader;

class SearchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchAgendaListView mListView;

    SearchItemLongClickListener(SearchAgendaListView listView) {
        mListView = listView;
    }

    @Override
    public boolean onItemLongClick(AdapterView adapter, View view, int position, long id) {
        Log.d("AgendaListView", "position: " + position + " id:" + id);
        // Header rows other than position 0 or scrollIndex are consumed with no effect.
        if (position == 0 || position == mListView.scrollIndex || !(mListView.getAdapter().getItem(position) instanceof EventHeader)) {
            mListView.selectionPosition = position;
            if (id != -1L) {
                if (mListView.controller != null) {
                    SearchEvent event = mListView.controller.getEventByPosition(position);
                    Log.d("AgendaListView", "mOnItemLongClickListener event is : " + event);
                    if (event != null) {
                        mListView.cachedEvent = event;
                        Log.d("AgendaListView", "event.id: " + event.eventId);
                        mListView.selectedEventId = event.eventId;
                        // With a negative id, cachedEvent and selectedEventId are already set, but
                        // the start, end and title keep their earlier values.
                        if (mListView.selectedEventId < 0L) {
                            return true;
                        }
                        mListView.selectedStartMillis = event.startMillis;
                        mListView.selectedEndMillis = event.endMillis;
                        mListView.selectedEventTitle = event.title;
                    } else {
                        Log.w("AgendaListView", "event is null");
                        return true;
                    }
                } else {
                    Log.w("AgendaListView", "mAgendaDataController is null");
                }
            } else {
                // A row id of -1 is consumed without any lookup.
                return true;
            }
            // Reached with the event cached, or with no controller; the press is not consumed.
            return false;
        } else {
            return true;
        }
    }
}
