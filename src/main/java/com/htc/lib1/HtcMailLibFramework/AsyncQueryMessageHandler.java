/*
 * Runs message queries on the content resolver in the background and hands the results to an
 * IMailMessageListener. Callers start either a lookup of one message by id or a query with a
 * free-form where clause. When the query finishes, onQueryComplete builds one MailMessage per
 * cursor row and passes each to onMessageRetrieved. It then reports a result code through
 * onMessageRetrieveResult: 0 when at least one row was delivered, and 1 when the cursor was null
 * or empty. A non-null cursor is closed on every path.
 */
package com.htc.lib1.HtcMailLibFramework;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class AsyncQueryMessageHandler extends AsyncQueryHandler{
    private static final boolean debug = MailManager.MAIL_OBJ_DEBUG; 
    private Context context = null;
    private IMailMessageListener listener = null;
    
    
    public AsyncQueryMessageHandler(Context context, IMailMessageListener list) {
        super(context.getContentResolver());
        this.context = context;
        this.listener = list;
    }

    /**
     * The message id doubles as the query token and is cast to int, which keeps only its low 32
     * bits; for example, id 42 comes back in onMessageRetrieveResult as token 42.
     */
    public void startQuery(long messageId) {
        if (debug) { Log.i("AsyncQueryMessageHandler","startQuery> by messageId: " + messageId); }
        
        startQuery((int) messageId, null, MailUtils.sMessagesURI, MailUtils.sMAIL_PROJECTION, "_id=" + Long.toString(messageId), null, null);
    }
    
    public void startQuery(String whereCondition) {
        if (debug) { Log.i("AsyncQueryMessageHandler","startQuery> by whereCondition: " + whereCondition); }
        
        // Token -1 marks a where-clause query, and the rows come back newest first by
        // _internaldate.
        startQuery(-1, null, MailUtils.sMessagesURI, MailUtils.sMAIL_PROJECTION, whereCondition, null, "_internaldate DESC");
    }
    
    /**
     * Splits a comma-separated address field into its pieces and returns null for a null field.
     * SimpleStringSplitter does not trim the pieces, so "a@x, b@y" gives "a@x" and " b@y", and an
     * empty string gives an empty list.
     */
    private ArrayList splitToList(final String source) {
        ArrayList list = null;
        if (null == source) {
            return list;
        }
        
        char splitChar = ',';
        TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(splitChar);
        list = new ArrayList();
        splitter.setString(source);
        for(final String each: splitter) {
            list.add(each);
        };
        return list;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, final Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        
        // With no listener, it closes the cursor and returns before the try.
        if (null == listener) {
            if (debug) { Log.i("AsyncQueryMessageHandler","onQueryComplete> MailMessageListener is null"); }
            if (null != cursor) {
                cursor.close();
            }
            return;
        }
        
        // A null cursor is reported with result code 1, the same code as an empty result.
        if(null == cursor) {
            if (debug) { Log.i("AsyncQueryMessageHandler","onQueryComplete> cursor is null"); }
            listener.onMessageRetrieveResult(token, 1);
            return;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    // Any missing column makes getColumnIndexOrThrow throw, and the finally block
                    // still closes the cursor. Only a _read value of exactly 1 counts as read.
                    MailMessage message = new MailMessage(
                            context, 
                            cursor.getLong(cursor.getColumnIndexOrThrow("_account")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("_mailboxId")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("_from")),
                            cursor.getString(cursor.getColumnIndexOrThrow("_fromEmail")),
                            splitToList(cursor.getString(cursor.getColumnIndexOrThrow("_to"))),
                            splitToList(cursor.getString(cursor.getColumnIndexOrThrow("_cc"))),
                            splitToList(cursor.getString(cursor.getColumnIndexOrThrow("_bcc"))),
                            cursor.getString(cursor.getColumnIndexOrThrow("_subjtype")),
                            cursor.getString(cursor.getColumnIndexOrThrow("_subject")),
                            null,
                            (1 == cursor.getInt(cursor.getColumnIndexOrThrow("_read")))? true: false,
                            cursor.getInt(cursor.getColumnIndexOrThrow("_flags")), 
                            cursor.getInt(cursor.getColumnIndexOrThrow("_importance")), 
                            cursor.getInt(cursor.getColumnIndexOrThrow("_messagesize")), 
                            cursor.getInt(cursor.getColumnIndexOrThrow("_incAttachment")), 
                            new Date(cursor.getLong(cursor.getColumnIndexOrThrow("_internaldate")))
                            );
                    listener.onMessageRetrieved(message);
                    if (debug) { Log.i("AsyncQueryMessageHandler","onQueryComplete< found message and callback."); }
                }while(cursor.moveToNext());
                // Code 0 is sent only after every row has been delivered to onMessageRetrieved.
                listener.onMessageRetrieveResult(token, 0);
            }
            else {
                listener.onMessageRetrieveResult(token, 1);
            }
        }finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
}
