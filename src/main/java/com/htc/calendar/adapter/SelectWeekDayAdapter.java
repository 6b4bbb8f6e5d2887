package com.htc.calendar.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.calendar.R;
import com.htc.lib1.HtcCalendarFramework.calendarcommon2.EventRecurrence;

/**
 * The days of the week a weekly repeat falls on (Sunday first). It starts with the event's own
 * day; tapping the day text opens a list of the seven days to tick, and the text then names the
 * days ticked, for example "Monday, Thursday".
 */
public class SelectWeekDayAdapter extends ArrayAdapter<String>
        implements DialogInterface.OnMultiChoiceClickListener, View.OnClickListener {
    private final TextView dayText;
    private final boolean[] checked = new boolean[7];
    private final String[] labels = new String[7];

    public SelectWeekDayAdapter(Context context, int weekDay, TextView dayText) {
        super(context, android.R.layout.simple_list_item_multiple_choice);
        this.dayText = dayText;
        for (int day = 0; day < 7; day++) {
            labels[day] = DateUtils.getDayOfWeekString(day + 1, DateUtils.LENGTH_LONG);
            add(labels[day]);
        }
        checked[weekDay] = true;
        updateText();
        dayText.setOnClickListener(this);
    }

    /** The days ticked as EventRecurrence day bits (SU..SA). */
    public int getDayMask() {
        int mask = 0;
        for (int day = 0; day < 7; day++) {
            if (checked[day]) {
                mask |= EventRecurrence.timeDay2Day(day);
            }
        }
        return mask;
    }

    /** Ticks the days of the EventRecurrence day bits, e.g. of a loaded rule. */
    public void setDayMask(int mask) {
        for (int day = 0; day < 7; day++) {
            checked[day] = (mask & EventRecurrence.timeDay2Day(day)) != 0;
        }
        updateText();
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.repeat_on_container_title)
                .setMultiChoiceItems(labels, checked, this)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
        updateText();
    }

    private void updateText() {
        StringBuilder text = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            if (checked[day]) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(labels[day]);
            }
        }
        dayText.setText(text.toString());
    }
}
