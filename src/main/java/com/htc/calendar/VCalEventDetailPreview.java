/*
 * Shows one imported event read from two ContentValues intent extras. onCreate fills each detail
 * line through setText and wires the import button. repeatText turns the event's RRULE into
 * readable text, falling back to the raw rule string.
 */
package com.htc.calendar;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.htc.calendar.adapter.VCalendarPreviewAdapter;
import com.htc.calendar.widget.Activity.HtcActivity;
import com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence;

/**
 * Details of one event of an imported file (its Events and Reminders ContentValues, as
 * IcsImportActivity passes them). Import returns both to the caller (VCalEventPreviewOkListener);
 * Back cancels.
 */
public class VCalEventDetailPreview extends HtcActivity {
    /**
     * Set in onCreate before repeatText runs, because repeatText reads DTSTART from it.
     */
    ContentValues eventValues;
    ContentValues alarmValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vcal_event_detail_preview);
        Intent intent = getIntent();
        eventValues = (ContentValues) intent.getParcelableExtra(IcsImportActivity.VCAL_EVENT_CONTENT_VALUES);
        alarmValues = (ContentValues) intent.getParcelableExtra(IcsImportActivity.VCAL_ALARM_CONTENT_VALUES);
        // Without event values there is nothing to show, so the activity finishes and returns
        // before any getAsString call on null.
        if (eventValues == null) {
            finish();
            return;
        }
        setText(R.id.vcal_detail_title, eventValues.getAsString(Events.TITLE));
        setText(R.id.vcal_detail_time, VCalendarPreviewAdapter.formatTime(this, eventValues));
        setText(R.id.vcal_detail_location, eventValues.getAsString(Events.EVENT_LOCATION));
        setText(R.id.vcal_detail_repeat, repeatText(eventValues.getAsString(Events.RRULE)));
        // The reminder line shows only when the alarm values hold a minutes entry; for example, 15
        // gives the reminders label followed by ": 15". Otherwise null hides the line.
        if (alarmValues != null && alarmValues.containsKey(Reminders.MINUTES)) {
            setText(R.id.vcal_detail_reminder, getResources().getString(R.string.reminders) + ": "
                    + alarmValues.getAsInteger(Reminders.MINUTES));
        } else {
            setText(R.id.vcal_detail_reminder, null);
        }
        setText(R.id.vcal_detail_description, eventValues.getAsString(Events.DESCRIPTION));
        findViewById(R.id.vcal_detail_import).setOnClickListener(new VCalEventPreviewOkListener(this));
    }

    private String repeatText(String rrule) {
        if (TextUtils.isEmpty(rrule)) {
            return null;
        }
        // Parse errors and a missing DTSTART both end in the catch below, which returns the raw
        // rule. With no DTSTART, the null Long fails when unboxed for Time.set.
        try {
            EventRecurrence recurrence = new EventRecurrence();
            recurrence.parse(rrule);
            Time start = new Time();
            start.set(eventValues.getAsLong(Events.DTSTART));
            recurrence.setStartDate(start);
            String text = EventRecurrenceFormatter.getRepeatString(this, getResources(), recurrence, true);
            // The formatter may return null, so the raw rule string is shown instead.
            return text != null ? text : rrule;
        } catch (RuntimeException e) {
            return rrule;
        }
    }

    /** Shows the text, or hides the line when there is none. */
    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        view.setText(text);
        // Empty or null text gives GONE, so absent fields take no space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
