/*
 * Applies a finished search result to the controller on whichever thread runs it. It casts the
 * query object to a QuerySpec, stores the result list as the controller's shared events list and
 * updates the adapter with the row count before passing the result to handleQueryResult. A null
 * list updates the adapter with zero rows and calls noop. A closed controller makes it skip a
 * non-null result.
 */
package com.htc.calendar.search;

import android.util.Log;

import java.util.ArrayList;

class DataReadyRunnable implements Runnable {

    final SearchDataReadyListener listener;

    final Object queryObject;

    final ArrayList dataList;

    DataReadyRunnable(final SearchDataReadyListener outer, final Object obj,
        final ArrayList liststing) {
        listener = outer;
        queryObject = obj;
        dataList = liststing;
    }

    @Override
    public void run() {
        int count = 0;
        Log.w(SearchController.logTag, "OnDataReadyListener onDataReady ");
        // A query object that is not a QuerySpec throws ClassCastException here.
        SearchController.QuerySpec qs = (SearchController.QuerySpec) queryObject;
        if (dataList == null) {
            Log.w(SearchController.logTag, "OnDataReadyListener agendadata is null");
            listener.controller.updateAdapter(qs, 0);
            listener.controller.noop();
        } else if (!listener.controller.closed) {

            if (dataList != null) {
                count = dataList.size();
            }

            // Query type 2 clears the previous shared list before it is replaced, and an empty
            // result also calls noop.
            if (qs.queryType == 2) {
                if (SearchController.events != null) {
                    SearchController.events.clear();
                }
                if (count <= 0) {
                    listener.controller.noop();
                }
            }
            SearchController.events = dataList;
            listener.controller.updateAdapter(qs, count);

            listener.controller.handleQueryResult(qs, count);
        }

    }

}
