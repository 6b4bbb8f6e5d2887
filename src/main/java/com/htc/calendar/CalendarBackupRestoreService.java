/*
 * Backs up the events of calendar 1 to a vCalendar file and restores them from one, as a service
 * built on BackupRestoreBaseService. Backup queries the Events provider and writes a header, one
 * VEVENT per row and a tail. With a password, the file is built in a private "cttemp" folder and
 * then zipped into the destination. Restore reads the whole file into memory, unzipping it into
 * the same temp folder first when a password is given, then picks a charset and hands the text to
 * HtcCalendarManager's background import. Every entry point returns an integer result code, and
 * getAgentSpecificErrorString maps codes 21 to 23 to strings.
 */
package com.htc.calendar;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.Log;

import com.htc.backuprestore.sd.lib.BackupRestoreBaseService;
import com.htc.backuprestore.sd.lib.ZipUtils;
import com.htc.backuprestore.sd.lib.exception.BadPasswoardException;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar.HtcVCalendar;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CalendarBackupRestoreService extends BackupRestoreBaseService
{

    private static final String TAG = CalendarBackupRestoreService.class.getSimpleName();

    /**
     * Plain backup: the null password makes performBackup write calendar.vcs straight into
     * folderLocation/Calendar.
     */
    @Override
    public int onBackup(String folderLocation)
    {
        return performBackup(null, folderLocation);
    }

    /**
     * Zipped backup; an empty password is treated like null by TextUtils.isEmpty, so it behaves
     * exactly like onBackup.
     */
    @Override
    public int onBackupToZip(String folderLocation, String password)
    {
        return performBackup(password, folderLocation);
    }

    /**
     * Returns 0 on success, 1 on cancel, 3 or 6 on I/O errors, 4 when a file can't be opened, and
     * 21, 22 or 23 for query problems.
     */
    private int performBackup(String password, String folderLocation)
    {

        int Ret;
        Log.d(TAG, "onBackup folderPath: " + folderLocation);

        DataOutputStream out = null;
        Cursor cur = null;
        try
        {
            File file;
            String folderPath;
            String vcsFullName;
            String tempFolder = null;
            // With a password the plain file is written under the app's files dir, and only the
            // zip built from that folder is placed under folderLocation.
            if (!TextUtils.isEmpty(password))
            {
                folderPath = getFilesDir() + File.separator + "cttemp";
                tempFolder = folderPath;
                file = new File(folderPath);
            }
            else
            {
                folderPath = folderLocation + File.separator + "Calendar";
                Log.d(TAG, "password is null ");
                file = new File(folderPath);
            }
            // The mkdir result is ignored and it creates only the last level, so a missing parent
            // makes FileOutputStream fail and the method return 4.
            file.mkdir();
            vcsFullName = folderPath + File.separator + "calendar.vcs";
            Log.d(TAG, "onBackup filePath: " + vcsFullName);
            // Any earlier calendar.vcs is removed up front, so a run that finds no events does not
            // leave the previous file behind.
            deleteIfExists(vcsFullName);
            ContentResolver cr = getApplicationContext().getContentResolver();
            HtcVCalendar vcalendar;
            int total = 0;
            byte[] eventVCalendar;
            // The selection "calendar_id = 1" is the same one getBackupCount uses, so the reported
            // count matches the rows written here.
            cur = cr.query(Events.CONTENT_URI, CalendarBackupConstants.getBackupEventProjection(),"calendar_id = 1",null, null);

            if (cur == null)
            {
                Log.v(TAG, "cusor is null");
                return 21;
            }

            Log.v(TAG, "cursor.getCount():" + cur.getCount());

            // An empty result gives 23, while a non-empty cursor that cannot move to its first row
            // gives 22.
            if (cur.getCount() <= 0)
            {
                Ret = 23;
            }
            else if (!cur.moveToFirst())
            {
                Ret = 22;
            }
            else
            {
                total = cur.getCount();
                // The loop has no exit condition of its own; it stops when moveToNext returns
                // false after the last row has been written.
                for (int index = 0; ; index++)
                {
                    // Cancel is checked before each row, and returning 1 still runs the finally
                    // block, which closes the stream and cursor.
                    if (isCanceled())
                    {
                        Log.d(TAG, " user cancel ");
                        return 1; // canceled
                    }
                    vcalendar = new HtcVCalendar();
                    // A fresh HtcVCalendar is built from the cursor's current row, and only its
                    // VEVENT part is kept because the header and tail are written once each.
                    eventVCalendar = vcalendar.buildVCalendarFromCursor(getApplicationContext(), cur)
                            .getVEvent()
                            .getBytes();

                    // The stream is opened lazily on the first row so the header always precedes
                    // the first VEVENT.
                    if (out == null)
                    {
                        out = new DataOutputStream(new FileOutputStream(vcsFullName));
                        byte[] vCalNodeBytes = HtcUtils.getVHeader().getBytes();
                        out.write(vCalNodeBytes, 0, vCalNodeBytes.length);
                    }

                    {
                        out.write(eventVCalendar, 0, eventVCalendar.length);
                    }
                    // Progress counts rows, so for 3 events the calls are (1,3), (2,3) and (3,3).
                    updateProgress(index + 1, total);

                    if (cur.moveToNext() == false)
                    {
                        break;
                    }

                }

                // The tail closes the block opened by the header; out is set here because the loop
                // wrote at least one row.
                if (out != null)
                {
                    byte[] vCalNodeBytes = HtcUtils.getVTail().getBytes();
                    out.write(vCalNodeBytes, 0, vCalNodeBytes.length);
                }

                Ret = 0;
            }

            if (!TextUtils.isEmpty(password))
            {
                // Negative pairs are reported around the zip step instead of row counts.
                updateProgress(-100, -100);
                File file1 = null;
                String zipPath = folderLocation + File.separator + "Calendar";
                Log.d(TAG, "password is not null ");
                file1 = new File(zipPath);
                file1.mkdir();
                zipPath = zipPath + File.separator + "calendar.vcs";
                Log.d(TAG, "onBackup filePath: " + zipPath);
                deleteIfExists(zipPath);
                // The whole temp folder is zipped into a file that keeps the name calendar.vcs,
                // which is the path restore later looks for; the plain copy is deleted afterwards.
                ZipUtils.zip(password, tempFolder, zipPath);
                deleteIfExists(vcsFullName);
                updateProgress(-110, -110);
            }
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, e.getMessage(), e);
            Ret = 4;
        }
        catch (IOException e)
        {
            String errorString = e.getMessage();
            Log.e(TAG, "errorString: " + errorString, e);
            // A message containing ENOSPC gives 6 and any other IOException gives 3; these early
            // returns still run the finally block.
            if (errorString != null && errorString.indexOf("ENOSPC") != -1)
            { // Storage not enough
                return 6;
            }
            return 3;
        }
        catch (Exception e)
        {
            // The cursor's state is logged only to help diagnose the failure; the result is always
            // 22 here.
            if (cur == null)
            {
                Log.d(TAG, "cursor is null");
            }
            else
            {
                if (cur.isClosed())
                {
                    Log.d(TAG, "cursor is closed");
                }
                else
                {
                    Log.d(TAG, "cursor size: " + cur.getCount());
                }
            }
            Log.e(TAG, "RESULT_ERROR_GENERIC_EXCEPTION errorString: " + e.getMessage(), e);
            Ret = 22;
            e.printStackTrace();

        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, e.getMessage(), e);
                    // Only changes results that are returned after this block
                    Ret = 3;
                }
            }
            if (cur != null)
            {
                cur.close();
            }
        }
        return Ret;
    }

    /**
     * Picks the charset named by the CHARSET parameter of the vCalendar data, UTF-8 otherwise.
     **/
    private String detectCharset(String source)
    {
        String checkstr = source;
        if (checkstr.indexOf("CHARSET=GB2312") != -1)
        {
            return "GB2312";
        }
        else if (checkstr.indexOf("CHARSET=BIG5") != -1)
        {
            return "BIG5";
        }
        else if (checkstr.indexOf("CHARSET=Shift_JIS") != -1)
        {
            return "Shift_JIS";
        }
        return "UTF-8";
    }

    /**
     * The result of delete is ignored; a file that can't be removed stays in place silently.
     */
    private void deleteIfExists(String path)
    {
        File file = new File(path);
        if (file.exists())
        {
            file.delete();
        }
    }

    /**
     * Reads folderLocation/Calendar/calendar.vcs, the same path performBackup writes without a
     * password.
     */
    @Override
    public int onRestore(String folderLocation, int type)
    {

        Log.d(TAG, "onRestore folderPath: " + folderLocation);

        String vcalfile = folderLocation + File.separator + "Calendar" + File.separator + "calendar.vcs";
        Log.d(TAG, "onRestore filePath: " + vcalfile);

        return performRestore(null, vcalfile, type);
    }

    /**
     * Uses the same path as onRestore, because the zipped backup is also stored under the name
     * calendar.vcs.
     */
    @Override
    public int onRestoreFromZip(String folderLocation, String password, int type)
    {

        Log.d(TAG, "onRestoreFromZip folderPath: " + folderLocation);

        String vcalfile = folderLocation + File.separator + "Calendar" + File.separator + "calendar.vcs";
        Log.d(TAG, "onRestoreFromZip filePath: " + vcalfile);

        return performRestore(password, vcalfile, type);
    }

    /**
     * Legacy backups use a different file name directly under folderLocation and pass type -1.
     */
    @Override
    public int onRestoreLegacy(String folderLocation)
    {

        Log.d(TAG, "onRestoreLegacy legacyPath: " + folderLocation);

        String vcalfile = folderLocation + File.separator + "vCalendar_main.vcs";
        Log.d(TAG, "onRestoreLegacy filePath: " + vcalfile);

        return performRestore(null, vcalfile, -1);
    }

    private int performRestore(String password, String srcFile, int type)
    {

        // Existence is checked before any unzipping, so a missing source returns 4 without
        // touching the temp folder.
        File sourcefile = new File(srcFile);
        if (!sourcefile.exists())
        {
            return 4;
        }

        int resultCode;
        DataInputStream inputStream = null;
        Cursor c = null;

        try
        {
            // Any leftover calendar.vcs in cttemp is cleared, the archive is extracted there, and
            // srcFile is repointed at the extracted copy.
            if (!TextUtils.isEmpty(password))
            {
                updateProgress(-200, -200);
                File file1 = null;
                String zipPath = getFilesDir() + File.separator + "cttemp";
                file1 = new File(zipPath);
                file1.mkdir();
                deleteIfExists(zipPath + File.separator + "calendar.vcs");
                ZipUtils.unzip(password, srcFile, zipPath);
                srcFile = zipPath + File.separator + "calendar.vcs";
                updateProgress(-210, -210);
            }

            inputStream = new DataInputStream(new FileInputStream(srcFile));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // The whole file is gathered in memory with a cancel check per chunk; a 20000-byte
            // file is read as 8096, 8096 and 3808 bytes, giving three checks.
            byte[] buffer = new byte[8096];
            int end = 0;
            boolean cancel = false;
            int readSize = 0;

            while ((end = inputStream.read(buffer)) != -1)
            {
                cancel = isCanceled();
                if (cancel)
                {
                    Log.d(TAG, " user cancel ");
                    return 1; // canceled
                }
                outStream.write(buffer, 0, end);
                readSize += end;

            }

            if (!cancel)
            {
                // The handler runs on the main looper and is given to the importer as its progress
                // target.
                BackupProgressHandler msgHandler = new BackupProgressHandler(this, Looper.getMainLooper());

                // Existing calendar 1 events, with their SYNC_DATA7 and _ID columns, are queried
                // and passed to the import together with the user's restore setting.
                c = getContentResolver().query(Events.CONTENT_URI, new String[] {Events.SYNC_DATA7, Events._ID}, "calendar_id = 1", null,
                        null);

                HtcCalendarManager htcCalendarManager = HtcCalendarManager.getInstance(getApplicationContext());

                // The bytes are decoded twice: first with the platform default only to find the
                // ASCII CHARSET marker, then with the detected charset for the actual import.
                int event_count = htcCalendarManager.importCalendarOnBackground(getApplicationContext().getContentResolver(),
                        1L, new String(outStream.toByteArray(), detectCharset(new String(outStream.toByteArray()))), msgHandler, c,
                        CalendarPreferenceActivity.getRestoreSetting(getApplicationContext()));
                Log.v(TAG, "restore events num:" + event_count);
                // Importing at least one event gives 0; zero events gives 23.
                if (event_count > 0)
                    resultCode = 0;
                else
                    resultCode = 23;
            }
            else
            {
                resultCode = 0;
            }

            // The extracted plain copy is removed only on this path; an exception thrown earlier
            // skips this cleanup.
            if (!TextUtils.isEmpty(password))
            {
                File file1 = null;
                String zipPath = getFilesDir() + File.separator + "cttemp";
                file1 = new File(zipPath);
                file1.mkdir();
                zipPath = zipPath + File.separator + "calendar.vcs";
                deleteIfExists(zipPath);
            }
        }
        catch (BadPasswoardException e)
        {
            Log.e(TAG, e.getMessage(), e);
            resultCode = 7;
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, e.getMessage(), e);
            resultCode = 4;
        }
        catch (IOException e)
        {
            Log.e(TAG, e.getMessage(), e);
            resultCode = 3;
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
            resultCode = 22;
            e.printStackTrace();
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, e.getMessage(), e);
                    // Only changes results that are returned after this block
                    resultCode = 3;
                }
            }

            // The cursor is closed only if it was opened and is still open.
            if (c != null && !c.isClosed())
            {
                c.close();
            }
        }
        return resultCode;
    }

    /**
     * Uses the same query as performBackup; a null cursor, an empty result or any exception yields
     * 0.
     */
    @Override
    public int getBackupCount()
    {
        Cursor cur = null;
        int count = 0;

        try
        {
            cur = getApplicationContext().getContentResolver().query(Events.CONTENT_URI,
                                                          CalendarBackupConstants.getBackupEventProjection(),"calendar_id = 1",null, null);

            if (cur == null)
            {
                Log.v(TAG, "cusor is null");
                return 0;
            }

            if (!cur.moveToFirst())
            {
                return 0;
            }

            count = cur.getCount();
        }
        catch (Exception e)
        {
            if (cur == null)
            {
                Log.d(TAG, "cursor is null");
            }
            else
            {
                if (cur.isClosed())
                {
                    Log.d(TAG, "cursor is closed");
                }
                else
                {
                    Log.d(TAG, "cursor size: " + cur.getCount());
                }
            }
            e.printStackTrace();
            count = 0;
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
        return count;
    }

    /**
     * Codes 21 and 23 share the not-supported string, 22 maps to the invalid string, and any other
     * code returns null.
     */
    @Override
    public String getAgentSpecificErrorString(int errorCode)
    {
        String errorString = null;

        if (errorCode == 21)
        {
            errorString = getResources().getString(R.string.backuprestore_notsupport);
        }
        else if (errorCode == 22)
        {
            errorString = getResources().getString(R.string.backuprestore_invalid);
        }
        else if (errorCode == 23)
        {
            errorString = getResources().getString(R.string.backuprestore_notsupport);
        }

        return errorString;
    }

}
