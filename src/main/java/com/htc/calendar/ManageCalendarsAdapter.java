/*
 * Shows each calendar row from a cursor with a color chip, name and checkbox, and keeps each
 * calendar's checked state in an in-memory map keyed by calendar id, seeded from the cursor's
 * "selected" column. Toggles and check-all calls change only that map and a checked counter;
 * nothing reaches the provider until saveAllCalendars posts a message to the handler. The handler
 * then starts a background thread that writes every map entry back as one batch. When the batch is
 * done, the thread posts a second message so the widget broadcast is sent from the handler's
 * thread, and it can also close the parent's progress dialog.
 */
package com.htc.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.provider.Calendar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ManageCalendarsAdapter extends CursorAdapter {
    private static final String TAG = "ManageCalendars";
    private static final boolean DEBUG = true;
    private final LayoutInflater mInflater;
    private final ContentResolver mResolver;
    private final ContentValues mValues = new ContentValues();
    /**
     * Number of map entries currently true. isAllCalendarsChecked compares it with getCount, so
     * every path that flips an entry must adjust it too.
     */
    private int mCheckedNum = 0;
    /**
     * Calendar id to checked state. bindView reads this before the cursor, so unsaved toggles
     * survive row rebinding and scrolling.
     */
    private HashMap<Long, Boolean> mSelected = new HashMap<Long, Boolean>();
    private Context mContext;
    private ManageCalendarsActivity mParentActivity;
    private static final int UPDATE_ALL_CALENDAR = 1;
    private static final int NOTIFY_CAL_WIDGET = 2;

    public ManageCalendarsAdapter(Context context, Cursor cursor, ManageCalendarsActivity parentActivity) {
      super(context, cursor);
      mInflater = (LayoutInflater) context.getSystemService(
              Context.LAYOUT_INFLATER_SERVICE);
      mResolver = context.getContentResolver();
      mContext = context;
      mParentActivity = parentActivity;
      initListData(cursor);
    }
    
    /**
     * Runs the provider batch off the handler's thread so that thread is not held up by the write.
     */
    private class UpdateAllCalendarThread extends Thread {
        boolean bNeedCloseDialog;
      public UpdateAllCalendarThread(boolean bNeedCloseDialog) {
         this.bNeedCloseDialog = bNeedCloseDialog;
      }

      @Override
      public void run() {
          try {
              // Lowers this thread's priority so the batch write competes less with UI work.
              Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
              msg_update_all_calendars(bNeedCloseDialog);
          } catch (Exception e) {
            Log.e(TAG, "UpdateAllCalendarThread failed", e);
          }
      }
  }
    
    /**
     * Builds one update per map entry, setting only the "selected" column to 1 or 0 on that
     * calendar's row, and applies them together in the calendar authority. For example, a map
     * {3=true, 5=false} yields two updates: calendar 3 gets selected=1 and calendar 5 gets
     * selected=0.
     */
    private void msg_update_all_calendars(boolean bNeedCloseDialog) {
       Iterator iter = mSelected.keySet().iterator();
       Log.i(TAG, "all calendars, mSelected size: " + mSelected.size());
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        while (iter.hasNext()) {
           Long id = (Long)iter.next();
           boolean checked = mSelected.get(id);
  
           Uri uri = ContentUris.withAppendedId(Calendar.Calendars.CONTENT_URI, id);
           // mValues is shared across iterations, so clearing it keeps each update to the single
           // "selected" value.
           mValues.clear();
           mValues.put("selected", checked ? 1 : 0);
           ContentProviderOperation.Builder b =
               ContentProviderOperation.newUpdate(uri)
                   .withValues(mValues);
           ops.add(b.build());
        }
        // Batch failures are logged and dropped; the widget broadcast and dialog close below still
        // run.
        try {
           mResolver.applyBatch("com.android.calendar", ops);
        } catch (RemoteException e) {
           // Ignore
           Log.w(TAG, "Ignoring unexpected remote exception", e);
        } catch (OperationApplicationException e) {
           // Ignore
           Log.w(TAG, "Ignoring unexpected exception", e);
        }
        // Posting rather than broadcasting here moves the broadcast back onto the handler's
        // thread.
        Message msgNotifyCalWidget =  mHandler.obtainMessage(NOTIFY_CAL_WIDGET);
        mHandler.sendMessage(msgNotifyCalWidget);
        
        // When true, mParentActivity must be set; the dismiss call is made from this background
        // thread.
        if (bNeedCloseDialog) {
            mParentActivity.dismissProgressDialog();
        }
     }
    
    private void msg_send_to_calendar_widget() {
        Intent intent = new Intent("action.calendars.picker.changed");
        mContext.sendBroadcast(intent);
     }
    
   /**
    * Created without a Looper, so it runs on the looper of the thread that constructs the adapter.
    * An UPDATE_ALL_CALENDAR message with arg1 of 1 asks for the progress dialog to be closed when
    * the save finishes; NOTIFY_CAL_WIDGET sends the broadcast.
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
    
    /**
     * Rewinds to before the first row so the loop visits every row, and throws if "_id" or
     * "selected" is missing. Each row adds one map entry, and only rows whose selected value is
     * exactly 1 count as checked.
     */
    public void initListData(Cursor cursor) {
        final int idColumn = cursor.getColumnIndexOrThrow("_id");
        final int selectedColumn = cursor.getColumnIndexOrThrow("selected");
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
             long id = cursor.getLong(idColumn);
           boolean checked = cursor.getInt(selectedColumn) == 1;
           if (checked) {
              mSelected.put(id, true);
              mCheckedNum++;
           } else {
              mSelected.put(id, false);
           }
        }
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return mInflater.inflate(R.layout.select_calendar_item, parent, false);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final int idColumn = cursor.getColumnIndexOrThrow("_id");
        final int nameColumn = cursor.getColumnIndexOrThrow("displayName");
        final int selectedColumn = cursor.getColumnIndexOrThrow("selected");
        final int colorColumn = cursor.getColumnIndexOrThrow("color");

        int color = cursor.getInt(colorColumn);
        Drawable d = Utils.getColorChip(color);
        view.findViewById(R.id.color).setBackgroundDrawable(d);

        ((TextView)view.findViewById(R.id.header_label)).setText(cursor.getString(nameColumn));
     long id = cursor.getLong(idColumn);
     boolean checked = false;
     // Map state wins. The cursor value is used only the first time an id is seen, and it is then
     // cached and counted.
     if (mSelected.containsKey(id))
     {
         checked = mSelected.get(id);
     }
     else
     {
       checked = cursor.getInt(selectedColumn) == 1;
         if (checked) {
           mSelected.put(id, true);
           mCheckedNum++;
         } else {
           mSelected.put(id, false);
         }

     }
     CheckBox iv = (CheckBox) view.findViewById(R.id.checkbox);
         iv.setChecked(checked);
        iv.setVisibility(View.VISIBLE);
        // Both the checkbox and the row carry the id so setIntoCalendarDB can recover it from the
        // clicked row.
        iv.setTag(id);
        view.setTag(id);
    }
    
    /**
     * Flips the map entry for the row's id and the checkbox, adjusts mCheckedNum by one, and
     * returns the new state; nothing is written to the provider here. The view's tag must be the
     * id set in bindView, and that id must already be in the map.
     */
    public boolean setIntoCalendarDB(View v) {
        long id = Long.valueOf(v.getTag().toString());
        boolean checked = mSelected.get(id);
        if (!checked) checked = true; else checked =  false;

        if (checked) {
           mSelected.put(id, true);
           mCheckedNum++;
        } else {
           mSelected.put(id, false);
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
        // The counter is set from the adapter's row count rather than from the map size.
        mCheckedNum = checked ? getCount() : 0;
    }
    
    /**
     * Only queues the save; the write itself happens later on UpdateAllCalendarThread.
     */
    public void saveAllCalendars(boolean bNeedCloseProgressDialog) {
        Message msg = mHandler.obtainMessage(UPDATE_ALL_CALENDAR, bNeedCloseProgressDialog? 1 : 0, 0);
        mHandler.sendMessage(msg);
     }

    public boolean isAllCalendarsChecked() {
        return mCheckedNum == getCount();
    }
}
