/*
 * Collects the cursors from asynchronous queries for an InstanceByDayUriQuery and signals the
 * query after each result. Tokens 0 and 2 both store their cursor in mHEPCursor and set
 * mIsHEPDataReady, while token 1 stores mJoinCursor and sets mIsEventDataReady. Token 2 also
 * gathers the event_id of every row into a comma-separated list and passes it to
 * replaceEventIdPlaceHolder. Each of the three branches calls tryToSendMessge in a finally block,
 * so the query is signalled even when the cursor is null or an exception occurs.
 */
package com.htc.calendar.utils;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

class InstanceQueryHandler extends AsyncQueryHandler {
    final HTCDataAsyncQuery.InstanceByDayUriQuery query;

    public InstanceQueryHandler(HTCDataAsyncQuery.InstanceByDayUriQuery query, ContentResolver cr) {
        super(cr);
        this.query = query;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);

        switch (token) {
            case 0:
                try {
                    if (cursor != null) {
                        int nCnt = cursor.getCount();
                        Log.v(HTCDataAsyncQuery.TAG,
                                "QUERY_HEP_QUERY nCnt is :"
                                        + nCnt);
                    } else {
                        Log.v(HTCDataAsyncQuery.TAG, "QUERY_HEP_QUERY cursor is null");
                    }
                    // Only a non-null cursor is stored. It then belongs to the query object, so
                    // this handler does not close it on success.
                    if(cursor != null) {
                        query.mHEPCursor = cursor;
                        query.mIsHEPDataReady = true;
                        Log.v(HTCDataAsyncQuery.TAG, "QUERY_HEP_QUERY set Cursor");
                    }
                } catch (Exception e) {
                    // Any exception in this block closes the cursor.
                    if (null != cursor && !cursor.isClosed() )
                        cursor.close();
                } finally {
                    // Runs for every token-0 result, whether null or not, so the query can check
                    // its ready flags after each callback.
                    query.tryToSendMessge();
                }
                break;
            case 1:
                try {
                    if (cursor != null) {
                        int nCnt = cursor.getCount();
                        Log.v(HTCDataAsyncQuery.TAG,
                                "QUERY_EVENTS_QUERY nCnt is :"
                                        + nCnt);
                    } else {
                        Log.v(HTCDataAsyncQuery.TAG, "QUERY_EVENTS_QUERY cursor is null");
                    }

                    if(cursor != null) {
                        query.mJoinCursor = cursor;
                        query.mIsEventDataReady = true;
                        Log.v(HTCDataAsyncQuery.TAG, "mIsEventDataReady is ready!!");
                    }
                } catch (Exception e) {
                    if (null != cursor && !cursor.isClosed() )
                        cursor.close();
                } finally {
                   query.tryToSendMessge();
                }
                break;
            case 2:
                try {
                    if (cursor != null) {
                        int nCnt = cursor.getCount();
                        Log.v(HTCDataAsyncQuery.TAG,
                                "QUERY_INSTNCES_QUERY  nCnt is :"
                                        + nCnt);
                    } else {
                        Log.v(HTCDataAsyncQuery.TAG, "QUERY_INSTNCES_QUERY cursor is null");
                    }
                    if(cursor != null) {
                        query.mHEPCursor = cursor;
                        query.mIsHEPDataReady = true;
                        Log.v(HTCDataAsyncQuery.TAG, "mIsInstanceDataReady is ready");
                        // The cursor is rewound before the scan and again after it, so the stored
                        // cursor sits before its first row for the next reader.
                        cursor.moveToPosition(-1);
                        String tmp_event_id = "";
                        int tempId_int;
                        try{
                            while (cursor.moveToNext()){
                                // event_id is read as a string and then parsed. A non-numeric
                                // value throws NumberFormatException, which the inner catch logs,
                                // and the ids gathered up to that point are still used.
                                tempId_int = Integer.parseInt(cursor.getString(
                                        cursor.getColumnIndexOrThrow("event_id")));
                                Log.v(HTCDataAsyncQuery.TAG, " cursor event_id is : " + tempId_int);
                               // Example: rows with event_id 7, 7 and 12 build "7,7,12";
                               // duplicates are kept.
                               if (TextUtils.isEmpty(tmp_event_id)) {
                                   tmp_event_id += tempId_int;
                               } else {
                                   tmp_event_id += "," + tempId_int;
                               }
                                 
                            }
                            
                            cursor.moveToPosition(-1);                        
                        }catch(Exception e){
                            Log.d(HTCDataAsyncQuery.TAG," joinCursor Exception!");
                            e.printStackTrace();
                        }                                    
                        // This call is made even when the scan failed on its first row or the
                        // cursor had no rows, and in that case the list is empty.
                        query.replaceEventIdPlaceHolder(tmp_event_id);
                    }
                } catch (Exception e) {
                    if (null != cursor && !cursor.isClosed() )
                        cursor.close();
                } finally {
                    query.tryToSendMessge();
                }
                break;
            default:
                break;
        }
    }

}
