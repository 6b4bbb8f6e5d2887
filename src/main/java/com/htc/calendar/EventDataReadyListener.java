package com.htc.calendar;

import java.util.ArrayList;

/**
 * Once the event has loaded, the quick response screen may send; its attendees are then asked
 * for, since the organizer mails all of them.
 */
class EventDataReadyListener implements EventData.OnDataReadyListener {
    final QuickResponseActivity activity;

    EventDataReadyListener(QuickResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReady(EventData eventData) {
        activity.initialized = true;
        eventData.queryAttendees();
    }

    @Override
    public void onAllDataReady(EventData eventData) {
    }

    @Override
    public void onAttendeesDataReady(EventData eventData, ArrayList<CharSequence> names,
            ArrayList<String> emails) {
    }

    @Override
    public void onDataFailed() {
    }

    @Override
    public void onReminderReady(EventData eventData) {
    }

    @Override
    public void needSyncEAS(EventData eventData, String account, long eventId) {
    }
}
