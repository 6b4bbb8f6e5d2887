package com.htc.calendar.utils;

import java.util.ArrayList;

public interface AgendaDataAsyncQuery$OnDataReadyListener {
    /**
     * Receives the agenda list in display order and the query cookie.
     */
    public abstract void onDataReady(ArrayList result, Object cookie);

    public abstract void onDataFailed(Object cookie);
}
