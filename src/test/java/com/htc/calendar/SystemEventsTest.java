package com.htc.calendar;

import static com.htc.calendar.StartApp.calendar;
import static com.htc.calendar.StartApp.idle;
import static com.htc.calendar.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Broadcasts and jobs that Android starts: boot, provider, time zone, locale, formats, sync, setup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SystemEventsTest {
    /**
     * One hour in milliseconds (3,600,000). insertEvent uses it as the length of every event, and
     * tests use it to place an event an hour from now.
     */
    private static final long HOUR = 3600000L;
    private Application app;
    /**
     * The local calendar made in setUp; insertEvent puts every event of these tests into it.
     */
    private long calendarId;

    @Before
    public void setUp() {
        // Must come first: it sets the clock to the real time and sets up the calendar, weather,
        // contacts and mail providers that the inserts below and the app's receivers write to.
        StartApp.registerHosts();
        app = RuntimeEnvironment.getApplication();
        calendarId = insertCalendar("me@example.com", CalendarContract.ACCOUNT_TYPE_LOCAL);
    }

    @After
    public void tearDown() {
        // Clears static values the app keeps on HtcUtils, which would otherwise carry one test's
        // state into the next.
        ReflectionHelpers.setStaticField(HtcUtils.class, "startActivityTab", null);
        // -1 is the same value the China test sets before the property is read anew.
        ReflectionHelpers.setStaticField(HtcUtils.class, "chinaSenseState", -1);
        System.clearProperty("customization.System.support_china_sense_feature");
    }

    @Test
    public void bootWatchesDateFormatAndItsJobFetchesIt() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Boot alone should schedule the settings job, whose first trigger URI is the date-format
        // setting.
        JobInfo job = shadowOf(jobs()).getPendingJob(SettingChangedJobService.BACKGROUND_JOB);
        assertEquals(SettingChangedJobService.URI_DATE_FORMAT, job.getTriggerContentUris()[0].getUri());
        Settings.System.putString(app.getContentResolver(), Settings.System.DATE_FORMAT, "yyyy~MM~dd");
        // Cancels the job boot scheduled, so the pending job checked at the end can only be one
        // the job service scheduled again itself.
        jobs().cancelAll();
        // Runs the job as if the date-format URI had fired, calling onStartJob directly rather
        // than going through the scheduler.
        runJob(SettingChangedJobService.class, SettingChangedJobService.URI_DATE_FORMAT);
        // Month 2 is March because Time months count from 0, so noon on 5 March 2024 formats as
        // 2024~03~05 with the new separator.
        assertEquals("2024~03~05", TimeDisplayUtils.getDateString(millis(2024, 2, 5), false));
        // The job watches again for the next change.
        assertNotNull(shadowOf(jobs()).getPendingJob(SettingChangedJobService.BACKGROUND_JOB));
    }

    @Test
    public void timeFormatChangedFetchesDateFormat() {
        Settings.System.putString(app.getContentResolver(), Settings.System.DATE_FORMAT, "dd.MM.yyyy");
        // Unlike the test above, no job runs here; the broadcast alone must make the app fetch the
        // "dd.MM.yyyy" format.
        app.sendBroadcast(new Intent("com.htc.intent.action.TIMEFORMAT_CHANGED"));
        idle();
        assertEquals("05.03.2024", TimeDisplayUtils.getDateString(millis(2024, 2, 5), false));
    }

    @Test
    public void providerChangeUpdatesAlertNotification() throws Exception {
        long now = System.currentTimeMillis();
        long eventId = insertEvent("Dentist", now + HOUR);
        // Builds the alert row for the event starting an hour from now, with now as the third
        // argument and 60 as the last.
        ContentValues alert = HtcAlertUtils.makeScheduledContent(eventId, now + HOUR, now + 2 * HOUR, now, 60);
        // The row is stored as already fired, so the provider-change handling finds an alert to
        // show.
        alert.put(CalendarAlerts.STATE, CalendarAlerts.STATE_FIRED);
        app.getContentResolver().insert(CalendarAlerts.CONTENT_URI, alert);
        // Sent through deliver, not sendBroadcast, so only the receiver whose manifest filter also
        // matches the calendar data URI gets it.
        deliver(new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Dentist", shadowOf(nm).getNotification(HtcAlertUtils.NOTIFICATION_ID).extras
                .getString(android.app.Notification.EXTRA_TITLE));
    }

    @Test
    public void timeZoneAndLocaleChangesReachTheApplication() throws Exception {
        // The default time zone is global to the JVM, so it is saved here and restored in finally,
        // whatever the assertions do.
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // Puts the selected time into New York before the change, so the check can tell
            // whether the receiver moved it to Tokyo.
            CalendarContext.getInstance().getCurrentSelectedTime().switchTimezone("America/New_York");
            long selected = CalendarContext.getInstance().getCurrentSelectedTimeInMillis();
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            idle();
            Time time = CalendarContext.getInstance().getCurrentSelectedTime();
            assertEquals("Asia/Tokyo", time.timezone);
            // The zone changes but the instant must not: the selected millis are the same before
            // and after.
            assertEquals(selected, time.toMillis(false));
        } finally {
            TimeZone.setDefault(before);
        }
        // With the zone preference set to "None", the locale change must store the localized name
        // of that choice.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CalendarPreferenceActivity.KEY_TIME_ZONE, "None").commit();
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The name is written off the main thread, so this waits up to 5 s until it appears rather
        // than idling once.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app)
                .getString(CalendarPreferenceActivity.KEY_TIME_ZONE_NAME, null) != null);
        assertEquals(app.getString(R.string.pref_timezone_none), PreferenceManager.getDefaultSharedPreferences(app)
                .getString(CalendarPreferenceActivity.KEY_TIME_ZONE_NAME, null));
    }

    @Test
    public void providerChangeJobTellsTheWidgetAndWatchesAgain() throws Exception {
        // Runs the provider job as if an event had changed.
        runJob(CalendarProviderChangeJobService.class, CalendarContract.Events.CONTENT_URI);
        // The job's first broadcast must be the custom provider-changed action addressed to the
        // widget's factory class.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(CalendarProviderChangeJobService.MY_PROVIDER_CHANGED, sent.getAction());
        assertEquals("com.htc.calendar.app.widget.CalendarAppWidgetService$CalendarFactory",
                sent.getComponent().getClassName());
        // After running, the job must have scheduled itself again on the calendar provider URI.
        JobInfo job = shadowOf(jobs()).getPendingJob(CalendarProviderChangeJobService.BACKGROUND_JOB);
        assertEquals(CalendarProviderChangeJobService.URI_CALENDAR_PROVIDER, job.getTriggerContentUris()[0].getUri());
    }

    @Test
    public void customizationStartsSetupWithItsReasonAndSetsDefaults() throws Exception {
        Intent oobe = new Intent(CalendarConstants.CUSTOMIZATION_CHANGE);
        // Both extras are set, but the reason the setup service receives must still be OOBE.
        oobe.putExtra("com.htc.COME_FROM_OOBE", true);
        oobe.putExtra("com.htc.CHAMELEON", true);
        app.sendBroadcast(oobe);
        idle();
        Intent setup = shadowOf(app).getNextStartedService();
        assertEquals(SetupCustomizationService.class.getName(), setup.getComponent().getClassName());
        assertEquals(CalendarCustomizationReceiver.REASON_OOBE,
                setup.getStringExtra(CalendarCustomizationReceiver.CUSTOMIZATION_REASON));
        // Starts the service with the very intent the receiver sent, with flags 0 and start id 1.
        Robolectric.buildService(SetupCustomizationService.class, setup).create().startCommand(0, 1);
        // The service's work may be posted to loopers other than the main one, so every looper is
        // idled before the preference is read.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // "15" is the default reminder the setup writes.
        assertEquals("15", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("preferences_default_reminder", null));

        // Per user: an upgrade wins over the other reasons.
        Bundle upgrade = new Bundle();
        // An upgrade reason and the OOBE flag in the same per-user bundle: the started service
        // must carry the upgrade reason.
        upgrade.putString("com.htc.CUSTOMIZED_REASON", "com.htc.FOTA_UPGRADE");
        upgrade.putBoolean("com.htc.COME_FROM_OOBE", true);
        ArrayList<Bundle> list = new ArrayList<Bundle>();
        list.add(upgrade);
        app.sendBroadcast(new Intent(CalendarConstants.CUSTOMIZATION_CHANGE_USER).putParcelableArrayListExtra("data", list));
        idle();
        assertEquals(CalendarCustomizationReceiver.REASON_FOTA_UPGRADE, shadowOf(app).getNextStartedService()
                .getStringExtra(CalendarCustomizationReceiver.CUSTOMIZATION_REASON));
    }

    @Test
    public void deviceWipeQueryGetsPreferencesAndDone() throws Exception {
        // The device-wipe provider is set up only here; the app writes its answer rows into it.
        Robolectric.setupContentProvider(hosts.DeviceWipeSettingsProvider.class, hosts.DeviceWipeSettingsProvider.AUTHORITY);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preferences_default_reminder", "30").commit();
        Intent query = new Intent("com.htc.devicewipe.action.QUERY_PREFERENCE_SETTINGS").putExtra("QUERY_ID", "q7");
        Bundle initial = new Bundle();
        initial.putStringArrayList("PACKAGE_LIST", new ArrayList<String>());
        final Bundle[] result = new Bundle[1];
        // An ordered broadcast: the app's receiver runs first and edits the result extras, and
        // this final receiver reads them afterwards.
        app.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultExtras(false);
            }
        }, null, Activity.RESULT_OK, null, initial);
        idle();
        // The app must have added its own package to the initially empty PACKAGE_LIST.
        assertEquals("com.htc.calendar", result[0].getStringArrayList("PACKAGE_LIST").get(0));
        List<String> rows = new ArrayList<String>();
        // Reads back the rows the app wrote for query q7 and its package, in insertion (_id)
        // order.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + hosts.DeviceWipeSettingsProvider.AUTHORITY),
                new String[] { "PREFERENCE_NAME", "PREFERENCE_VALUE" }, "QUERY_ID = ? AND PACKAGE_NAME = ?",
                new String[] { "q7", "com.htc.calendar" }, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "=" + c.getString(1));
            }
        }
        assertTrue(rows.toString(), rows.contains("preferences_default_reminder=30"));
        // The DONE=TRUE row must come last, after every preference row.
        assertEquals("DONE=TRUE", rows.get(rows.size() - 1));
    }

    @Test
    public void finishImmediateLaunchFinishesMainScreen() throws Exception {
        Intent intent = new Intent(CalendarFirstLaunchReceiver.ACTION_FINISH_IMMEDIATE);
        // The component is set so the finish action reaches CalendarActivityMain, which must
        // finish already in onCreate.
        intent.setClass(app, CalendarActivityMain.class);
        assertTrue(Robolectric.buildActivity(CalendarActivityMain.class, intent).create().get().isFinishing());
    }

    @Test
    public void syncFinishedRecountsInvitations() throws Exception {
        String me = "me@corp.example.com";
        insertCalendar(me, "com.htc.android.mail.eas");
        ContentValues account = new ContentValues();
        account.put("_protocol", 4);
        account.put("_emailaddress", me);
        // A mail account row with the same address as the calendar just inserted, so the app can
        // find the account's mail.
        long accountId = ContentUris.parseId(app.getContentResolver().insert(Uri.parse("content://mail/accounts"), account));
        CalendarActivityMain main = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());
        // Waits for the first meeting check started with the main screen to end, so the count of 0
        // is its final result.
        waitFor(() -> !CheckEasMeetingThread.getRunning());
        assertEquals(0, invitationCount(main));

        ContentValues mail = new ContentValues();
        mail.put("_account", accountId);
        mail.put("_mailboxId", 10);
        // A meeting-request message in that account, which the recount after the sync broadcast
        // must find.
        mail.put("_messageClass", "IPM.Schedule.Meeting.Request");
        mail.put("_subject", "Budget");
        app.getContentResolver().insert(Uri.parse("content://mail/messages"), mail);
        // Sent with the permission the app's receiver is shown to require here.
        app.sendBroadcast(new Intent("com.htc.eas.intent.all_sync_finish"), "com.htc.permission.APP_DEFAULT");
        waitFor(() -> invitationCount(main) == 1);
        assertEquals(1, invitationCount(main));
    }

    @Test
    public void agendaRefreshesOnProviderChangeAndRefreshBroadcast() throws Exception {
        insertEvent("Early", System.currentTimeMillis());
        CalendarActivityMain main = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());
        main.switchFragment("Agenda");
        waitFor(() -> MainScreenTest.screen(main).texts().contains("Early"));
        // Each page reloads its own day (today's page once reloaded tomorrow: the pages shared one Time).
        long today = System.currentTimeMillis();
        insertEvent("Lunch", today);
        idle();
        // Idling alone must not refresh the agenda; only the broadcasts below do.
        assertFalse(MainScreenTest.screen(main).texts().contains("Lunch"));
        app.sendBroadcast(new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI));
        waitFor(() -> MainScreenTest.screen(main).texts().contains("Lunch"));
        assertTrue(MainScreenTest.screen(main).texts().contains("Lunch"));

        insertEvent("Gym", today);
        // The agenda refresh action must also reload it, even with no provider-change broadcast.
        app.sendBroadcast(new Intent("com.htc.calendar.action.AGENDA_VIEW_REFRESH"), "com.htc.permission.APP_DEFAULT");
        waitFor(() -> MainScreenTest.screen(main).texts().contains("Gym"));
        assertTrue(MainScreenTest.screen(main).texts().contains("Gym"));
    }

    @Test
    public void chinaLayoutShowsFooterAndTitle() throws Exception {
        System.setProperty("customization.System.support_china_sense_feature", "true");
        // Reset so HtcUtils reads the property just set instead of a value saved earlier.
        ReflectionHelpers.setStaticField(HtcUtils.class, "chinaSenseState", -1);
        CalendarActivityMain main = (CalendarActivityMain) StartApp.follow(StartApp.startIntent());
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer_common).getVisibility());
        String title = ((MonthFragment) main.getCurrentFragment()).getCurrentTitle();
        // The title shown on screen is the fragment's title passed through getHtcTimeString.
        assertTrue(StartApp.texts(main.getWindow().getDecorView()).contains(HtcTimeUtils.getHtcTimeString(title)));
        main.findViewById(R.id.footer_search).performClick();
        assertEquals(CalendarSearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.footer_back).performClick();
        assertEquals(EditEvent.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers

    private static int invitationCount(CalendarActivityMain main) {
        // Reads the meeting count of the drop-down menu's fifth item (index 4).
        return main.dropDownMenu.mDropDownMenuAdapter.getItem(4).getMeetingCount();
    }

    private void runJob(Class<? extends android.app.job.JobService> cls, Uri triggered) {
        // Only the trigger URI and its authority are filled in; everything else is null, 0 or
        // false.
        JobParameters params = new JobParameters(null, "calendar", 1, null, null, null, 0, false, false, false,
                new Uri[] { triggered }, new String[] { triggered.getAuthority() }, null);
        Robolectric.buildService(cls).create().get().onStartJob(params);
    }

    /** To the receiver the manifest matches (Robolectric matches manifest receivers by action only). */
    private void deliver(Intent intent) throws Exception {
        // Takes the first receiver the package manager matches on action and data, creates it by
        // reflection and calls onReceive directly; it throws if none matches.
        String name = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(name).newInstance()).onReceive(app, intent);
    }

    private JobScheduler jobs() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private static long millis(int year, int month, int day) {
        Time t = new Time();
        // Noon of that day in the default zone. Arguments are second, minute, hour, day, month
        // from 0, year.
        t.set(0, 0, 12, day, month, year);
        return t.toMillis(false);
    }

    private long insertCalendar(String account, String type) {
        // The account name also serves as the calendar's name and display name.
        return StartApp.insertCalendar(calendar(account, type, account, account));
    }

    private long insertEvent(String title, long start) {
        return StartApp.insertEvent(calendarId, title, start, start + HOUR);
    }
}
