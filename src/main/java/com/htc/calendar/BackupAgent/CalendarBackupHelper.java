/*
 * Backs up the events of calendar id 1 as a single vCalendar text entity under the key
 * "Calendar_PC_Event", followed by an entity that holds the event count. On restore it reads only
 * that vCalendar entity, picks a charset from its CHARSET tag and imports the events back into
 * calendar 1 through HtcCalendarManager. The Context is held through a weak reference, and both
 * paths log and return if it has been cleared. No state file is read or written, so every backup
 * writes the full data set.
 */
package com.htc.calendar.BackupAgent;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.Context;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.provider.CalendarContract;
import android.util.Log;

import com.htc.calendar.CalendarBackupConstants;
import com.htc.calendar.HtcUtils;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar.HtcVCalendar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

class CalendarBackupHelper implements BackupHelper {
    private static final String TAG = CalendarBackupHelper.class.getSimpleName();
    
    /**
     * A weak reference keeps this helper from holding the Context alive; backup and restore both
     * check get() for null before using it.
     */
    private WeakReference contextRef = null;
    
    public CalendarBackupHelper(Context context)
    {
        this.contextRef = new WeakReference(context);
    }

    @Override
    public void performBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState)
    {
        // oldState is ignored, so every backup rewrites all events whether or not anything has
        // changed.
        writeBackup(data);
    }

    @Override
    public void restoreEntity(BackupDataInputStream data)
    {
        Context context = null;
        Cursor cursor = null;

        String key = data.getKey();
        Log.d(TAG, "got entity '" + key + "' size=" + data.size());
        // Any other key is skipped, including "amount_for_frisbee", which writeBackup writes as
        // well.
        if(!"Calendar_PC_Event".equals(key))
        {
            return;
        }

        // The buffer is sized to the entity and filled by a single read; if that read returns 0 or
        // less, nothing is imported.
        byte[] vCalBytes = new byte[data.size()];
        try
        {
            int numBytesRead = data.read(vCalBytes, 0, data.size());
            if (numBytesRead > 0)
            {
                // The bytes are first decoded with the platform default charset only to look for a
                // CHARSET= tag, then decoded a second time with the charset that was detected.
                String vCalStream = new String(vCalBytes, detectCharset(new String(vCalBytes)));

                context = (Context)contextRef.get();
                if(context == null)
                {
                    Log.d(TAG, " restoreEntity() - context is null ");
                    return;
                }
                
                HtcCalendarManager manager = HtcCalendarManager.getInstance(context);
                try
                {
                    // The existing events of calendar 1, with sync_data7 and _ID, are handed to
                    // the import, and the cursor is closed in the finally block whether or not the
                    // import succeeds.
                    cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{"sync_data7", CalendarContract.Events._ID}, "calendar_id = 1", null, null);
                    // Events are imported into calendar id 1; the returned count is only logged.
                    int eventImportedNum = manager.importCalendarOnBackground(context.getContentResolver(), 1L, vCalStream, null, cursor, 1);
                    Log.v(TAG, "restore events num:"+eventImportedNum);
                }
                catch (Exception e)
                {
                    // An import failure is logged and the entity is dropped; nothing is rethrown
                    // to the backup framework.
                    Log.e(TAG, "Can't import this vcs");
                    e.printStackTrace();
                }
                finally
                {
                    if(cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "onrestore failed : IOException : "+e.toString());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Can't import this vcs:");
            e.printStackTrace();
        }
    }

    /**
     * No state is written, which matches performBackup ignoring oldState.
     */
    @Override
    public void writeNewStateDescription(ParcelFileDescriptor newState)
    {
    }
    
    /**
     * The tags are checked in the order GB2312, BIG5, Shift_JIS, and the first match wins; the
     * match is case-sensitive, so "charset=big5" falls through to UTF-8.
     */
    private String detectCharset(String vStream)
    {
        if(vStream.indexOf("CHARSET=GB2312") != -1)
        {
            return "GB2312";
        }
        else if(vStream.indexOf("CHARSET=BIG5") != -1)
        {
            return "BIG5";
        }
        else if(vStream.indexOf("CHARSET=Shift_JIS") != -1)
        {
            return "Shift_JIS";
        }
        else
        {
            return "UTF-8";
        }
    }
    
    private void writeBackup(BackupDataOutput data)
    {
        Context context = null;
        Cursor backupCursor = null;
        
        context = (Context)contextRef.get();
        if(context == null)
        {
            Log.v(TAG, "context is null");
            return;
        }

        try
        {
            // Uses the same "calendar_id = 1" selection that restoreEntity uses, so what is backed
            // up and what is restored cover the same calendar.
            String[] projection = CalendarBackupConstants.getBackupEventProjection();
            backupCursor = context.getContentResolver().query(
                    CalendarContract.Events.CONTENT_URI, projection, "calendar_id = 1", null, null);
            if(backupCursor == null){
                Log.v(TAG, "cusor is null");
                return;
            }

            HtcVCalendar vCalendar = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // With no rows, not even the header and tail are written, so the stream stays empty
            // and no entity is written.
            if(backupCursor.moveToFirst())
            {
                byte[] header = HtcUtils.getVHeader().getBytes();
                outputStream.write(header, 0, header.length);
                do
                {
                    // A fresh HtcVCalendar is built for each row, and that row's VEVENT text is
                    // appended between the shared header and tail; getBytes uses the platform
                    // default charset.
                    vCalendar = new HtcVCalendar();
                    String vEvent = vCalendar.buildVCalendarFromCursor(context, backupCursor).getVEvent();
                    byte[] bytes = vEvent.getBytes();
                    outputStream.write(bytes, 0, bytes.length);
                }
                while(backupCursor.moveToNext());
                
                byte[] end = HtcUtils.getVTail().getBytes();
                outputStream.write(end, 0, end.length);
            }

            // Both entities are written only when there is vCalendar data and an output to write
            // it to.
            if(outputStream.size() > 0 && data != null)
            {
                byte[] vCalBytes = outputStream.toByteArray();
                data.writeEntityHeader("Calendar_PC_Event", vCalBytes.length);
                data.writeEntityData(vCalBytes, vCalBytes.length);

                Log.v(TAG, "backup length:"+vCalBytes.length);
                
                // --EXTRA-- For Frisbee
                byte[] countData = String.valueOf(backupCursor.getCount()).getBytes();
                // The count is the cursor's row count written as decimal text; for example, 12
                // events become the two bytes of "12".
                data.writeEntityHeader("amount_for_frisbee", countData.length);
                data.writeEntityData(countData, countData.length);
                // --EXTRA-- For Frisbee
            }

            outputStream.close();
        }
        catch (Exception e)
        {
            // The cursor state is logged only to help diagnose the failure; the exception is
            // swallowed, and the cursor is still closed in the finally block.
            if(backupCursor == null)
                Log.d(TAG, "cursor is null");
            else if(backupCursor.isClosed())
                Log.d(TAG, "cursor is closed");
            else
                Log.d(TAG, "cursor size: "+backupCursor.getCount());
            e.printStackTrace();
        }
        finally
        {
            if(backupCursor != null)
                backupCursor.close();
        }
    }
}
