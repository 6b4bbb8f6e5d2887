/*
 * Reacts to a choice in the EditEvent repeat spinner. Position 0, or a hidden repeat container,
 * hides every repeat option and sets dateCountMode to 2. Any other position resets the repeat
 * fields to their defaults, applies the choice and shows the weekday or month-day pickers
 * according to the code in repeatValues. Both paths end by setting the spinner to the chosen
 * position.
 */
package com.htc.calendar;

import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;

import com.htc.calendar.adapter.SelectWeekDayAdapter;
import com.htc.calendar.widget.CalendarSpinner;
import com.htc.calendar.widget.CalendarSpinner.OnItemSelectedListener;

class RepeatSpinnerListener implements OnItemSelectedListener {
    final EditEvent event;

    RepeatSpinnerListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onItemSelected(CalendarSpinner parent, int position) {
        Log.d("EditEvent", "repeatListener position = " + position);
        event.repeatPosition = position;

        boolean bSelectionNotChanged = event.repeatSpinner.getSelection() == position;

        // repeatChanged is set on every call, even when the spinner already shows this position.
        event.repeatChanged = true;

        Log.d("EditEvent", "repeatListener bSelectionNotChanged = "
                + bSelectionNotChanged);

        // It is cleared first so a choice that is not monthly leaves no old month day behind; the
        // monthly branch sets it again.
        event.repeatMonthDay = 0;

        if ((position != 0) && (event.repeatContainer.getVisibility() != View.GONE)) {
            event.repeatOptionsView.setVisibility(View.VISIBLE);
            event.repeatEndOptionsView.setVisibility(View.VISIBLE);
            

            event.repeatIntervalView.setVisibility(View.VISIBLE);
            event.repeatUntilView.setVisibility(View.VISIBLE);

            // The defaults are set before resetRepeatFields, applyRepeatSelection and
            // refreshRepeat run, in that order, so the new choice starts from interval 1 and
            // until-date mode.
            event.dateCountMode = 0;

            event.mRepeatInterval = 1;
            event.repeatWeekOfMonth = 0;
            event.repeatDayOfWeekMask = 0;
            event.repeatMonthType = 0;

            event.resetRepeatFields();
            EditEvent.applyRepeatSelection(event, position, event.mRepeatInterval);
            event.refreshRepeat();

            // 2: weekly
            if (event.repeatValues.get(position) == 2) {
                Log.d("EditEvent", "the repeat selection is weekly");
                event.weekDaysLabel.setVisibility(View.VISIBLE);
                event.weekDaysList.setVisibility(View.VISIBLE);
                if (event.weekDayAdapter == null) {
                    // The adapter is created once, from the start date's weekday, and reused on
                    // later weekly choices.
                    event.weekDayAdapter = new SelectWeekDayAdapter(event,
                            event.startTime.weekDay, event.weekDayText);
                    // DateUtils day constants start with Sunday as 1, one above weekDay's 0 for
                    // Sunday. For example, a weekDay of 3 gives 4, the long name of Wednesday.
                    event.weekDayText.setText(DateUtils.getDayOfWeekString(
                            event.startTime.weekDay + 1, DateUtils.LENGTH_LONG));
                }
            } else {
                Log.d("EditEvent", "the repeat selection is " + event.recurrence.freq);
                event.weekDaysLabel.setVisibility(View.GONE);
                event.weekDaysList.setVisibility(View.GONE);
            }

            // 3: monthly
            if (event.repeatValues.get(position) == 3) {
                event.monthDayLabel.setVisibility(View.VISIBLE);
                event.monthDayList.setVisibility(View.VISIBLE);
                // Example: a start date on the 15th, with repeatMonthType still 0, makes
                // repeatMonthDay 15.
                if (event.repeatMonthType == 0) {
                    event.repeatMonthDay = event.startTime.monthDay;
                }
            } else {
                event.monthDayLabel.setVisibility(View.GONE);
                event.monthDayList.setVisibility(View.GONE);
            }

            // new Handler() binds to the current thread's Looper; the scroll runs 300 ms after the
            // option views were made visible.
            Handler handler = new Handler();
            handler.postDelayed(new ScrollToBottomTask(this), 300);
        } else {
            // disable until and count when selected None
            event.repeatOptionsView.setVisibility(View.GONE);
            event.repeatEndOptionsView.setVisibility(View.GONE);
            event.weekDaysLabel.setVisibility(View.GONE);
            event.weekDaysList.setVisibility(View.GONE);

            event.repeatIntervalView.setVisibility(View.GONE);
            event.repeatUntilView.setVisibility(View.GONE);
            event.dateCountMode = 2;
        }
        event.repeatSpinner.setSelection(position);
    } // onItemSelected

    @Override
    public void updateTextView(CalendarSpinner parent, String strText) {
        
    }

    @Override
    public void onNothingSelected(CalendarSpinner parent) {
        
    }
}
