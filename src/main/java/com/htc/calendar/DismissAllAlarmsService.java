/*
 * Marks calendar alerts as dismissed in two passes, then broadcasts a request that carries the
 * package name. Each pass queries the alerts-by-instance URI, builds one update per returned row
 * that sets state to 2, closes the cursor and applies the updates as a single batch. The first
 * pass selects rows whose state is 1 and the second rows whose minutes is 0. A null cursor or a
 * caught batch exception is logged, and the next step still runs.
 */
package com.htc.calendar;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Calendar;
import android.util.Log;

import java.util.ArrayList;

public class DismissAllAlarmsService extends IntentService {
    private static final boolean DEBUG = false;
    private static final String TAG = "DismissAllAlarmsService";

    /**
     * Only the _id column is read; state is fetched but not used.
     */
    private static final String[] PROJECTION = new String[] {
        "_id", // 0
        "state", // 1
    };

    // The indices for the projection array above.
    private static final int COLUMN_INDEX_ID = 0;
    private static final int COLUMN_INDEX_STATE = 1;
    public DismissAllAlarmsService() {
        // The name passed to super labels the service's worker thread.
        super("DismissAllAlarmsService");
    }

    /**
     * IntentService could not be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * IntentService runs this on its worker thread, so the blocking queries and batch updates stay
     * off the main thread.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        // dismiss all fired alerts
        Uri uri = Uri.withAppendedPath(Calendar.CalendarAlerts.CONTENT_URI_BY_INSTANCE, "0");
        String selection;
        //get the alert cursor
        ContentResolver resolver = getContentResolver();
        Cursor cursor;
        // state 1 is fired
        selection = "state=1";
        // build operations
        cursor  = resolver.query(uri, PROJECTION, selection, null, null);

        // When the cursor is null this pass is skipped, but the second pass and the broadcast
        // still run.
        if (cursor != null) {
            Log.d(TAG, "STATE = fired :: count: " + cursor.getCount());

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // Moving to position -1 makes the first moveToNext visit row 0.
            cursor.moveToPosition(-1);

            while(cursor.moveToNext()) {
                // For example, alert id 17 becomes an update on CalendarAlerts.CONTENT_URI with 17
                // appended, setting state to 2.
                long calendarAlertID = cursor.getLong(COLUMN_INDEX_ID);
                Log.d(TAG, "calendarAlertID: " + calendarAlertID);

                // state 2 is dismissed
                Uri calendarAlertUri = ContentUris.withAppendedId(Calendar.CalendarAlerts.CONTENT_URI, calendarAlertID);
                ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(calendarAlertUri)
                        .withValue("state", 2);
                ops.add(b.build());

                Log.d(TAG, "calendarAlertUri: " + calendarAlertUri);
            }

            // The cursor is closed before the batch is applied; each operation holds only its URI
            // and new value, not cursor data.
            if (!cursor.isClosed()) {
                cursor.close();
            }

            try {
                // With no fired alerts the list is empty. Only RemoteException,
                // OperationApplicationException and SQLiteDiskIOException are caught and logged,
                // and other exceptions propagate.
                getContentResolver().applyBatch(Calendar.AUTHORITY, ops);
            } catch (RemoteException e) {
                Log.w(TAG, "Ignoring unexpected remote exception", e);
            } catch (OperationApplicationException e) {
                Log.w(TAG, "Ignoring unexpected exception", e);
            } catch (SQLiteDiskIOException sde) {
                Log.w(TAG, "Ignoring unexpected SQLiteDiskIOException", sde);
            }
        } else {
            Log.w(TAG, "STATE = fired cursor is null");
        }

         // dismiss alerts with zero reminder minutes
         selection = "minutes=0";

         resolver = getContentResolver();
         // Reuses the instance URI from the first pass but filters on minutes=0, so an alert
         // already dismissed by the first pass can be updated again.
         cursor  = resolver.query(uri, PROJECTION, selection, null, null);


         if (cursor != null) {
            Log.d(TAG, "STATE = 0 ::  = fired :: count: " + cursor.getCount());

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            cursor.moveToPosition(-1);

            // As in the first pass, every matching row gets its own update that sets state to 2.
            while(cursor.moveToNext()) {
                long calendarAlertID = cursor.getLong(COLUMN_INDEX_ID);
                Log.d(TAG, "calendarAlertID: " + calendarAlertID);

                //update calendar alert database
                Uri calendarAlertUri = ContentUris.withAppendedId(Calendar.CalendarAlerts.CONTENT_URI, calendarAlertID);
                ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(calendarAlertUri)
                        .withValue("state", 2);
                ops.add(b.build());

                Log.d(TAG, "calendarAlertUri: " + calendarAlertUri);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            // Uses the same three caught exception types as the first batch.
            try {
                getContentResolver().applyBatch(Calendar.AUTHORITY, ops);
            } catch (RemoteException e) {
                Log.w(TAG, "Ignoring unexpected remote exception", e);
            } catch (OperationApplicationException e) {
                Log.w(TAG, "Ignoring unexpected exception", e);
            } catch (SQLiteDiskIOException sde) {
                Log.w(TAG, "Ignoring unexpected SQLiteDiskIOException", sde);
            }
        } else {
            Log.w(TAG, "STATE = 0 cursor is null");
        }


        // Sent after both passes whatever their outcome, with PKG_NAME set to this application's
        // package name.
        Intent intent_remove_pending = new Intent("Intent.action.remove.pendings");
        intent_remove_pending.putExtra("PKG_NAME", "com.htc.calendar");
        sendBroadcast(intent_remove_pending);

        stopSelf();
    }
}
