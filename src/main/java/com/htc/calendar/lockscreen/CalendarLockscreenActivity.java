/*
 * Shows one calendar event reminder over the lock screen and turns the user's drag gestures into
 * event actions. onCreate registers with HtcReminderManager in view mode 8000 and adds a broadcast
 * receiver. It then builds a CalendarLockscreenView from the launch intent's extras and hands it
 * to ReminderActivity, which forwards lifecycle calls to it. The view calls back onTileDrop to
 * open the event details and unlock, or onButtonDrop to dismiss or snooze. A button drop records a
 * toast that onDestroy launches after undoing the registrations made in onCreate.
 */
package com.htc.calendar.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.htc.calendar.Event;
import com.htc.calendar.HtcAlertUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.calendar.debug;
import com.htc.lib1.lockscreen.reminder.HtcReminderClient;
import com.htc.lib1.lockscreen.reminder.HtcReminderManager;

public class CalendarLockscreenActivity extends ReminderActivity implements CalendarLockscreenView.OnDropListener {

    private static final String TAG = "CalendarLockscreenActivity";
    static final boolean debugEnabled = debug.isEnabled();

    private CalendarLockscreenView lockscreenView = null;
    private HtcReminderManager reminderManager = null;
    /**
     * Set by onButtonDrop and cleared by onNewIntent; onDestroy starts the toast activity only
     * when true, passing toastType as its type extra.
     */
    private boolean shouldShowToast = false;
    private int toastType = 0;
    /**
     * Holds the id from the last parsed intent, or -1 when that intent had no event_id; only
     * parseEvent writes it.
     */
    long eventId = -1;
    private HtcReminderClient reminderClient = new LockscreenReminderClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is created once per instance, so the callback and view-mode registration are
        // not repeated.
        if (reminderManager == null) {
            reminderManager = new HtcReminderManager(this.getApplicationContext());
            reminderManager.registerCallback(reminderClient);
            // calendar view mode
            reminderManager.registerViewMode(8000);
            Log.v(TAG, "onCreate");
        } else
            Log.v(TAG, "onCreate mHtcReminderManager != null ");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.htc.intent.action.calendar_reminder_handled");
        filter.addAction("com.htc.intent.action.calendar_exist_reminder");
        // Only senders holding the named permission can deliver these two actions to
        // intentReceiver; onDestroy unregisters it.
        registerReceiver(intentReceiver, filter, "com.htc.permission.APP_DEFAULT", null);

        lockscreenView = new CalendarLockscreenView(this, parseEvent(getIntent()));
        lockscreenView.setOnDropListener(this);

        setContentView(lockscreenView);
        // Passing the view to the base class lets it forward start, resume, pause, stop and
        // cleanup to the view.
        setReminderView(lockscreenView);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.v(TAG, "onNewIntent");
        // A new event replaces the shown one, so a toast pending from an earlier button drop is
        // dropped.
        setToastState(false, 0);
        setIntent(intent);

        if(lockscreenView != null) {
            Log.v(TAG, "setEvent");
            lockscreenView.setEvent(parseEvent(intent));
        } else
            Log.v(TAG, "onNewIntent mLockscreenEventView is null");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after the base teardown, using the type recorded by the last button drop, e.g.
        // BUTTON_SNOOZE (1001).
        if(shouldShowToast)
            showCalendarToast(toastType);

        if(lockscreenView != null)
            lockscreenView.cleanUp();

        if(reminderManager != null) {
            // Undoes onCreate's registrations in reverse order, then nulls the manager so later
            // sendCommand calls become no-ops.
            reminderManager.unregisterViewMode(8000);
            reminderManager.unregisterCallback(reminderClient);
            reminderManager.cleanUp();
            reminderManager = null;
        }

        if(intentReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the failure is only
            // logged so teardown continues.
            try {
                unregisterReceiver(intentReceiver);
            } catch (Exception e) {
                Log.w(TAG, "mIntentReceiver not registered");
            }
        }

    }

    @Override
    public void onBackPressed() {
        if(debugEnabled)
            Log.d(TAG, "onBackPressed");

        super.onBackPressed();
        backToIdleLockScreen();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(debugEnabled)
            Log.d(TAG, "onWindowFocusChanged, hasFocus: " + hasFocus);

        // Losing window focus ends the reminder at once.
        if(!hasFocus)
            finish();
    }

    @Override
    public void onTileDrop(Event event) {
        if(event != null) {
            if(debugEnabled) {
                Log.d(TAG, "==========onTileDrop==========");
                Log.d(TAG, "==========id: " + event.id);
                Log.d(TAG, "==========title: " + event.title);
                Log.d(TAG, "==========begin: " + event.startMillis);
                Log.d(TAG, "==========end: " + event.endMillis);
                Log.d(TAG, "==========allday: " + event.allDay);
                Log.d(TAG, "==========onTileDrop==========");
            }

            // Start and end are stored in UTC and converted per allDay before opening the detail
            // screen, as the view does for display.
            HtcAlertUtils.goToEventDetail(this, event.id, HtcUtils.getLocalTimeFromUTC(event.allDay, event.startMillis),
                    HtcUtils.getLocalTimeFromUTC(event.allDay, event.endMillis));
            // Skipped once onDestroy has cleared the manager.
            if(reminderManager != null)
                unlock(this);

            Handler h = new Handler();
            // FinishRunnable runs on this thread's looper 100 ms after the detail launch and
            // unlock request.
            h.postDelayed(new FinishRunnable(this), 100);
        } else {
            // With no event there is nothing to open, so the reminder just closes.
            finish();
            Log.w(TAG, "onTileDrop but event is null!!!");
        }
    }

    @Override
    public void onButtonDrop(int buttonID) {
        // The id is the view id set on the button in CalendarLockscreenView: 1000 for dismiss,
        // 1001 for snooze.
        if(buttonID == CalendarLockscreenView.BUTTON_DISMISS) {
            dismissEvent();
            setToastState(true, CalendarLockscreenView.BUTTON_DISMISS);
        } else if(buttonID == CalendarLockscreenView.BUTTON_SNOOZE) {
            snoozeEvent();
            setToastState(true, CalendarLockscreenView.BUTTON_SNOOZE);
        } else
            Log.w(TAG, "unknown button: " + buttonID);

        // Every drop, even an unknown button, returns to the idle lock screen and closes this
        // activity; the toast then comes from onDestroy.
        backToIdleLockScreen();
        finish();
    }

    /**
     * Builds the Event from launch extras: a missing id becomes -1, missing times 0, a missing
     * allDay false.
     */
    private Event parseEvent(Intent intent) {
        Event event = new Event();
        event.id = intent.getLongExtra("event_id", -1);
        event.title = intent.getStringExtra("event_description");
        // An empty or absent description shows the localized no-title label instead.
        if(TextUtils.isEmpty(event.title))
            event.title = getResources().getString(R.string.no_title_label);

        event.location = intent.getStringExtra("event_where");
        event.startMillis = intent.getLongExtra("beginTime", 0);
        event.endMillis = intent.getLongExtra("endTime", 0);
        event.allDay = intent.getBooleanExtra("allDay", false);
        eventId = event.id;

        return event;
    }

    private void dismissEvent() {
        if(debugEnabled)
            Log.d(TAG, "dismissEvent");

        if(lockscreenView != null) {
            // Uses the event the view holds now, which setEvent may have replaced since onCreate.
            Event event = lockscreenView.getEvent();
            if(event != null)
                HtcAlertUtils.doDismissOneEvent(this, event.id, event.startMillis, event.endMillis);
        }
    }

    private void snoozeEvent() {
        if(debugEnabled)
            Log.d(TAG, "snoozeEvent");

        if(lockscreenView != null) {
            Event event = lockscreenView.getEvent();
            if(event != null)
                HtcAlertUtils.doSnoozeEvent(this.getApplicationContext(), event.id, event.startMillis, event.endMillis,
                        HtcUtils.getLocalTimeFromUTC(event.allDay, event.endMillis), false);
        }
    }

    private void showCalendarToast(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);

        intent.setComponent(new ComponentName("com.htc.calendar", "com.htc.calendar.CalendarToastActivity"));

        startActivity(intent);
    }

    private void setToastState(boolean isNeeded, int type) {
        toastType = type;
        shouldShowToast = isNeeded;
    }

    private void backToIdleLockScreen() {
        if(debugEnabled)
            Log.d(TAG, "backToIdleLockScreen");

        if(reminderManager != null)
            reminderManager.sendCommand("backToLockScreen", null);
    }

    /**
     * Field initialisers run before onCreate, so the receiver exists when registerReceiver uses
     * it.
     */
    private BroadcastReceiver intentReceiver = new LockscreenIntentReceiver(this);

    public void unlock(Activity activity) {
        // WindowFlagRunnable is posted to the given activity's UI thread; the unlock notice is
        // sent right away, even when the activity is null.
        if(activity != null)
            activity.runOnUiThread(new WindowFlagRunnable(this, activity));

        notifyInUnlocking();
    }

    public void notifyInUnlocking() {
        if(reminderManager != null)
            reminderManager.sendCommand("notifyInUnlocking", null);
    }
}
