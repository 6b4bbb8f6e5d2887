package com.htc.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.ArrayList;

/**
 * Writes one save of EventData as a single batch off the calling thread. When updates are to be
 * sent, an Exchange event is then handed to the listener for a remote sync.
 */
class ApplyBatchSaveThread extends Thread {
    private final Context context;
    private final EventData eventData;
    private final ArrayList<ContentProviderOperation> operations;
    private final boolean sendUpdate;

    public ApplyBatchSaveThread(Context context, EventData eventData,
            ArrayList<ContentProviderOperation> operations, boolean sendUpdate) {
        super();
        this.context = context;
        this.eventData = eventData;
        this.operations = operations;
        this.sendUpdate = sendUpdate;
    }

    @Override
    public void run() {
        if (operations.isEmpty()) {
            return;
        }
        ContentProviderResult[] results;
        try {
            results = context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, operations);
        } catch (Exception e) {
            Log.e("EventData", "applyBatch failed", e);
            return;
        }
        long eventId = eventData.eventId;
        // A new event has no id yet; the insert is the first operation of the batch.
        if (eventId == -1 && results.length > 0 && results[0].uri != null) {
            eventId = ContentUris.parseId(results[0].uri);
        }
        if (sendUpdate && HtcUtils.isHTCExchangeEvent(eventData.getAccountType())) {
            eventData.setEditEventToSyncEAS(eventData.getAccount(), eventId);
        }
    }
}
