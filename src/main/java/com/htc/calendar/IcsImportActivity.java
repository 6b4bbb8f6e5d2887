/*
 * Imports vCalendar/iCalendar text into a chosen calendar. handleIntent gets the text from an
 * "ics" extra, a restore file path or the intent's content URI. It decodes the text with
 * detectCharset and parses it into event and alarm ContentValues lists. One entry opens
 * VCalEventDetailPreview for a result, and several open a preview dialog. Entries confirmed by the
 * preview go into eventValuesResult and alarmValuesResult. populateCalendars then shows either a
 * restore confirmation or a list of writable calendars. Instance fields such as icsData, parsed,
 * isCalendarRestore and calendarItems carry state between these steps. The import, progress and
 * restore helpers are package-visible rather than called from within this class.
 */
package com.htc.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.widget.Toast;

import com.htc.calendar.adapter.VCalendarPreviewAdapter;
import com.htc.calendar.widget.Activity.TransparentActivity;
import com.htc.lib1.HtcCalendarFramework.util.calendar.HtcCalendarManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.vcalendar.VCalendarUtils;
import com.htc.lib1.cc.app.HtcProgressDialog;
import com.htc.lib1.cc.widget.HtcAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * handleIntent runs only from onCreate, so every later step depends on the state it sets up in
 * that one pass; a fresh intent delivered to a running instance is not handled here.
 */
public class IcsImportActivity extends TransparentActivity {

    private final static String TAG = "IcsImportActivity";
    /**
     * Column order is relied on by index: queryCalendars reads 0 as the id, 1 as the display name,
     * and 4, 5 and 6 through the Calendars_INDEX constants, so reordering this array changes what
     * those reads return.
     */
    private static final String[] calendarProjection = new String[] {
            Calendars._ID,
            Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.VISIBLE,
            Calendars.CALENDAR_ACCESS_LEVEL,
            Calendars.ACCOUNT_TYPE,
            Calendars.ACCOUNT_NAME,
            Calendars.CALENDAR_COLOR
    };
    
    /**
     * The getter below returns this static array itself, so the base class receives this one
     * shared instance.
     */
    private static String[] requiredPermissions = new String[] {
            android.Manifest.permission.WRITE_CALENDAR,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_SMS,
            };
    private static String[] desiredPermissions = new String[] {
            android.Manifest.permission.WRITE_CALENDAR,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_SMS,
            };

    /**
     * Declared final so subclasses cannot replace it; it adds nothing to the superclass behaviour.
     */
    @Override
    protected final void onResume() {
        super.onResume();
    }

	@Override
	protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

	@Override
	protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }
	
    /**
     * Positions into calendarProjection: 4 is ACCOUNT_TYPE, 5 is ACCOUNT_NAME and 6 is
     * CALENDAR_COLOR.
     */
    public static final int Calendars_INDEX_SYNC_ACCOUNT_TYPE  = 4;
    public static final int Calendars_INDEX_SYNC_ACCOUNT_NAME  = 5;
    public static final int Calendars_INDEX_CALENDAR_COLOR = 6;
    
    private Context appContext = null;
    Resources resources;
    public static final String VCAL_EVENT_CONTENT_VALUES = "VCalendar_Event_ContentValues";
    public static final String VCAL_ALARM_CONTENT_VALUES = "VCalendar_Alarm_ContentValues";
    
    /**
     * Rebuilt by each non-empty queryCalendars call with one CalendarItem per dialog row, in the
     * same order, so a row position chosen in the calendar dialog maps directly to a calendar id.
     */
    private ArrayList calendarItems = null;
    
    Handler restoreHandler;
    HandlerThread restoreThread;
    /**
     * Maps a calendar-dialog position to its calendar id; an out-of-range position is logged and
     * yields 0 instead of throwing.
     */
    long findCalendarIdByPosition(int position) {
        long calendarId = 0;
        Log.v(TAG, "findCalendarIdByPosition position: "+ position);
        try {
            calendarId = ((CalendarItem)calendarItems.get(position)).id;
        } catch (Exception e) {
            Log.e(TAG, "find CalendarId exception : get "+ position + " but size:" + calendarItems.size());
        }        
        return calendarId;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for the restore preference lookup in
        // importCalendarInBackground.
        appContext = this.getApplicationContext();
        resources = this.getResources();
        handleIntent(getIntent());
    }
    
    /**
     * Sources are tried in a fixed order. First comes the "ics" string extra. In restore mode the
     * file at the "Path" extra replaces it. The data URI is read only if no text is held yet.
     * readFile returns an empty string rather than null on failure, so a failed restore read skips
     * the URI and sends empty text to parseVCalendar.
     */
    private void handleIntent(Intent intent) {
        String vcsString = intent.getStringExtra("ics");
        String type = intent.getType();
        Uri uri = intent.getData();
        isCalendarRestore = intent.getBooleanExtra("CalendarRestore", false);
        Log.d(TAG,"mIsCalendarRestore:"+isCalendarRestore);
        if(isCalendarRestore) {
            // The restore thread and its handler are set up before reading, so restoreHandler
            // exists when sendRestoreMessage is called later.
            startRestoreThread();
            vcsString= readFile(intent.getStringExtra("Path"));
        }
        String filename = null;
        String extension = null;
        // The extension check applies only when both a URI and a MIME type are present and the
        // type is neither text/calendar nor text/x-vcalendar. The URI is lower-cased, and its text
        // after the last dot must equal "ics". A URI ending in Meeting.ICS passes. One ending in
        // notes.txt shows ics_unknown_format_msg and finishes, and a URI with no dot gives an
        // empty extension, which also fails.
        if (uri != null && type != null) {
            if( !("text/calendar".equals(type) || "text/x-vcalendar".equals(type)) ) {
                filename = uri.toString();
                extension = getFileExtension(filename.toLowerCase());
                if(extension.compareTo("ics") != 0) {
                    //Case: unknown file type.
                    Toast.makeText(this, R.string.ics_unknown_format_msg, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
        }       
        // A null vcsString here means no "ics" extra was given and restore mode is off, so the
        // whole stream is read into memory before decoding.
        if (vcsString == null && uri != null) {
            // If ics is not provided directly, get it from the content
            // resolver.
            ContentResolver cr = getContentResolver();
            InputStream stream = null;
            try {
                stream = cr.openInputStream(uri);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buf = new byte[8096];
                for (int bi, len = 0; (bi = stream.read(buf)) != -1;) {
                    os.write(buf, 0, bi);
                    len += bi;
                }
                // The bytes are first decoded with the platform default charset, only to search
                // for a CHARSET= marker. They are then decoded again with the charset
                // detectCharset picks. Text containing CHARSET=BIG5 is thus decoded as Big5, and
                // text with no marker as UTF-8.
                vcsString = new String(os.toByteArray(), detectCharset(new String(os.toByteArray())));
            } catch (FileNotFoundException e) {
                Log.w(TAG, "Could not open data.", e);
            } catch (IOException e) {
                Log.w(TAG, "Could not read data.", e);
            } catch (SecurityException e) {
                Log.w(TAG, "Could not read data.", e);
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Could not close InputStream.", e);
                }
            }
        }
        // Without text the activity ends with only a log entry and no toast.
        if (vcsString == null) {
            Log.w(TAG, "No iCalendar data to parse.");
            finish();
        } else {
            debug.d(TAG, ">>"+vcsString);  
            // Kept for importVCalendar2, which imports this raw text when parsing failed, and for
            // importCalendarInBackground.
            icsData = vcsString;
            // The count covers events and to-dos together; it is 0 both when parsing fails and
            // when the parser finds nothing.
            int nParseEvent = parseVCalendar(icsData);
            if ( 0 == nParseEvent ) {
                Toast.makeText(this, resources.getString(R.string.no_data),
                        Toast.LENGTH_LONG).show();
                finish();
            }
            else if( 1 == nParseEvent ) {
                // The first event and the first alarm entry are sent together, so both lists are
                // needed; if either is null nothing is shown and the activity stays open without a
                // preview.
                if( null != eventValues && null != alarmValues ) {
                    Intent previewIntent = new Intent(Intent.ACTION_VIEW);
                    previewIntent.setClass(this, VCalEventDetailPreview.class);
                    previewIntent.putExtra(VCAL_EVENT_CONTENT_VALUES,(Parcelable)(eventValues.get(0)));
                    previewIntent.putExtra(VCAL_ALARM_CONTENT_VALUES,(Parcelable)(alarmValues.get(0)));
                    // The outcome arrives in onActivityResult, which checks this requestCode.
                    startActivityForResult(previewIntent, requestCode);
                }
            }
            else {
                // The builder is kept in previewDialog so onActivityResult can show it again when
                // a preview is not confirmed.
                VCalendarPreviewAdapter adapter = new VCalendarPreviewAdapter(this, R.layout.vcalendar_preview_item, eventValues);                
                previewDialog = new HtcAlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_vcal_preview)
                        .setPositiveButton(R.string.dialog_btn_import, previewClickListener)
                        .setOnCancelListener(new PreviewCancelListener(this))
                        .setCancelable(true)
                        .setAdapter(adapter, previewItemClickListener);                
                previewDialog.show();
            }
        }
    }
    
    /**
     * Returns the text after the last dot, or an empty string for null input or a name without a
     * dot; for example "a.b.ics" gives "ics" and "a." gives "".
     */
    private String getFileExtension(String fileName) {
        if(fileName == null) return "";
        int dot = fileName.lastIndexOf(".");  
        if( dot == -1 ) {
            return "";
        } else { 
            return fileName.substring(dot + 1);
        } 
    }
    
    /**
     * To-dos are appended after events, and to-do alarms after event alarms, so both lists keep
     * the same category order. To-dos are added only when the event list exists, so if
     * getMultiEventsCV throws, the to-dos are dropped as well and the count is 0. parsed becomes
     * true whenever the parser accepts the text, even with no entries. That makes importVCalendar2
     * use the collected values instead of the raw text.
     */
    private int parseVCalendar(String sICS) {
        int rc = 0;
        VCalendarUtils vcalUtils = new VCalendarUtils();
        if( vcalUtils.parseVCalendar(sICS) ) {
            eventValues = getEventValues(vcalUtils);
            if (null != eventValues) {
                ArrayList todoValues = getToDoValues(vcalUtils);
                if(null != todoValues) {
                    eventValues.addAll(todoValues);
                    todoValues.clear();
                }                    
            }
            alarmValues = getEventAlarmValues(vcalUtils);
            if (null != alarmValues) {
                ArrayList todoAlarmValues = getToDoAlarmValues(vcalUtils);
                if(null != todoAlarmValues) {
                    alarmValues.addAll(todoAlarmValues);
                    todoAlarmValues.clear();
                }                    
            }
            
            if (null != eventValues) {
                rc = eventValues.size();
                removeSyncDataFromValues(eventValues);
            }
            parsed = true;
        }
        return rc;
    }
    
    /**
     * Removes the sync_data7 key from every ContentValues entry in place, so neither the preview
     * nor the import sees it.
     */
    private void removeSyncDataFromValues(ArrayList values) {
        Log.d(TAG, "removeSyncDataInCVList");
        for(int i = 0; i < values.size(); i ++) {
            ContentValues cv = (ContentValues)values.get(i);
            cv.remove("sync_data7");
            values.set(i , cv);
        }
    }
    
    /**
     * Returns 1 once a dialog has been shown, and 0 only when queryCalendars finds no writable
     * calendar. The import itself is left to the listeners attached to the dialog, so a 1 does not
     * mean anything was imported.
     */
    private int populateCalendars() {
        int rc = 1;
        
        debug.d(TAG, "populateCalendars");
        // In restore mode the user is only asked to confirm; no calendar list is queried or
        // offered.
        if(isCalendarRestore) {
            String message = resources.getString(R.string.ics_import_alert_message_calendar);
            HtcAlertDialog.Builder restoreDialog = new HtcAlertDialog.Builder(this)
                    .setOnCancelListener(new PopulateCancelListener(this))
                    .setTitle(R.string.ics_import_alert_title)
                    .setPositiveButton(R.string.ok,populateClickListener)
                    .setNegativeButton(R.string.cancel,populateClickListener)
                    .setOnKeyListener(keyListener)
                    .setMessage(message)
                    .setCancelable(true);
            restoreDialog.create().show();
        } else {
            ArrayList items = queryCalendars();
            
            if(items != null){
                HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(this)
                                .setOnCancelListener(new CalendarCancelListener(this))
                                .setTitle(R.string.dialog_title_vcal_calendar_choices)
                                .setPositiveButton(R.string.dialog_btn_im, calendarClickListener)
                                .setNegativeButton(R.string.cancel, calendarClickListener)
                                .setOnKeyListener(keyListener)
                                .setSingleChoiceItems(getCalendarsMenuAdapter(items),0,calendarClickListener)
                                .setCancelable(true);
                builder.show();
            } else {
                rc = 0;
            }            
        }        
        return rc;
    }
    
    
    /**
     * Chooses the import path from parsed. If the parser rejected the text, the raw icsData goes
     * to HtcCalendarManager.importCalendar. Otherwise only the entries collected from preview
     * results in eventValuesResult and alarmValuesResult are imported. The toast text depends on
     * the count: 3 gives calendar_imported filled with 3, 1 gives calendar_imported_single, and 0
     * gives no_calendar_imported.
     */
    void importVCalendar2(long calendarId){
        HtcCalendarManager acal= HtcCalendarManager.getInstance(this);
        try {
            int numOfEvents = 0;
            if (!parsed) {
                numOfEvents = acal.importCalendar(getContentResolver(), calendarId, icsData);
            } else {
                numOfEvents = importCalendarValues(acal,calendarId);
            }

            Toast.makeText(this,
                           (numOfEvents > 1) ? getString(R.string.calendar_imported,
                                   numOfEvents) : (numOfEvents == 0) ? 
                                                   getString(R.string.no_calendar_imported) : 
                                                   getString(R.string.calendar_imported_single), Toast.LENGTH_LONG).show();
            
            // RESULT_OK is set whenever the import call returns, including with a count of 0; only
            // an exception leaves the result unset.
            setResult(RESULT_OK);
        } catch (Exception e) {
            Log.e(TAG, "Can't import this vcs");
            Toast.makeText(this, getString(R.string.no_calendar_imported),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Searches case-sensitively in this order and returns the first match, so CHARSET=GB2312 wins
     * over a CHARSET=BIG5 anywhere in the text, and a lower-case charset=big5 falls back to UTF-8.
     */
    private String detectCharset(String contentStream) {
        String charset = "UTF-8";
        if(contentStream.indexOf("CHARSET=GB2312") != -1) charset = "GB2312";
        else if(contentStream.indexOf("CHARSET=BIG5") != -1) charset = "BIG5";
        else if(contentStream.indexOf("CHARSET=Shift_JIS") != -1) charset = "Shift_JIS";
        return charset;
    }
    
    /**
     * Reads the whole file at filePath and decodes it the same way as the URI path in
     * handleIntent; a missing file or a read error is printed and gives an empty string, not null.
     */
    private String readFile(String filePath){
        debug.d(TAG,"readFile - path:"+filePath);
        FileInputStream in = null;
        String vcsString = "";
        try {
            in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8096];
            for (int bi,len = 0; (bi = in.read(buffer)) != -1;) {
                out.write(buffer, 0, bi);
                len += bi;
            }
            vcsString = new String(out.toByteArray(), detectCharset(new String(out.toByteArray())));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both catch blocks fall through to here, so the stream is closed whether or not reading
        // succeeded.
        if(in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vcsString;
    }
    
    /**
     * Columns of the existing-events cursor that is handed to importCalendarOnBackground.
     */
    private final static String[] eventIdProjection =
    {   
            Events.SYNC_DATA7,
            Events._ID
    };
    
    /**
     * First posts an empty message 0 to progressHandler. It then passes the existing-events
     * cursor, the restore setting from CalendarPreferenceActivity and progressHandler to
     * importCalendarOnBackground. It returns false only when that call throws, and the cursor is
     * closed in either case.
     */
    boolean importCalendarInBackground(long calendarId) {
        if( null != progressHandler)
            progressHandler.sendEmptyMessage(0);
        HtcCalendarManager acal= HtcCalendarManager.getInstance(this);
        boolean rc = true;
        Cursor query = this.getContentResolver().query(Events.CONTENT_URI, eventIdProjection, Events.CALENDAR_ID + " = "+"1", null,null);
        
        int retoreType = CalendarPreferenceActivity.getRestoreSetting(appContext);
        debug.d(TAG,"existEvent size:"+query.getCount() + " retoreType:" +retoreType );
        
        try {
            // progressHandler may already be null here after onDestroy, and is passed on as it is.
            acal.importCalendarOnBackground(getContentResolver(), calendarId, icsData,progressHandler,query,retoreType);
            
            setResult(RESULT_OK);
        } catch (Exception e) {
            debug.e(TAG, "Can't import this vcs");
            rc = false;
        } finally {
            if(query != null && !query.isClosed()){
                query.close();
            }
        }
        return rc;
    }
    
    /**
     * Message 1 goes to restoreHandler on the restore thread. progressHandler then drops every
     * pending message and is set to null, so the null check in importCalendarInBackground stops
     * further posts to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != restoreHandler) {
            restoreHandler.sendEmptyMessage(1);
        }
        if(null != progressHandler) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }
    
    HtcProgressDialog progressDialog = null;
    /**
     * Created along with the activity object, so it stays non-null until onDestroy clears it.
     */
    Handler progressHandler = new ImportProgressHandler(this);
    
    /**
     * Builds a new non-cancelable dialog on each call and keeps it in progressDialog, where
     * updateProgress and dismissProgressDialog reach it.
     */
    void showProgressDialog(int id) {
        String alertTitle = getResources().getString(R.string.ics_import_alert_title);
        String msg = getResources().getString(R.string.ics_import_progress);
        progressDialog = new HtcProgressDialog(this);

        if(progressDialog != null){
            progressDialog .setProgressStyle(1); // horizontal bar
            progressDialog .setTitle(alertTitle);
            progressDialog .setMessage(msg);
            progressDialog .setCancelable(false);
            progressDialog .show();
        }
    }
    
    /**
     * The maximum is set before the position, so each call shows currentPos out of total; for
     * example, 10 of 50 fills a fifth of the bar. Before showProgressDialog has run, calls do
     * nothing.
     */
    void updateProgress(int currentPos, int total){
        if(progressDialog != null) {
            progressDialog.setMax(total);
            progressDialog.setProgress(currentPos);
        }
    }

    
    /**
     * progressDialog keeps its reference after dismissal.
     */
    final void dismissProgressDialog(){
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * On first use, creates the background HandlerThread and binds a RestoreHandler to its looper;
     * getLooper waits until the started thread has prepared one. On a later call, a still-live
     * thread gets a fresh RestoreHandler on the same looper. A thread that has ended cannot be
     * started again, because Thread.start throws IllegalThreadStateException. The catch logs that
     * and restoreHandler becomes null, which makes sendRestoreMessage do nothing.
     */
    private void startRestoreThread(){
        
        if(null == restoreThread) {
            restoreThread = new HandlerThread("RestoreCalendarBgThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
            restoreThread.start();
            if( null == restoreThread || !restoreThread.isAlive() ) {
                debug.e(TAG,"mBackgroundThread is null or mBackgroundThread is not alive");
            } else {
                Looper looper = restoreThread.getLooper();
                if( null != looper ) {
                    restoreHandler = new RestoreHandler(this, looper);
                } else {
                    debug.w(TAG,"get Looper is null");
                    restoreHandler = null;
                }
            }
        } else {
            if( !restoreThread.isAlive() ) {
                try {
                    restoreThread.start();
                } catch (Exception e) {
                    Log.e(TAG, "mBackgroundThread is not alive, and can't start it");
                }
            }
            if( !restoreThread.isAlive() ) {
                restoreHandler = null;
                debug.w(TAG,"mBackgroundThread still can't start it, so set mBackgroundHandler to null");
            } else {
                Looper looper = restoreThread.getLooper();
                if( null != looper ) {
                    restoreHandler = new RestoreHandler(this, looper);
                } else {
                    debug.w(TAG,"get Looper is null");
                    restoreHandler = null;
                }
            }
        }
    }
    
    /**
     * Queues message 2 on the restore thread's looper, where RestoreHandler processes it off the
     * main thread.
     */
    final void sendRestoreMessage() {
        if(null != restoreHandler) {
            debug.d(TAG,"startToRestoreVCalendar");
            Message msg = new Message();
            msg.what = 2;
            restoreHandler.sendMessage(msg);
        }
    }
    
    
    /**
     * Shows a cancelable message dialog whose OK and cancel listeners both receive this activity.
     */
    final void showMessageDialog(String message) {
        HtcAlertDialog.Builder importOk = new HtcAlertDialog.Builder(this)
                .setOnCancelListener(new MessageCancelListener(this))
                .setTitle(R.string.ics_import_alert_title)
                .setPositiveButton(R.string.ok, new MessageOkListener(this))
                .setMessage(message)
                .setCancelable(true);
        importOk.create().show();
    }

    /**
     * Lists calendars whose access level is at least contributor. Each row gives one PreviewItem
     * for the dialog and a matching calendarItems entry. Returns null when the query gives no
     * cursor or no rows, which populateCalendars reports as 0; in that case calendarItems keeps
     * whatever an earlier query stored.
     */
    private ArrayList queryCalendars() {
        ArrayList arrayItems = new ArrayList();
        String selection = Calendars.CALENDAR_ACCESS_LEVEL + ">=" + Calendars.CAL_ACCESS_CONTRIBUTOR;
        Cursor calendarsCursor = this.getContentResolver().query(Calendars.CONTENT_URI,
                calendarProjection, selection, null, null /* sortOrder */);
        if(calendarsCursor == null) {
            Log.v(TAG, "Cursor is null");
        }else{
            int count = calendarsCursor.getCount();
            if(!calendarsCursor.moveToFirst()||count == 0) {
                Log.v(TAG, "Cursor count is 0");
                if(calendarsCursor != null&& !calendarsCursor.isClosed()){
                    calendarsCursor.close();
                }                
                return null;
            } else {
                // A new list per query keeps dialog positions and calendarItems indices equal.
                this.calendarItems = new ArrayList();
                Log.v(TAG, "mItems: "+this.calendarItems.size());
                String[] resColors = new String[count];
                calendarsCursor.moveToFirst();
                try{
                    for(int i = 0; ;i++) {
                        int calId = calendarsCursor.getInt(0);
                        String calName = calendarsCursor.getString(1);
                        String accountType = calendarsCursor.getString(Calendars_INDEX_SYNC_ACCOUNT_TYPE);
                        String accountName = calendarsCursor.getString(Calendars_INDEX_SYNC_ACCOUNT_NAME);
                        int color = calendarsCursor.getInt(Calendars_INDEX_CALENDAR_COLOR);
                        // The stored color gets an alpha value added through HtcAssetUtils before
                        // display.
                        color = HtcAssetUtils.addAlphaValue(color);
                        // For task, calendar and people account types the name is replaced by a
                        // fixed label; the checks run in order, so a later match would override an
                        // earlier one.
                        if (HtcUtils.isTaskAcoountType(accountType))
                        {
                            calName = resources.getText(R.string.My_Tasks).toString();
                        }
                        if (HtcUtils.isCalendarAcoountType(accountType))
                        {
                            calName = resources.getText(R.string.calendars_example).toString();
                        }
                        if (HtcUtils.isPeopleAcoountType(accountType))
                        {
                            calName = resources.getText(R.string.Contacts).toString();
                        }
                        arrayItems.add(new PreviewItem(this, calName, accountName, i == 0, color));
                        calendarItems.add(new CalendarItem(calId, calName));
                        
                        // The loop ends when the cursor has no next row, and the finally block
                        // closes the cursor even if a read throws.
                        if(!calendarsCursor.moveToNext()) {
                            break;
                        }
                    }
                }
                finally{
                    if(!calendarsCursor.isClosed()){
                        calendarsCursor.close();
                    }                    
                }
                
                return arrayItems;
            }
        }
        return null;
    }
    public CalendarsMenuAdapter getCalendarsMenuAdapter(ArrayList items) {
        return new CalendarsMenuAdapter(this, this, R.layout.preview_item_layout, items);
    }
        
    /* content values list for preview dialog*/
    ArrayList eventValues = null;
    ArrayList alarmValues = null;
    /**
     * Filled only from preview results in onActivityResult and imported by importCalendarValues;
     * the parsed eventValues and alarmValues feed the previews but are not imported directly.
     */
    ArrayList eventValuesResult = new ArrayList();
    ArrayList alarmValuesResult = new ArrayList();
    /**
     * The onActivityResult parameter has the same name, which is why that method compares against
     * this.requestCode.
     */
    final int requestCode = 1000;
    
    /**
     * Each of these four getters logs any exception and returns null instead, which parseVCalendar
     * treats as no entries of that kind.
     */
    private ArrayList getEventValues(VCalendarUtils vcalUtils) {
        ArrayList evValues = null;
        try  {
            evValues=  vcalUtils.getMultiEventsCV();
        } catch (Exception e) {
            Log.w(TAG, "getMultiEventsCV() Exception! ", e);
        }
        return evValues;
    }
    
    private ArrayList getToDoValues(VCalendarUtils vcalUtils) {
        ArrayList evValues = null;
        try  {
            evValues=  vcalUtils.getMultiToDoCV();
        } catch (Exception e) {
            Log.w(TAG, "getMultiToDoCV() Exception! ", e);
        }
        return evValues;
    }
    
    private ArrayList getEventAlarmValues(VCalendarUtils vcalUtils) {
        ArrayList evValues = null;
        try  {
            evValues=  vcalUtils.getMultiEventAlarmsCV();
        } catch (Exception e) {
            Log.w(TAG, "getMultiEventAlarmsCV() Exception! ", e);
        }
        return evValues;
    }
    
    private ArrayList getToDoAlarmValues(VCalendarUtils vcalUtils) {
        ArrayList evValues = null;
        try  {
            evValues=  vcalUtils.getMultiToDoAlarmsCV();
        } catch (Exception e) {
            Log.w(TAG, "getMultiToDoAlarmsCV() Exception! ", e);
        }
        return evValues;
    }
    
    /**
     * Imports the collected result lists into calendarId; an exception is logged and gives 0,
     * which importVCalendar2 reports as nothing imported.
     */
    private int importCalendarValues(HtcCalendarManager acal, long calendarId) {
        int rc = 0;
        try {
            rc = acal.importCalendar(  getContentResolver(),calendarId,
                    eventValuesResult, alarmValuesResult, null);
        } catch (Exception e) {
            Log.w(TAG, "importVCalendar() Exception! ", e);
        }
        return rc;
    }
    
    /**
     * Called when an activity you launched exits, giving you the requestCode 
     * you started it with, the resultCode it returned, and any additional data from it. 
     * The resultCode will be RESULT_CANCELED if the activity explicitly returned that,
     *  didn't return any result, or crashed during its operation.
     *  
     *  You will receive this call immediately before onResume(). 
     *  When an activity exits, it can call setResult(int) to return data back to its parent.
     *  It must always supply a result code, which can be the standard results RESULT_CANCELED, 
     *  RESULT_OK, or any custom values starting at RESULT_FIRST_USER.
     *  In addition, it can optionally return back an Intent containing any additional data it wants. 
     *  All of this information appears back on the parent's Activity.onActivityResult(), along with 
     *  the integer identifier it originally supplied.
     *  
     *  If a child activity fails for any reason (such as crashing), 
     *  the parent activity will receive a result with the code RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //make sure it is the right request
        if( this.requestCode == requestCode ) {
            // A confirmed preview with data adds the returned entries and moves on to the calendar
            // choice; a confirmed preview without data does nothing, leaving the activity open.
            if( RESULT_OK == resultCode ) {
                if( null != data ) {
                    ContentValues eventValues = (ContentValues)data.
                            getParcelableExtra( "VCalendar_Event_ContentValues_For_Result" );
                    ContentValues alarmValues = (ContentValues)data.
                            getParcelableExtra( "VCalendar_Alarm_ContentValues_For_Result" );
                    // Nothing clears these lists, so each confirmed preview adds to the entries
                    // from earlier ones.
                    if( null != eventValues ) {
                        eventValuesResult.add( eventValues );
                    }
                    if( null != alarmValues ) {
                        alarmValuesResult.add( alarmValues );
                    }
                    checkCalendarsAndFinish();
                } //if
            }
            else {
                // Any other result reopens the multi-entry preview dialog; in the single-entry
                // path previewDialog is null, so the activity finishes.
                if( null != previewDialog ) {
                    previewDialog.show();
                }
                else {
                    finish();
                }
            }
        }
    }
    
    
    /**
     * populateCalendars returns 0 only when no writable calendar exists outside restore mode, and
     * that ends the activity with the no_data toast.
     */
    final void checkCalendarsAndFinish() {
        int nCountOfCalendar = populateCalendars();
        Log.v(TAG, "nCountOfCalendar:" + nCountOfCalendar);
        if(nCountOfCalendar <= 0) {
            Toast.makeText(this, resources.getString(R.string.no_data), Toast.LENGTH_LONG).show();
            finish();
        }
    }
    
    /**
     * Null in the single-entry path; onActivityResult uses this to choose between showing the
     * dialog again and finishing.
     */
    private HtcAlertDialog.Builder previewDialog = null;
    
    private String icsData = null;
    /**
     * Set by parseVCalendar; importVCalendar2 reads it to choose between the collected values and
     * the raw icsData.
     */
    private boolean parsed = false;
    
    /**
     * These listeners are built when the activity object is constructed, before onCreate, and each
     * one receives this activity.
     */
    private DialogInterface.OnKeyListener keyListener = new KeyListener(this);
    private DialogInterface.OnClickListener calendarClickListener = new CalendarChoiceListener(this);
    /**
     * Set from the "CalendarRestore" extra in handleIntent and read by populateCalendars to choose
     * the confirmation dialog.
     */
    boolean isCalendarRestore = false;
    private DialogInterface.OnClickListener populateClickListener =new PopulateClickListener(this);
    private DialogInterface.OnClickListener previewClickListener = new PreviewClickListener(this);    
    private DialogInterface.OnClickListener previewItemClickListener = new PreviewItemClickListener(this);
}
