/*
 * Backs up calendar events to a vCalendar file on external storage. On creation the activity fills
 * the file-name field with a timestamp, builds an asynchronous query handler and starts a
 * background handler thread. queryEvents starts the events query. doBackup takes an events cursor,
 * creates a new folder and an empty file, and hands the cursor and path to the background thread
 * as a BackupRequest. There, writeFile streams a header, one event per row and a tail, and sends
 * start, progress, finish or error messages to progressHandler. onDestroy sets progressHandler to
 * null, so reports sent after that are skipped.
 */
package com.htc.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar.HtcVCalendar;
import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcAutoCompleteTextView;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListItemLabeledLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarBackupActivity extends ActionBarActivity{

    /**
     * Both lists hold the same two permissions: one to read the calendar and one to write the
     * backup file to external storage.
     */
    private static String[] requiredPermissions ;
    private static String[] desiredPermissions ;
    static {
        requiredPermissions = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_EXTERNAL_STORAGE"};
        desiredPermissions = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    Context appContext;
    Resources resources;

    private HtcFooter footer;
    private HtcFooterButton startButton;
    private HtcFooterButton cancelButton;

    File outputFile = null;

    private static final String TAG = "CalendarBackupActivity_Log";
    /**
     * These are the what codes that the background writer sends to progressHandler. The two string
     * keys below name the Bundle entries of a progress message.
     */
    private static final int MESSAGE_PROGRESSBAR_SET_PROGRESS = 1;
    private static final int MESSAGE_START_WRITE_TO_FILE = 0;
    private static final int MESSAGE_FINISH_WRITE_TO_FILE = 2;
    private static final int MESSAGE_ERROR_WRITE_TO_FILE = 3;
    private static final String MESSAGE_PROGRESS_CURRENT = "value";
    private static final String MESSAGE_PROGRESS_MAX = "max";

    /**
     * These are the what codes for mBackgroundHandler. onDestroy sends EXIT, and enqueueWrite
     * sends START_WRITE with a BackupRequest as the message object.
     */
    private static final int BACKGROUND_THREAD_EXIT = 1;
    private static final int BACKGROUND_THREAD_START_WRITE = 2;
    HandlerThread mBackgroundThread;
    Handler mBackgroundHandler;

    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }

    /**
     * The listeners are built during field initialization, and each gets a reference to this
     * activity.
     */
    private View.OnClickListener startClickListener = new BackupEditClickListener(CalendarBackupActivity.this);
    private View.OnClickListener cancelClickListener = new BackupFinishClickListener(CalendarBackupActivity.this);

    HtcProgressDialog progressDialog = null;
    /**
     * Receives the writer's reports on the thread that created the activity. onDestroy sets it to
     * null, so each sender checks it before use.
     */
    private Handler progressHandler = new BackupMessageHandler(CalendarBackupActivity.this);

    private BackupQueryHandler queryHandler;
    HtcAutoCompleteTextView fileNameField;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_export_main);

        setActivityBackground();
        appContext = getApplicationContext();
        resources = getResources();

        queryHandler = new BackupQueryHandler(CalendarBackupActivity.this, appContext.getContentResolver());

        HtcListItemLabeledLayout labeledItem = (HtcListItemLabeledLayout) findViewById(R.id.export_fileName_options);
        if (null != labeledItem) {
            labeledItem.setLabelText(HtcUtils.toUpperCase(resources
                    .getString(R.string.import_export_fileName_labelText)));
        }

        setActionBarTitle();
        initFooter();
        fileNameField = (HtcAutoCompleteTextView) findViewById(R.id.import_export_fileName);
        setDefaultFileName();

        startBackgroundThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog, asks the background thread to exit, and drops queued UI messages.
        // Setting progressHandler to null makes any writeFile still running skip its later
        // reports.
        dismissProgressDialog();
        if (mBackgroundHandler != null) {
            mBackgroundHandler.sendEmptyMessage(BACKGROUND_THREAD_EXIT);
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HtcAssetUtils.doChinaFooterOrientationChanged(newConfig.orientation,
                footer);
    }

    private void setDefaultFileName() {
        // The pattern gives a name of eight date digits, an underscore and six time digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss");
        String newFileName = dateFormat.format(new Date());
        fileNameField.setText(newFileName);
    }

    /**
     * Returns the path of a new empty vCalendar_main.vcs file, placed in a new folder named after
     * the trimmed field text. It returns an empty string if the folder or the file can't be
     * created, so callers test for an empty string, not for null.
     */
    private String makeFile() {
        String newFileName = fileNameField.getText().toString().trim();

        String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "HTC_vCalendar/";
        // Example: if folders name and name(1) already exist, the loop moves on to name(2), finds
        // it free and stops.
        int folderReNameIndex = 0;
        File folder = new File(parentPath + newFileName + "/");
        // Append an index until an unused folder name is found
        while (true) {
            if (folder.exists()) {
                folderReNameIndex++;
                folder = new File(parentPath + newFileName + "(" + folderReNameIndex + ")/");
            } else {
                break;
            }
        }

        // mkdirs returns false when the folder is not created, and filePath then stays empty.
        boolean isFolderCreate = folder.mkdirs();
        String filePath = "";
        if (isFolderCreate) {
            String fileName = "/vCalendar_main.vcs";
            filePath = folder.getPath() + fileName;
            Log.d(TAG, "makeFile - filePath:" + filePath);
            File newFile = new File(filePath);
            try {
                // createNewFile returning false is not treated as a failure. Only an exception
                // clears the path.
                newFile.createNewFile();
            } catch (Exception e) {
                filePath = "";
                Log.d(TAG, "makeFile error", e);
            }
        } else {
            debug.d(TAG, "isFolderCreate:" + isFolderCreate + " folder path:" + folder.getPath());
        }
        return filePath;
    }

    private void setActionBarTitle() {
        setActionbarPrimaryText(getString(R.string.import_export_title_text));
    }

    private void initFooter() {
        footer = (HtcFooter) findViewById(R.id.import_export_footer);
        footer.ReverseLandScapeSequence(true);
        HtcAssetUtils.initChinaFooter(this, footer);

        startButton = (HtcFooterButton) footer.findViewById(R.id.import_export_start_option);
        startButton.setOnClickListener(startClickListener);
        startButton.setText(R.string.import_export_startText);

        cancelButton = (HtcFooterButton) footer.findViewById(R.id.import_export_cancel_option);
        cancelButton.setOnClickListener(cancelClickListener);
        cancelButton.setText(R.string.import_export_cancelText);
    }

    final void queryEvents() {
        // Reads only events whose calendar_id is 1, using the column set that
        // CalendarBackupConstants picks for the running API level.
        queryHandler.startQuery(0, null, buildEventsUri(), CalendarBackupConstants.getBackupEventProjection(), "calendar_id = 1", null, null);
    }

    private Uri buildEventsUri() {
        final StringBuilder builder = new StringBuilder();
        builder.append("content://").append("com.android.calendar").append("/events");
        return Uri.parse(builder.toString());
    }

    /**
     * Each call replaces progressDialog with a new non-cancelable horizontal dialog, so
     * dismissProgressDialog reaches only the latest one.
     */
    void showProgressDialog(int mode) {
        String wait = resources.getString(R.string.import_export_title_text);
        String title = resources.getString(R.string.import_export_progressing);
        progressDialog = new HtcProgressDialog(this);
        if (null != progressDialog) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(wait);
            progressDialog.setMessage(title);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    void updateProgress(int progress, int max) {
        if (null != progressDialog) {
            // Sets the maximum before the progress, so the new progress value is not clamped to an
            // old, smaller maximum.
            progressDialog.setMax(max);
            progressDialog.setProgress(progress);
        }
    }

    final void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * If the file is made, the cursor passes to the background write, and writeFile closes it.
     * Otherwise a short toast is shown and the cursor is closed here.
     */
    void doBackup(Cursor cursor) {
        Log.d(TAG, "doBackup");

        String filePath = makeFile();
        if (!filePath.isEmpty()) {
            enqueueWrite(filePath, cursor);
        } else {
            debug.d(TAG, "filePath is empty string");
            String errorMsg = resources.getString(R.string.import_export_error);
            Toast.makeText(appContext, errorMsg, Toast.LENGTH_SHORT).show();
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * On the first call it creates and starts the handler thread and binds a
     * BackupBackgroundThreadHandler to the thread's looper. On later calls it tries to restart a
     * dead thread. If the thread can't run or has no looper, mBackgroundHandler is left null, and
     * enqueueWrite then sends nothing.
     */
    private void startBackgroundThread() {
        if (null == mBackgroundThread) {
            mBackgroundThread = new HandlerThread("BuildVCalendarBgThread",
                    Process.THREAD_PRIORITY_DEFAULT);
            mBackgroundThread.start();
            if (null != mBackgroundThread && mBackgroundThread.isAlive()) {
                // getLooper waits until the started thread has prepared its looper, and returns
                // null if the thread is not alive.
                Looper backgroundLooper = mBackgroundThread.getLooper();
                if (backgroundLooper != null) {
                    mBackgroundHandler = new BackupBackgroundThreadHandler(CalendarBackupActivity.this, backgroundLooper);
                } else {
                    Log.w(TAG, "get Looper is null");
                    mBackgroundHandler = null;
                }
            } else {
                debug.e(TAG, "mBackgroundThread is null or mBackgroundThread is not alive");
            }
        } else {
            if (!mBackgroundThread.isAlive()) {
                try {
                    // Calling start on a thread that was already started throws, so the catch only
                    // logs, and the aliveness check below decides the result.
                    mBackgroundThread.start();
                } catch (Exception e) {
                    Log.d(TAG, "mBackgroundThread is not alive, and can't start it", e);
                }
            }
            if (!mBackgroundThread.isAlive()) {
                mBackgroundHandler = null;
                debug.w(TAG, "mBackgroundThread still can't start it, so set mBackgroundHandler to null");
            } else {
                Looper backgroundLooper = mBackgroundThread.getLooper();
                if (backgroundLooper != null) {
                    mBackgroundHandler = new BackupBackgroundThreadHandler(CalendarBackupActivity.this, backgroundLooper);
                } else {
                    debug.w(TAG, "get Looper is null");
                    mBackgroundHandler = null;
                }
            }
        }
    }

    private void enqueueWrite(String filePath, Cursor cursor) {
        // When mBackgroundHandler is null, no message is sent.
        if (mBackgroundHandler != null) {
            Message message = new Message();
            message.obj = new BackupRequest(CalendarBackupActivity.this, cursor, filePath);
            message.what = BACKGROUND_THREAD_START_WRITE;
            mBackgroundHandler.sendMessage(message);
        }
    }

    /**
     * Runs on the background thread. The request's label is used as the output file path. It
     * returns true only when every row is written without an exception. An empty cursor also
     * returns true, with nothing written to the file.
     */
    boolean writeFile(BackupRequest message) {
        boolean status = false;
        debug.d(TAG,"writeFileFromCursor");

        String filePath = message.getLabel();
        Cursor eventsCursor = message.getCursor();
        if (eventsCursor == null) {
            if (progressHandler != null)
                progressHandler.sendEmptyMessage(MESSAGE_ERROR_WRITE_TO_FILE);
        } else {
            // If the activity is finishing, the cursor is closed without being read and an error
            // is reported instead of a write.
            if (isFinishing() && !eventsCursor.isClosed()) {
                eventsCursor.close();
                if (progressHandler != null) {
                    progressHandler.sendEmptyMessage(MESSAGE_ERROR_WRITE_TO_FILE);
                }
            } else {
                // The count is read once before iterating and is sent as the maximum in every
                // progress message.
                final int cursorTotalCount = eventsCursor.getCount();
                if (progressHandler != null) {
                    progressHandler.sendEmptyMessage(MESSAGE_START_WRITE_TO_FILE);
                }
                FileOutputStream stream = null;
                try {
                    // Opening the stream truncates the empty file that makeFile created.
                    stream = new FileOutputStream(filePath);
                    if (eventsCursor.moveToFirst()) {
                        // The header is written only when there is at least one row, so header,
                        // events and tail are written together or not at all.
                        stream.write(HtcUtils.getVHeader().getBytes());
                        // One Bundle is reused for all rows, but each message gets a copy, so
                        // later putInt calls don't change messages already queued.
                        Bundle data = new Bundle();
                        int rowIndex = 0;
                        do {
                            stream.write(new HtcVCalendar().buildVCalendarFromCursor(appContext, eventsCursor)
                                    .getVEvent().getBytes());
                            rowIndex++;
                            // The field is read once into a local because onDestroy can set it to
                            // null between the check and the send. Example: with 3 rows the
                            // messages carry value 1, 2 and 3, each with max 3.
                            Handler handler = progressHandler;
                            if (handler != null) {
                                Message progressMessage = new Message();
                                data.putInt(MESSAGE_PROGRESS_CURRENT, rowIndex);
                                data.putInt(MESSAGE_PROGRESS_MAX, cursorTotalCount);
                                progressMessage.setData(new Bundle(data));
                                progressMessage.what = MESSAGE_PROGRESSBAR_SET_PROGRESS;
                                handler.sendMessage(progressMessage);
                            }
                        } while (eventsCursor.moveToNext());

                        stream.write(HtcUtils.getVTail().getBytes());
                    } else {
                        debug.d(TAG, "cursor is empty");
                    }
                    status = true;
                } catch (Exception e) {
                    Log.d(TAG, "writeFileFromCursor exception!", e);
                    status = false;
                } finally {
                    // The cursor is closed whether or not the write succeeded. The stream is
                    // closed afterwards, outside this block.
                    if (eventsCursor != null) {
                        if (!eventsCursor.isClosed())
                            eventsCursor.close();
                    }
                }

                // A failure to close the stream is only logged and does not change status.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                    Log.d(TAG, "writeFileFromCursor exception, close stream error!", e);
                }
                Handler handler = progressHandler;
                if (handler != null) {
                    if (status)
                        handler.sendEmptyMessage(MESSAGE_FINISH_WRITE_TO_FILE);
                    else
                        handler.sendEmptyMessage(MESSAGE_ERROR_WRITE_TO_FILE);
                }
            }

        }
        return status;
    }

    /**
     * The dialog's only button uses the cancel label and a listener bound to this activity, and
     * the dialog can be cancelled with back.
     */
    void showErrorDialog(String message) {
        new HtcAlertDialog.Builder(CalendarBackupActivity.this)
                .setTitle(R.string.import_export_title_text)
                .setPositiveButton(R.string.import_export_cancelText,
                        new BackupFinishDialogClickListener(CalendarBackupActivity.this))
                        .setMessage(message).setCancelable(true).create().show();
    }
}
