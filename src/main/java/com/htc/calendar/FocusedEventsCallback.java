/*
 * Refreshes a month fragment's event lists. It takes the fragment's focused events, sets each
 * one's time-range text, and sorts them with MonthFragment.sortComparator. The same list then goes
 * to the month agenda and, when the main activity shows a DayEventListFragment as its secondary
 * fragment, to that list too. Nothing happens if the fragment has been collected or is not added.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;

import com.htc.calendar.widget.MonthAgenda;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

// A class that notifies EventList a new update.
class FocusedEventsCallback implements Runnable {
    private WeakReference fragmentRef = null;

    public FocusedEventsCallback(MonthFragment target) {
        fragmentRef = new WeakReference(target);
    }

    @Override
    public void run() {
        MonthFragment frgMonth = (MonthFragment) fragmentRef.get();
        if (frgMonth == null || !frgMonth.isAdded()) {
            return;
        }
        ArrayList allEvent = frgMonth.getFocusedEvents();
        // Only the application context is passed on, for formatting the time-range text.
        Context mainContext = frgMonth.getActivity().getApplicationContext();
        setDurations(mainContext, allEvent);
        // Sorting runs in place after the durations are set, so the agenda and the secondary list
        // receive the same ordered list object.
        Collections.sort(allEvent, MonthFragment.sortComparator);
        updateAgenda(frgMonth, allEvent);
        notifySecondaryList(frgMonth, allEvent);
    }

    private void updateAgenda(MonthFragment frgMonth, ArrayList allEvent) {
        if (!frgMonth.isAdded()) {
            return;
        }
        MonthAgenda refAgenda = frgMonth.getMonthAgenda();
        if (refAgenda == null) {
            Log.d("MonthFragment", "focusedItem is null ");
            return;
        }
        refAgenda.update(allEvent);
    }

    private void notifySecondaryList(MonthFragment frgMonth, ArrayList allEvent) {
        Activity ownerActivity = frgMonth.getActivity();
        if (ownerActivity == null || !(ownerActivity instanceof CalendarActivityMain)) {
            Log.d("MonthFragment", "[Unexpected] mainActivity is null or activiy is not instanceof CalendarActivityMain");
            return;
        }

        if(allEvent == null) {
            Log.d("MonthFragment", "[Unexpected] events is null");
            return;
        }
        CalendarActivityMain mainActivity = (CalendarActivityMain) ownerActivity;
        Fragment frgSecondary = mainActivity.getSecondaryFragment();
        // If there is no secondary fragment, or it is of another type, it gets no update.
        if (frgSecondary == null || (!(frgSecondary instanceof DayEventListFragment))) {
            return;
        } else {
            DayEventListFragment frgDayEvent = (DayEventListFragment) frgSecondary;
            frgDayEvent.updateEventList(allEvent);
        }
    }

    private void setDurations(Context context, ArrayList events) {
        int len = events.size();
        for (int ii = 0; ii < len; ii++) {
            Event e = (Event) events.get(ii);
            // The range text is built from the all-day flag and the original start and end millis,
            // not from startMillis and endMillis.
            e.setDuration(HtcUtils.getTimeRangeString(context, e.allDay, e.originalStartMillis, e.originalEndMillis));
        }
    }
}
