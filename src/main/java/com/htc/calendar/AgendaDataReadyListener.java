package com.htc.calendar;

import android.util.Log;

import com.htc.calendar.utils.AgendaDataAsyncQuery;

import java.util.ArrayList;

/**
 * Hands an agenda query's result to its controller. The cookie is the query's QuerySpec.
 */
class AgendaDataReadyListener implements AgendaDataAsyncQuery.OnDataReadyListener {

    final AgendaController controller;

    AgendaDataReadyListener(final AgendaController agendacontroller) {
        this.controller = agendacontroller;
    }

    @Override
    public void onDataReady(final ArrayList result, final Object cookie) {
        controller.applyQueryResult(result, (AgendaController.QuerySpec) cookie);
    }

    @Override
    public void onDataFailed(final Object cookie) {
        // The rows on screen stay as they were.
        Log.w(AgendaController.TAG, "OnDataReadyListener onDataFailed ");
    }
}
