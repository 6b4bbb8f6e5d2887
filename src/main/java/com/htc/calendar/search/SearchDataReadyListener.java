/*
 * Receives search results and failures from the async query and reposts each to the main looper.
 * Data goes to a DataReadyRunnable and failures to a QueryFailedRunnable, so the controller is
 * only touched from the main thread.
 */
package com.htc.calendar.search;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

class SearchDataReadyListener implements SearchDataAsyncQuery.OnDataReadyListener {

    final SearchController controller;

    SearchDataReadyListener(final SearchController searchcontroller) {
        this.controller = searchcontroller;
    }

    @Override
    public void onDataReady(final ArrayList liststring, final Object obj) {
        // A new main-looper Handler is made for each call; the list and query object are passed on
        // as they are.
        new Handler(Looper.getMainLooper()).post(new DataReadyRunnable(this, obj, liststring));
    }

    @Override
    public void onDataFailed(final Object obj1) {
        Log.w(SearchController.logTag, "OnDataReadyListener onDataFailed ");
        new Handler(Looper.getMainLooper()).post(new QueryFailedRunnable(this));
    }

}
