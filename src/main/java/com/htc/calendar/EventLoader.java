package com.htc.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads events of a day range on a worker thread and runs the caller's callbacks on the UI
 * thread. Only the latest request counts: an older one still waiting or loading is dropped and
 * gets its cancel callback. Requests made while the thread is stopped wait for the next start.
 */
public class EventLoader {
    private static final String TAG = "EventLoader";

    /** selfAttendeeStatus of a declined invitation. */
    private static final String STATUS_DECLINED = "2";
    /** The color the preview event is drawn in. */
    private static final int PREVIEW_EVENT_COLOR = -1237980;

    private final SharedPreferences mPreferences;
    private final Resources mResources;
    private final ContentResolver mResolver;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mSequenceNumber = new AtomicInteger();
    private final LinkedBlockingQueue<LoadRequest> mLoaderQueue = new LinkedBlockingQueue<LoadRequest>();
    private LoaderThread mLoaderThread;

    public EventLoader(SharedPreferences preferences, Resources resources, ContentResolver resolver) {
        mPreferences = preferences;
        mResources = resources;
        mResolver = resolver;
    }

    public void startBackgroundThread() {
        if (mLoaderThread == null) {
            mLoaderThread = new LoaderThread();
            mLoaderThread.start();
        }
    }

    public void stopBackgroundThread() {
        if (mLoaderThread != null) {
            mLoaderThread.shutdown();
            mLoaderThread = null;
        }
    }

    public void loadEventsInBackground(int numDays, ArrayList events, long start,
            Runnable successCallback, Runnable cancelCallback) {
        loadEventsInBackground(numDays, events, start, successCallback, cancelCallback, false, null);
    }

    /**
     * Fills events with the events of numDays days from start (the local midnight of the first
     * day), then runs successCallback. With splitCrossDay, timed events running over several days
     * come as one piece a day. previewBundle, when given, names the event being previewed
     * (EVENT_ID, MAIL_GUID, CALENDAR_ID), whose stored copy is left out, and may carry a stand-in
     * for it to be laid out with the others (FAKE_EVENT_EXIST and the FAKE_ values).
     */
    public void loadEventsInBackground(int numDays, ArrayList events, long start,
            Runnable successCallback, Runnable cancelCallback, boolean splitCrossDay,
            Bundle previewBundle) {
        int id = mSequenceNumber.incrementAndGet();
        mLoaderQueue.add(new LoadRequest(id, numDays, events, start, successCallback, cancelCallback,
                splitCrossDay, previewBundle));
    }

    /**
     * Drops the waiting requests; each gets its cancel callback.
     */
    public void clearLoadRequests(String tag) {
        Log.d(TAG, "clearLoadRequests: " + tag);
        ArrayList<LoadRequest> requests = new ArrayList<LoadRequest>();
        mLoaderQueue.drainTo(requests);
        for (LoadRequest request : requests) {
            postCancel(request);
        }
    }

    /**
     * Stops the thread and drops the waiting requests.
     */
    public void release(String tag) {
        stopBackgroundThread();
        clearLoadRequests(tag);
    }

    private void postCancel(LoadRequest request) {
        if (request.cancelCallback != null) {
            mHandler.post(request.cancelCallback);
        }
    }

    private void processRequest(LoadRequest request) {
        if (request.id != mSequenceNumber.get()) {
            postCancel(request);
            return;
        }
        String selection = CalendarContext.getInstance().getCalendarsVisibilitySelection();
        String[] selectionArgs = null;
        if (mPreferences != null && mPreferences.getBoolean("preferences_hide_declined", false)) {
            selection = "selfAttendeeStatus!=? AND (" + selection + ")";
            selectionArgs = new String[] { STATUS_DECLINED };
        }
        Context context = CalendarContext.getInstance().getContext();
        Event.loadEvents(context, mResolver, mResources, request.events, request.startMillis,
                request.numDays, request.splitCrossDay, selection, selectionArgs, request.id,
                mSequenceNumber);
        if (request.id != mSequenceNumber.get()) {
            postCancel(request);
            return;
        }
        if (request.previewBundle != null) {
            applyPreview(request.events, request.previewBundle);
        }
        Event.computePositions(request.events);
        mHandler.post(request.successCallback);
    }

    private static void applyPreview(ArrayList events, Bundle preview) {
        long eventId = preview.getLong("EVENT_ID", -1);
        String guid = preview.getString("MAIL_GUID");
        long calendarId = preview.getLong("CALENDAR_ID", -1);
        for (int i = events.size() - 1; i >= 0; i--) {
            Event e = (Event) events.get(i);
            boolean sameId = eventId != -1 && e.id == eventId;
            boolean sameGuid = !TextUtils.isEmpty(guid) && guid.equals(e.iCalGUID) && e.calendarId == calendarId;
            if (sameId || sameGuid) {
                events.remove(i);
            }
        }
        if (preview.getBoolean("FAKE_EVENT_EXIST", false)) {
            Event fake = new Event();
            fake.id = eventId;
            fake.calendarId = calendarId;
            fake.iCalGUID = guid;
            fake.title = preview.getString("FAKE_TITLE");
            fake.allDay = preview.getBoolean("FAKE_ALLDAY", false);
            fake.startDay = preview.getInt("FAKE_START_DAY");
            fake.endDay = preview.getInt("FAKE_END_DAY");
            fake.startTime = preview.getInt("FAKE_START_TIME");
            fake.endTime = preview.getInt("FAKE_END_TIME");
            fake.startMillis = preview.getLong("FAKE_START_MILLIS");
            fake.endMillis = preview.getLong("FAKE_END_MILLIS");
            fake.originalStartMillis = fake.startMillis;
            fake.originalEndMillis = fake.endMillis;
            fake.color = PREVIEW_EVENT_COLOR;
            events.add(fake);
        }
    }

    private static class LoadRequest {
        final int id;
        final int numDays;
        final ArrayList events;
        final long startMillis;
        final Runnable successCallback;
        final Runnable cancelCallback;
        final boolean splitCrossDay;
        final Bundle previewBundle;

        LoadRequest(int id, int numDays, ArrayList events, long startMillis, Runnable successCallback,
                Runnable cancelCallback, boolean splitCrossDay, Bundle previewBundle) {
            this.id = id;
            this.numDays = numDays;
            this.events = events;
            this.startMillis = startMillis;
            this.successCallback = successCallback;
            this.cancelCallback = cancelCallback;
            this.splitCrossDay = splitCrossDay;
            this.previewBundle = previewBundle;
        }
    }

    private class LoaderThread extends Thread {
        private volatile boolean mShutdown;

        LoaderThread() {
            super("EventLoader");
        }

        void shutdown() {
            mShutdown = true;
            interrupt();
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (!mShutdown) {
                LoadRequest request;
                try {
                    request = mLoaderQueue.take();
                } catch (InterruptedException e) {
                    continue;
                }
                processRequest(request);
            }
        }
    }
}
