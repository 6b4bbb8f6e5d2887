/*
 * Renders one calendar event as a draggable reminder tile with Dismiss and Snooze buttons, on a
 * ReminderView under a Masthead. The constructor sets the tile, creates both buttons and finds
 * three text views, then updateUI binds the current Event to them. Drag results from the base
 * class arrive in onTileDrop and onButtonDrop and go to the OnDropListener, with buttons
 * identified by BUTTON_DISMISS and BUTTON_SNOOZE. setEvent swaps the event and rebinds.
 */
package com.htc.calendar.lockscreen;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.htc.calendar.Event;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;
import com.htc.lib1.cc.widget.reminder.drag.BaseTile.Button;
import com.htc.lib1.cc.widget.reminder.ui.ReminderView;
import com.htc.lib1.cc.widget.reminder.ui.ReminderView.ReminderTile;
import com.htc.lib1.masthead.view.Masthead;

public class CalendarLockscreenView extends ReminderView {
    private Context context;
    private static final String TAG = "CalendarLockscreen_View";
    private Masthead masthead;
    private ReminderTile reminderTile;
    private TextView headerView;
    private TextView titleView;
    private TextView timeView;

    /**
     * Set as the buttons' view ids; these are the values OnDropListener.onButtonDrop receives.
     */
    public static final int BUTTON_DISMISS = 1000;
    public static final int BUTTON_SNOOZE = 1001;

    /**
     * May be null: binding then leaves the views unchanged and a tile drop passes null to the
     * listener.
     */
    private Event event = null;
    private Button dismissButton;
    private Button snoozeButton;
    private OnDropListener dropListener = null;

    /**
     * onTileDrop receives the current event, onButtonDrop the id of the dropped button.
     */
    public interface OnDropListener {
        public void onTileDrop(Event event);
        public void onButtonDrop(int buttonID);
    }

    public CalendarLockscreenView(Context context) {
        this(context, null);
    }

    public CalendarLockscreenView(Context context, Event event) {
        this(context, null, event);
    }

    public CalendarLockscreenView(Context context, AttributeSet attrs, Event event) {
        this(context, attrs, 0, event);
    }

    public CalendarLockscreenView(Context context, AttributeSet attrs, int defStyle, Event event) {
        super(context, attrs, defStyle);
        this.context = context;
        this.event = event;

        // If the tile is null, no buttons, text views or masthead are created, so getButton
        // returns null and nothing is bound.
        reminderTile = setReminderTile(R.layout.lockscreen_reminder_tile, 1);
        if(reminderTile == null)
            Log.w(TAG, "mTile is null!!!");
        else {
            reminderTile.setButtonAccessibilityEnabled(true);
            // For buttons
            Resources res = this.context.getResources();
            dismissButton = new Button(reminderTile);
            dismissButton.setId(BUTTON_DISMISS);
            dismissButton.setTitle(res.getString(R.string.dismiss));
            dismissButton.setIcon(res.getDrawable(R.drawable.lockscreen_icn_dismiss));

            snoozeButton = new Button(reminderTile);
            snoozeButton.setId(BUTTON_SNOOZE);
            snoozeButton.setTitle(res.getString(R.string.snooze));
            snoozeButton.setIcon(res.getDrawable(R.drawable.lockscreen_icn_snooze));

            // For views: header title, event title, event time
            headerView = (TextView)reminderTile.findViewById(R.id.reminder_tile_title);
            titleView = (TextView)reminderTile.findViewById(R.id.reminder_tile_text);
            timeView = (TextView)reminderTile.findViewById(R.id.reminder_tile_secondary_text);

            // Runs after the text views are found so the first bind has targets.
            updateUI();

            masthead = new Masthead(this.context);
            masthead.applyReminderViewSetting();
            this.setMastheadOnTop(masthead);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        bindEventToViews();
    }

    @Override
    public int getButtonCount() {
        // Must match the indices getButton handles, 0 and 1.
        return 2;
    }

    @Override
    public Button getButton(int index) {
        Button button = null;
        switch(index) {
        // Index order sets button order: dismiss first, snooze second.
        case 0:
            button = dismissButton;
            break;
        case 1:
            button = snoozeButton;
            break;
        default:
            Log.w(TAG, "unknown index: " + index);
        }

        return button;
    }

    private void bindEventToViews() {
        if(event == null) {
            Log.w(TAG, "mEvent is null!!!");
            return;
        }

        String calendarTitle = getResources().getString(R.string.nn_calendar);
        String eventTitle = event.getTitle();
        long startMillis = HtcUtils.getLocalTimeFromUTC(event.allDay, event.startMillis);
        long endMillis = HtcUtils.getLocalTimeFromUTC(event.allDay, event.endMillis);
        // All-day events use flag 16 and timed events flag 1; a 24-hour clock adds 0x80, so a
        // timed event then gets 0x81.
        int timeFlags = event.allDay ? 16 :
            1;
        if(DateFormat.is24HourFormat(getContext()))
            timeFlags |= 0x80;
        String eventTime = TimeDisplayUtils.formatDateRange(getContext(), startMillis, endMillis, timeFlags);

        // A location follows a comma, e.g. the formatted range then ", Room 4".
        if(!TextUtils.isEmpty(event.location))
            eventTime = eventTime + ", " + event.location;

        if(headerView != null)
            this.setTitle(headerView, calendarTitle);

        if(titleView != null)
            titleView.setText(eventTitle);

        if(timeView != null)
            timeView.setText(eventTime);

        if(reminderTile != null) {
            // Rebuilt on every bind, in the same header, title, time order as the visible text.
            reminderTile.resetStringForAccessibility();
            reminderTile.addStringForAccessibility(calendarTitle);
            reminderTile.addStringForAccessibility(eventTitle);
            reminderTile.addStringForAccessibility(eventTime);
        }
    }

    @Override
    public void onTileDrop(ReminderTile tile) {
        if(dropListener != null) {
            dropListener.onTileDrop(event);
        }
    }

    @Override
    public void onButtonDrop(Button button) {
        if(dropListener != null) {
            // The id is the BUTTON_ constant set in the constructor.
            dropListener.onButtonDrop(button.getId());
        }
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public void setEvent(Event event) {
        this.event = event;
        // Rebinding through updateUI also refreshes the base view.
        updateUI();
    }

    public Event getEvent() {
        return event;
    }

    @Override
    public void cleanUp() {
        super.cleanUp();
        if(masthead != null)
            masthead.stop();
    }
}
