package com.htc.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.lib2.weather.WeatherUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

/**
 * The app's start on Robolectric, its host here: registers the hosts' stand-ins, starts
 * LaunchActivity with the launcher intent (or the activity, action and data given by -Dactivity=,
 * -Daction=, -Ddata=), follows each activity the app starts, prints the resumed activity's class and
 * the texts on its screen and writes target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = hosts.AsyncQueryShadow.class)
public class StartApp {

    /** Registers the host programs' stand-ins and grants the permissions the host would. */
    public static void registerHosts() {
        // Robolectric's clock starts in 1970: the host's clock reads the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Robolectric.setupContentProvider(hosts.CalendarProvider.class, "com.android.calendar");
        Robolectric.setupContentProvider(hosts.WeatherProvider.class, WeatherUtility.AUTHORITY);
        // The contacts, which the guests are picked from, and the mail app's accounts.
        Robolectric.setupContentProvider(hosts.ContactsProvider.class, hosts.ContactsProvider.AUTHORITY);
        Robolectric.setupContentProvider(hosts.MailProvider.class, "mail");
        // The maker's own device, on which its weather service and settings paths run.
        ShadowBuild.setManufacturer("HTC");
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new hosts.PendingNotificationsReceiver(),
                new IntentFilter(hosts.PendingNotificationsReceiver.ACTION), Context.RECEIVER_EXPORTED);
        // The mail app's Exchange service, which the app binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.htc.android.mail",
                "com.htc.android.mail.eassvc.EASAppSvc"), Robolectric.setupService(hosts.EasService.class).onBind(null));
        // The contacts app's picker of e-mail addresses and phone numbers, which the Guests' "+" starts.
        ComponentName picker = new ComponentName("com.htc.contacts", hosts.ContactsPicker.class.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        for (String type : new String[] { "vnd.android.cursor.dir/email_v2", "vnd.android.cursor.dir/phone_v2" }) {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker,
                    IntentFilter.create(Intent.ACTION_GET_CONTENT, type));
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** The activities the last follow started, in order, and the intents the app started them with. */
    private static final List<Activity> started = new ArrayList<>();
    private static final List<Intent> intents = new ArrayList<>();

    /** Starts the activity of the intent and each activity it starts in turn; returns the last. */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        started.clear();
        intents.clear();
        for (int i = 0; intent != null && i < 10; i++) {
            Class<? extends Activity> cls = activityClass(intent);
            if (cls == null) {
                break; // another program's screen (the permission dialog, the settings): not the app's
            }
            // The activity gets a copy: Robolectric names the activity resolved in the intent it is given.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, new Intent(intent)).create();
            // As Android does, an activity that finished in onCreate is not started nor resumed.
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
            activity = controller.get();
            started.add(activity);
            intents.add(intent);
            intent = nextStarted(activity);
        }
        return activity;
    }

    /** As Android does when activities of the last follow finish: each caller receives the result. */
    public static void returnResults() {
        for (int i = started.size() - 1; i > 0; i--) {
            Activity done = started.get(i);
            if (done.isFinishing()) {
                shadowOf(started.get(i - 1)).receiveResult(intents.get(i), shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the activities that the activity starts next, as follow does: returnResults hands it their results. */
    public static Activity followFrom(Activity activity) throws Exception {
        Activity last = follow(nextStarted(activity));
        started.add(0, activity);
        intents.add(0, null);
        return last;
    }

    /**
     * The intent of the next activity started, waiting up to a second for it: some activities
     * start the next one only when a background load has answered.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            name = info.activityInfo.name;
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    /** The launcher intent, or the one that -Dactivity=, -Daction= and -Ddata= describe. */
    public static Intent startIntent() {
        String activity = System.getProperty("activity", "com.htc.calendar.LaunchActivity");
        String action = System.getProperty("action", Intent.ACTION_MAIN);
        Intent intent = new Intent(action);
        if (System.getProperty("action") == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        String data = System.getProperty("data");
        if (data != null) {
            intent.setData(Uri.parse(data));
        }
        if (!activity.contains(".")) {
            activity = "com.htc.calendar." + activity;
        }
        intent.setClassName("com.htc.calendar", activity);
        return intent;
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view into the bitmap; returns the texts drawn straight on the canvas, in order. */
    public static List<String> draw(View view, Bitmap bitmap) {
        List<String> out = new ArrayList<>();
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return out;
    }

    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** The row of an owned, visible, synced calendar of the account, coloured 0xFF3366CC, in the default time zone. */
    public static ContentValues calendar(String account, String type, String name, String displayName) {
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, account);
        values.put(Calendars.ACCOUNT_TYPE, type);
        values.put(Calendars.NAME, name);
        values.put(Calendars.CALENDAR_DISPLAY_NAME, displayName);
        values.put(Calendars.CALENDAR_COLOR, 0xFF3366CC);
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        values.put(Calendars.OWNER_ACCOUNT, account);
        values.put(Calendars.VISIBLE, 1);
        values.put(Calendars.SYNC_EVENTS, 1);
        values.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        return values;
    }

    /** Inserts the calendar row as its account's sync adapter does; returns its id. */
    public static long insertCalendar(ContentValues values) {
        Uri uri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, values.getAsString(Calendars.ACCOUNT_NAME))
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, values.getAsString(Calendars.ACCOUNT_TYPE))
                .build();
        return ContentUris.parseId(resolver().insert(uri, values));
    }

    /** Inserts me@example.com's local calendar "Mine"; returns its id. */
    public static long insertCalendar() {
        return insertCalendar(calendar("me@example.com", CalendarContract.ACCOUNT_TYPE_LOCAL, "me@example.com", "Mine"));
    }

    /** The row of an event of the calendar in the default time zone. */
    public static ContentValues event(long calendarId, String title, long start, long end) {
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, calendarId);
        values.put(Events.TITLE, title);
        values.put(Events.DTSTART, start);
        values.put(Events.DTEND, end);
        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return values;
    }

    public static long insertEvent(ContentValues values) {
        return ContentUris.parseId(resolver().insert(Events.CONTENT_URI, values));
    }

    public static long insertEvent(long calendarId, String title, long start, long end) {
        return insertEvent(event(calendarId, title, start, end));
    }

    /** Inserts an alert reminder of the event. */
    public static void insertReminder(long eventId, int minutes) {
        ContentValues values = new ContentValues();
        values.put(Reminders.EVENT_ID, eventId);
        values.put(Reminders.MINUTES, minutes);
        values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
        resolver().insert(Reminders.CONTENT_URI, values);
    }

    /** The minutes of the event's reminders, fewest first. */
    public static List<Integer> reminderMinutes(long eventId) {
        List<Integer> minutes = new ArrayList<>();
        try (Cursor c = resolver().query(Reminders.CONTENT_URI, new String[] { Reminders.MINUTES },
                Reminders.EVENT_ID + "=?", new String[] { Long.toString(eventId) }, Reminders.MINUTES)) {
            while (c.moveToNext()) {
                minutes.add(c.getInt(0));
            }
        }
        return minutes;
    }

    /** Inserts a required attendee of the event; returns its id. */
    public static long insertAttendee(long eventId, String name, String email, int relationship, int status) {
        ContentValues values = new ContentValues();
        values.put(Attendees.EVENT_ID, eventId);
        values.put(Attendees.ATTENDEE_NAME, name);
        values.put(Attendees.ATTENDEE_EMAIL, email);
        values.put(Attendees.ATTENDEE_RELATIONSHIP, relationship);
        values.put(Attendees.ATTENDEE_TYPE, Attendees.TYPE_REQUIRED);
        values.put(Attendees.ATTENDEE_STATUS, status);
        return ContentUris.parseId(resolver().insert(Attendees.CONTENT_URI, values));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper and the app's background work run until the condition holds, up to 5 s,
     * then runs what the looper has left.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** The texts of the shown text views and the texts the views draw themselves. */
    public static List<String> shownTexts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        List<String> out = texts(root);
        out.addAll(draw(root, Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        return out;
    }

    /** 12:00 local time, n days from now. */
    public static long noonInDays(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, n);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void start() throws Exception {
        registerHosts();
        Activity activity = follow(startIntent());
        View root = activity.getWindow().getDecorView();
        System.out.println("Resumed: " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        System.out.println("Drawn: " + String.join(" ", draw(root, bitmap)));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + new File(dir, "start.png").getAbsolutePath());
    }
}
