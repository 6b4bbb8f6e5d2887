/*
 * Tests backup and restore of calendar 1's events in three ways: through the backup service to a
 * folder or a password zip, through the app's backup agent, and through the backup and restore
 * screens reached from the main screen's menu. The agent path also carries settings and the
 * calendar's visibility. setUp fills the calendar with three events: one timed with an end, one
 * recurring with a duration, and one with two reminders. events turns calendar 1 into text lines
 * sorted by title, and every restore is compared with the lines taken before the backup.
 * FileHelperShadow lets the agent's file entities pass through Robolectric.
 */
package com.htc.calendar;

import static com.htc.calendar.StartApp.calendar;
import static com.htc.calendar.StartApp.insertReminder;
import static com.htc.calendar.StartApp.resolver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.widget.ListView;

import com.htc.backuprestore.sd.lib.BackupRestoreBaseService;
import com.htc.backuprestore.sd.lib.IBackupRestoreService;
import com.htc.calendar.BackupAgent.CalendarBackupAgent;
import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Backup and restore of calendar 1: through the backup service to a folder or zip, and the backup agent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupRestoreTest.FileHelperShadow.class)
public class BackupRestoreTest {

    /**
     * The file part of Android's backup helpers is native code that Robolectric leaves empty: this
     * does its work, one entity per file (key, whole content) and the entity's bytes back into it.
     */
    @Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
    public static class FileHelperShadow {
        /**
         * For each index i, writes one entity under keys[i] whose data is the whole of files[i].
         * oldState and newState are never read, so every backup carries all the files.
         */
        @Implementation
        protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
                ParcelFileDescriptor newState, String[] files, String[] keys) throws Exception {
            for (int i = 0; i < files.length; i++) {
                byte[] bytes = Files.readAllBytes(new File(files[i]).toPath());
                data.writeEntityHeader(keys[i], bytes.length);
                data.writeEntityData(bytes, bytes.length);
            }
        }

        @Implementation
        protected boolean writeFile(File f, BackupDataInputStream data) throws Exception {
            // The buffer is sized to the entity's full size, and its bytes replace whatever f
            // held. Returning true reports the file as written.
            byte[] bytes = new byte[data.size()];
            data.read(bytes, 0, bytes.length);
            Files.write(f.toPath(), bytes);
            return true;
        }
    }

    /**
     * _ID must stay last. events prints every field except the last, and uses the last to look up
     * reminders.
     */
    private static final String[] FIELDS = {Events.TITLE, Events.DTSTART, Events.DTEND, Events.DURATION,
            Events.RRULE, Events.EVENT_LOCATION, Events.DESCRIPTION, Events.ALL_DAY, Events.HAS_ALARM, Events._ID};

    /**
     * The row id of the calendar that setUp inserts. setVisible and the visibility check address
     * it.
     */
    private long calendar;

    @Before
    public void setUp() {
        StartApp.registerHosts();
        // The backup service answers with a permission error without this, as
        // BackupRestoreServiceTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BACKUP");
        calendar = insertCalendar();
        insertEvent("Review", 1752580800000L, 1752584400000L, null, "Room 4", "Q3 numbers");
        // Gym has no end, so insertEvent gives it a one-hour DURATION, which suits a recurring
        // event.
        insertEvent("Gym", 1752670800000L, null, "FREQ=WEEKLY;BYDAY=WE,FR", "Club", null);
        long call = insertEvent("Call mom", 1752757200000L, 1752759000000L, null, null, null);
        // Two reminders, 60 and 1440 minutes, so events shows reminders=60,1440, or in the
        // provider's order.
        insertReminder(call, 60);
        insertReminder(call, 1440);
    }

    @Test
    public void backupToFolderAndZipRestoresTheEventsAndAWrongPasswordChangesNothing() throws Exception {
        List<String> before = events();
        assertEquals(3, before.size());
        File folder = dir("folder");
        File zip = dir("zip");
        IBackupRestoreService service = IBackupRestoreService.Stub.asInterface(
                Robolectric.setupService(CalendarBackupRestoreService.class).onBind(new Intent()));
        assertEquals(BackupRestoreBaseService.RESULT_OK, service.performBackup(folder.getPath()));
        // The second string is the archive's password for this service. The restore with "guess"
        // below is refused, and the one with "s3cret" succeeds.
        assertEquals(BackupRestoreBaseService.RESULT_OK, service.performBackupToZip(zip.getPath(), "s3cret"));

        deleteEvents();
        // The folder backup alone brings the three events back, reminders included.
        assertEquals(BackupRestoreBaseService.RESULT_OK, service.performRestore(folder.getPath(), -1));
        assertEquals(before, events());

        deleteEvents();
        assertEquals(BackupRestoreBaseService.RESULT_ERROR_INCORRECT_PASSWORD,
                service.performRestoreFromZip(zip.getPath(), "guess", -1));
        assertEquals(0, events().size());
        assertEquals(BackupRestoreBaseService.RESULT_OK, service.performRestoreFromZip(zip.getPath(), "s3cret", -1));
        assertEquals(before, events());
    }

    @Test
    public void aZipBackupWithAChinesePasswordRestoresTheEvents() throws Exception {
        List<String> before = events();
        File zip = dir("zip");
        String password = "\u65e5\u5386"; // 2 characters, 6 bytes in UTF-8
        IBackupRestoreService service = IBackupRestoreService.Stub.asInterface(
                Robolectric.setupService(CalendarBackupRestoreService.class).onBind(new Intent()));
        // A password outside ASCII must work for both the backup and the restore.
        assertEquals(BackupRestoreBaseService.RESULT_OK, service.performBackupToZip(zip.getPath(), password));

        deleteEvents();
        assertEquals(BackupRestoreBaseService.RESULT_OK, service.performRestoreFromZip(zip.getPath(), password, -1));
        assertEquals(before, events());
    }

    @Test
    public void theAgentsBackupRestoredIntoAnEmptiedProviderBringsBackEventsAndSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The reminder duration "30" and start weekday 2 are settings that only the restored
        // preferences can bring back.
        CalendarPreferenceActivity.saveAllCalendarReminderDuration("30", context);
        CalendarPreferenceActivity.saveStartWeekDay(2, context, false);
        // The calendar is hidden before the backup and shown again after the wipe. The final check
        // finding 0 therefore shows that visibility was restored, not left as it was.
        setVisible(0);
        List<String> before = events();

        // The controller builds the agent and calls onCreate, so its helpers exist before
        // onBackup.
        CalendarBackupAgent agent = BackupAgentController.of(new CalendarBackupAgent()).create().get();
        BackupDataOutput output = BackupDataOutputFactory.newInstance();
        // oldState is null, and the shadowed file helper never reads it anyway. The output's
        // shadow records every entity written.
        agent.onBackup(null, output, state("backup"));
        List<BackupDataEntity> entities = ((ShadowBackupDataOutput) Shadow.extract(output)).getEntities();

        deleteEvents();
        setVisible(1);
        // Both the default preferences and the agent's PREFS file are cleared, so restored values
        // can only come from the entities.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        context.getSharedPreferences(CalendarBackupAgent.PREFS, Context.MODE_MULTI_PROCESS).edit().clear().commit();

        // Feeds the recorded entities back in the order they were written. The 1 is the app
        // version code passed to onRestore.
        BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
        for (BackupDataEntity entity : entities) {
            input.addEntity(entity);
        }
        agent.onRestore(input.build(), 1, state("restore"));
        assertEquals(before, events());
        assertEquals("30", CalendarPreferenceActivity.getAllCalendarReminder(context));
        // Only the returned weekday is checked. The Boolean[1] argument is not inspected here.
        assertEquals(2, CalendarPreferenceActivity.getStartWeekDayCheck(context, new Boolean[1]));
        try (Cursor c = resolver().query(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendar),
                new String[] {CalendarContract.Calendars.VISIBLE}, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Visible is 0 again, as it was at backup time.
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void restoreFromTheBackupMenuListsTheBackupsAndRestoresAsTheChosenTypeSays() throws Exception {
        Activity main = mainWithSdBackup();
        // Before any backup, the restore screen shows the backup_restore_no_events text.
        assertTrue(StartApp.shownTexts(backupMenu(main, 1)).contains(main.getString(R.string.backup_restore_no_events)));

        List<String> before = events();
        backUp(main);
        // Read while only the first backup exists, so first names the backup that holds all three
        // events.
        String first = new File(Environment.getExternalStorageDirectory(), "HTC_vCalendar").list()[0];
        resolver().delete(Events.CONTENT_URI, Events.TITLE + "='Gym'", null);
        // The second backup lacks Gym, so the restore screen lists two backups with different
        // contents.
        backUp(main);
        // Review's location changes in the provider after both backups. merged is the before list
        // with that edit: Gym comes back and the existing Review keeps Room 9.
        ContentValues changed = new ContentValues();
        changed.put(Events.EVENT_LOCATION, "Room 9");
        resolver().update(Events.CONTENT_URI, changed, Events.TITLE + "='Review'", null);
        List<String> merged = new ArrayList<>(before);
        merged.replaceAll(event -> event.replace("Room 4", "Room 9"));

        restore(main, first); // type 1, the default: merge with existing events
        assertEquals(merged, events());
        backupMenu(main, 2); // Settings
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Replace existing events
        restore(main, first);
        // Replace brings Review back with Room 4, so the provider matches the first backup
        // exactly.
        assertEquals(before, events());
    }

    @Test
    public void restoreOntoAResetPhoneKeepsItsEventHoldingABackedUpRowIdAndBringsTheBackedUpOneBack() throws Exception {
        Activity main = mainWithSdBackup();
        List<String> before = events();
        backUp(main);
        backUp(main); // the restore screen lists two
        // Both backups hold the same events, so either listed name serves.
        String backup = new File(Environment.getExternalStorageDirectory(), "HTC_vCalendar").list()[0];
        // The app's start-up check of its calendars (2 s after the start, on its own thread) ends
        // on this phone, so it adds no calendar of its own to the reset one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SyncOnOpenThread) {
                thread.join();
            }
        }
        for (int type = 0; type < 2; type++) { // Merge, then Replace existing events
            StartApp.registerHosts(); // a reset phone: an empty Calendar provider
            insertCalendar();
            long yoga = insertEvent("Yoga", 1752667200000L, 1752670800000L, null, null, null);
            assertEquals(1, yoga); // the row id the backed-up Review had
            insertReminder(yoga, 5);
            // The backed-up events followed by the phone's Yoga line. Yoga sorts last by title, so
            // this order matches events(). In both modes Yoga stays, and the backed-up Review,
            // whose old row id Yoga now holds, comes back as well.
            List<String> expected = new ArrayList<>(before);
            expected.addAll(events());
            backupMenu(main, 2); // Settings
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, type, type);
            restore(main, backup);
            assertEquals(expected, events());
        }
    }

    /** The main screen, with backups to the SD card on and the SD card there. */
    private static Activity mainWithSdBackup() throws Exception {
        // Storage permissions let the backup folder on external storage be written and listed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_SMS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CalendarPreferenceActivity.saveSDBackupSetting("true", RuntimeEnvironment.getApplication());
        return StartApp.follow(StartApp.startIntent());
    }

    /** On the main screen: menu "Back up", then the backup menu's row (0 Back up, 1 Restore, 2 Settings); returns the screen opened. */
    private static Activity backupMenu(Activity main, int row) throws Exception {
        // The menu starts a picker activity. Its dialog lists the three rows, and clicking one
        // starts the screen that follow returns.
        shadowOf(main).clickMenuItem(MenuHelper.MENU_BACKUP);
        Activity picker = StartApp.follow(shadowOf(main).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        return StartApp.follow(shadowOf(picker).getNextStartedActivity());
    }

    private static void backUp(Activity main) throws Exception {
        // The start option runs the backup. waitFor holds until the latest dialog shows
        // backup_success.
        backupMenu(main, 0).findViewById(R.id.import_export_start_option).performClick();
        StartApp.waitFor(() -> says(R.string.backup_success));
    }

    /** Restore lists both backups; picks the named one, imports all and confirms; the end message shows. */
    private static void restore(Activity main, String backup) throws Exception {
        Activity restore = backupMenu(main, 1);
        ListView list = restore.findViewById(R.id.restore_list);
        assertEquals(2, list.getCount());
        // Clicks whichever of the two rows names the wanted backup, position 0 or 1. The id
        // argument stays 0.
        list.performItemClick(null, list.getItemAtPosition(0).equals(backup) ? 0 : 1, 0);
        StartApp.follow(shadowOf(restore).getNextStartedActivity());
        for (int press = 0; press < 2; press++) { // Import, then OK
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartApp.idle();
        }
        StartApp.waitFor(() -> says(R.string.ics_restore_done));
        // Checked once more, so the test fails here if the end message is not shown.
        assertTrue(says(R.string.ics_restore_done));
    }

    private static boolean says(int text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog's texts are searched, and a match must equal the resolved string.
        return StartApp.texts(dialog.getWindow().getDecorView()).contains(dialog.getContext().getString(text));
    }

    /** Each event of calendar 1 as text of its fields and reminder minutes, by title. */
    private static List<String> events() {
        List<String> rows = new ArrayList<>();
        // Only calendar 1, ordered by title, so two lists compare equal whatever order the events
        // were inserted in.
        try (Cursor c = resolver().query(Events.CONTENT_URI, FIELDS, Events.CALENDAR_ID + "=1", null, Events.TITLE)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < FIELDS.length - 1; i++) {
                    row.append(FIELDS[i]).append('=').append(c.getString(i)).append(' ');
                }
                // The row id itself stays out of the text, so a restore that gives the events new
                // ids still compares equal.
                rows.add(row.append(reminders(c.getString(FIELDS.length - 1))).toString());
            }
        }
        return rows;
    }

    private static String reminders(String eventId) {
        StringBuilder minutes = new StringBuilder("reminders=");
        // Minutes in the provider's order, each followed by a comma, for example
        // "reminders=60,1440,". An event with no reminders gives "reminders=".
        try (Cursor c = resolver().query(Reminders.CONTENT_URI, new String[] {Reminders.MINUTES},
                Reminders.EVENT_ID + "=?", new String[] {eventId}, null)) {
            while (c.moveToNext()) {
                minutes.append(c.getInt(0)).append(',');
            }
        }
        return minutes.toString();
    }

    private static void deleteEvents() {
        resolver().delete(Events.CONTENT_URI, Events.CALENDAR_ID + "=1", null);
        // Deletes only calendar 1's events, and asserts that none are left before the test goes
        // on.
        assertEquals(0, events().size());
    }

    private void setVisible(int visible) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.VISIBLE, visible);
        resolver().update(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendar), values, null, null);
    }

    private static File dir(String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    private static ParcelFileDescriptor state(String name) throws Exception {
        File file = new File(dir("state"), name);
        // Creates or truncates the file, so the agent gets an empty state file opened for reading
        // and writing.
        new FileOutputStream(file).close();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    private static long insertEvent(String title, long start, Long end, String rrule, String location, String description) {
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, 1);
        values.put(Events.TITLE, title);
        values.put(Events.DTSTART, start);
        // With an end the event gets DTEND. Without one it gets a one-hour DURATION, the form the
        // recurring Gym uses.
        if (end != null) {
            values.put(Events.DTEND, end);
        } else {
            values.put(Events.DURATION, "P3600S");
        }
        values.put(Events.RRULE, rrule);
        values.put(Events.EVENT_LOCATION, location);
        values.put(Events.DESCRIPTION, description);
        values.put(Events.ALL_DAY, 0);
        // Only Call mom has HAS_ALARM set, matching the one event that setUp gives reminders.
        values.put(Events.HAS_ALARM, "Call mom".equals(title) ? 1 : 0);
        // The provider needs a time zone on each event, and the default zone matches the times
        // at() computes.
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return ContentUris.parseId(resolver().insert(Events.CONTENT_URI, values));
    }

    /** My phone's PC Sync calendar "Mine": no colour, time zone nor sync of its own. */
    private static long insertCalendar() {
        ContentValues values = calendar("me@example.com", HtcExCalendar.getHtcPcSyncAccountType(), "Mine", "Mine");
        // calendar builds a full row. These three columns are dropped so the inserted calendar has
        // none of them.
        values.remove(CalendarContract.Calendars.CALENDAR_COLOR);
        values.remove(CalendarContract.Calendars.SYNC_EVENTS);
        values.remove(CalendarContract.Calendars.CALENDAR_TIME_ZONE);
        return StartApp.insertCalendar(values);
    }
}
