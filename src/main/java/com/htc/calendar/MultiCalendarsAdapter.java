/*
 * Binds calendar rows to a checkbox layout and tracks each calendar's checked state in a static
 * map and counter shared by every instance, so selections persist across adapters and cursor
 * swaps. The map is seeded from the cursor in changeCursor and bindView and changed by row toggles
 * and check-all. It is written to the calendar provider only when saveAllCalendars posts to the
 * handler, which starts a background thread for the batch update and then posts a widget
 * broadcast. changeCursor also closes each replaced cursor on a shared background looper thread.
 * Cursor columns are read by position: 0 id, 1 display name, 2 color, 3 selected.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Calendar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.htc.widget.SimpleHtcListItemSeparable;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiCalendarsAdapter extends ResourceCursorAdapter {
    private static final String TAG = "MultiCalendarsAdapter";
    private static final boolean DEBUG = true;
    private final Resources mResources;
    private final ContentResolver mResolver;
    private final ContentValues mValues = new ContentValues();
    /**
     * Static, so this count and the map below are shared by all instances and outlive any one
     * adapter.
     */
    private static int  mCheckedNum = 0;
    private static SyncedHashMap mSelected = new SyncedHashMap();
    private ManageCalendarsActivity mParentActivity;
    private static final int UPDATE_ALL_CALENDAR = 1;
    private static final int NOTIFY_CAL_WIDGET = 2;
    /**
     * Fetched at field initialization, so constructing the first adapter starts the shared
     * background thread.
     */
    private Handler mBackGroundHandler = BackGroundHandler.getInstance();
    
    public MultiCalendarsAdapter(Context context, int textViewResourceId) {
      // Starts with no cursor; rows appear only after changeCursor supplies one.
      super(context, textViewResourceId, null);
      mResources = context.getResources();
      mResolver = context.getContentResolver();
    }
    
    /**
     * Must be called before a save that closes the dialog; the cast fails for any other activity
     * type.
     */
    public void setParentActivity(Activity parentActivity) {
        mParentActivity = (ManageCalendarsActivity) parentActivity;
    }
    
    private class UpdateAllCalendarThread extends Thread {
        boolean bNeedCloseDialog;
      public UpdateAllCalendarThread(boolean bNeedCloseDialog) {
         this.bNeedCloseDialog = bNeedCloseDialog;
      }

      @Override
      public void run() {
          try {
              Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
              msg_update_all_calendars(bNeedCloseDialog);
          } catch (Exception e) {
            Log.e(TAG, "UpdateAllCalendarThread failed", e);
          }
      }
  }
    
    /**
     * Builds one update per map entry that sets only the "selected" column and applies them
     * together in the calendar authority; for example, {3=true, 5=false} gives selected=1 for
     * calendar 3 and selected=0 for calendar 5. Because the map is static, calendars bound from
     * earlier cursors are written as well.
     */
    private void msg_update_all_calendars(boolean bNeedCloseDialog) {
       Iterator iter = mSelected.keySet().iterator();
       Log.i(TAG, "all calendars, mSelected size: " + mSelected.size());
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        while (iter.hasNext()) {
           Long id = (Long)iter.next();
           boolean checked = (Boolean) mSelected.get(id);
  
           Uri uri = ContentUris.withAppendedId(Calendar.Calendars.CONTENT_URI, id);
           // Reused across iterations; clearing it keeps each update limited to "selected".
           mValues.clear();
           mValues.put("selected", checked ? 1 : 0);
           ContentProviderOperation.Builder b =
               ContentProviderOperation.newUpdate(uri)
                   .withValues(mValues);
           ops.add(b.build());
        }
        // Failures are logged and ignored; the widget notice and dialog close still follow.
        try {
           mResolver.applyBatch("com.android.calendar", ops);
        } catch (RemoteException e) {
           // Ignore
           Log.w(TAG, "Ignoring unexpected remote exception", e);
        } catch (OperationApplicationException e) {
           // Ignore
           Log.w(TAG, "Ignoring unexpected exception", e);
        }
        Message msgNotifyCalWidget =  mHandler.obtainMessage(NOTIFY_CAL_WIDGET);
        mHandler.sendMessage(msgNotifyCalWidget);
        
        if (bNeedCloseDialog) {
            mParentActivity.dismissProgressDialog();
        }
     }
    
    private void msg_send_to_calendar_widget() {
        Intent intent = new Intent("action.calendars.picker.changed");
        // mContext is the context held by the CursorAdapter base class.
        mContext.sendBroadcast(intent);
     }
  
    
   /**
    * Bound to the looper of the thread that constructs the adapter. An UPDATE_ALL_CALENDAR message
    * with arg1 of 1 asks the worker to close the progress dialog when it is done.
    */
   private Handler mHandler = new Handler(){
   public void handleMessage(android.os.Message msg) {
      if (msg.what == UPDATE_ALL_CALENDAR) {
         int nNeedCloseDialog = msg.arg1;
         boolean bNeedCloseDialog = (nNeedCloseDialog==1) ? true : false;
         Thread thrd = new UpdateAllCalendarThread(bNeedCloseDialog);
         thrd.start();
      } else if (msg.what == NOTIFY_CAL_WIDGET) {
         msg_send_to_calendar_widget();
      }
   }
   };
    
    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // Inflates the layout resource id given to the constructor.
        View view = super.newView(context, cursor, parent);
        // allocate a view Holder.
        SimpleHtcListItemSeparable tag =  new SimpleHtcListItemSeparable("item");
        view.setTag(tag);
        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Fixed positions, so the cursor's projection must list id, display name, color and
        // selected in this order.
        final int _ID_INDEX = 0;
        final int DISPLAY_NAME_INDEX = 1;
        final int COLOR_INDEX = 2;
        final int SELECTED_INDEX = 3;
        
        long calendarId = cursor.getLong(_ID_INDEX);
        String calendarName = cursor.getString(DISPLAY_NAME_INDEX);
        int calendarColor = cursor.getInt(COLOR_INDEX);

        Drawable d = Utils.getColorChip(calendarColor);
        view.findViewById(R.id.color).setBackgroundDrawable(d);

        ((TextView)view.findViewById(R.id.header_label)).setText(calendarName);
        
        boolean checked = false;
        // Cached state wins over the cursor so unsaved toggles survive rebinding. An id not seen
        // before is cached from the cursor and counted if checked.
        if (mSelected.containsKey(calendarId)) {
           checked = (Boolean) mSelected.get(calendarId);
        } else {
          checked = cursor.getInt(SELECTED_INDEX) == 1;
            if (checked) {
              mSelected.put(calendarId, true);
              mCheckedNum++;
            } else {
              mSelected.put(calendarId, false);
            }
        }
        CheckBox iv = (CheckBox) view.findViewById(R.id.checkbox);
        iv.setChecked(checked);
        iv.setVisibility(View.VISIBLE);
        iv.setTag(calendarId);
       // setIntoCalendarDB reads the calendar id back from this tag when a row is clicked.
       SimpleHtcListItemSeparable ss = (SimpleHtcListItemSeparable)view.getTag();
       ss.setId(calendarId);
       view.setTag(ss);
    }
    
    /**
     * Fills the map only while it is empty, so once any selection is cached, later cursors leave
     * it untouched. Rewinds first so every row is visited.
     */
    private void initListData(Cursor cursor) {
        if (cursor == null) {
           return;
        }
        cursor.moveToPosition(-1);
        if (!mSelected.isEmpty()) {
           return;
        }
        while (cursor.moveToNext()) {
           long id = cursor.getLong(0);
           boolean checked = cursor.getInt(3) == 1;
           if (checked) {
              mSelected.put(id, true);
              mCheckedNum++;
           } else {
              mSelected.put(id, false);
           }
        }
    }
    
    /**
     * Flips the cached state of the clicked row's calendar, updates the checkbox and changes the
     * counter by one, then returns the new state without touching the provider. The id must
     * already be in the map, which bindView ensures for every bound row.
     */
    public boolean setIntoCalendarDB(View v) {
        SimpleHtcListItemSeparable tag =  (SimpleHtcListItemSeparable)v.getTag();
        long calendarId = tag.getId();
        boolean checked = (Boolean) mSelected.get(calendarId);
        if (!checked) checked = true; else checked =  false;

        if (mSelected.containsKey(calendarId)) {
           mSelected.remove(calendarId);
        } 
        if (checked) {
           mSelected.put(calendarId, true);
           mCheckedNum++;
        } else {
           mSelected.put(calendarId, false);
           mCheckedNum--;
        }
        CheckBox chkBox = (CheckBox) v.findViewById(R.id.checkbox);
        chkBox.setChecked(checked);
        return checked;
    }
    
    public void checkAllCalendars(boolean checked) {
        Iterator iter = mSelected.keySet().iterator();
        while (iter.hasNext()) {
            Long id = (Long)iter.next();
            mSelected.put(id, checked ? true:false);
        }
        // Set from the current row count rather than the map size, since the map can hold ids from
        // earlier cursors.
        mCheckedNum = checked ? getCount() : 0;
    }
    
    public void saveAllCalendars(boolean bNeedCloseProgressDialog) {
        Message msg = mHandler.obtainMessage(UPDATE_ALL_CALENDAR, bNeedCloseProgressDialog? 1 : 0, 0);
        mHandler.sendMessage(msg);
     }

    public boolean isAllCalendarsChecked() {
        return mCheckedNum == getCount();
    }
    
    /**
     * Lazily creates one HandlerThread looper and one handler, both static and shared by all
     * adapters, for closing old cursors.
     */
    static private class BackGroundHandler extends Handler {
        static private Looper sLooper = null;
        static private Looper getBackGroundLooper() {
           if (sLooper == null) {
               HandlerThread ht = new HandlerThread("BackGroundHandler");
               ht.start();
               sLooper = ht.getLooper(); 
           }
           return sLooper;
        }
        static private Handler mHandler = null;
        static public Handler getInstance() {
           // Double-checked so that concurrent first calls create a single handler;
           // getBackGroundLooper is only reached inside the lock.
           if (mHandler == null) {
              synchronized (BackGroundHandler.class) {
                  if (mHandler == null) {
                      mHandler = new BackGroundHandler(getBackGroundLooper());
                  }
              }
           }
           return mHandler;
        }
        public BackGroundHandler(Looper looper) {
         super(looper);
      }
    }
    
    @Override
    public void changeCursor(final Cursor cursor) {
       if (cursor != mCursor) {
          if (mCursor != null) {
             mCursor.unregisterContentObserver(mChangeObserver);
           mCursor.unregisterDataSetObserver(mDataSetObserver);
           // Captured in a final local because mCursor is reassigned before the posted close runs.
           final Cursor tmp_cursor = mCursor;
           
           // close the old cursor off the UI thread
           mBackGroundHandler.post(new Runnable() {

            @Override
            public void run() {
               // Skips a cursor that was already closed elsewhere before this task ran.
               if (!tmp_cursor.isClosed()) {
                  tmp_cursor.close();
               }
            }
          });
          }
          mCursor = cursor;
          initListData(mCursor);
          if (cursor != null) {
             cursor.registerContentObserver(mChangeObserver);
             cursor.registerDataSetObserver(mDataSetObserver);
             mRowIDColumn = cursor.getColumnIndexOrThrow("_id");
             mDataValid = true;
             // notify the observers about the new cursor
             notifyDataSetChanged();
          } else {
             mRowIDColumn = -1;
             mDataValid = false;
             // notify the observers about the lack of a data set
             notifyDataSetInvalidated();
          }
       }
    }
}
