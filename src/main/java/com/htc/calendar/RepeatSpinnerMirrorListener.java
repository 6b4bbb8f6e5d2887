/*
 * Copies each selection made in one repeat spinner onto event.repeatMirrorSpinner, so both show
 * the same position; nothing happens when no mirror spinner is set. The text callback and the
 * nothing-selected callback are left empty.
 */
package com.htc.calendar;

import android.util.Log;

import com.htc.calendar.widget.CalendarSpinner;
import com.htc.calendar.widget.CalendarSpinner.OnItemSelectedListener;

class RepeatSpinnerMirrorListener implements OnItemSelectedListener {
    final EditEvent event;

    RepeatSpinnerMirrorListener(EditEvent event) {
        this.event = event;
    }

    @Override
    public void onItemSelected(CalendarSpinner parent, int position) {
        Log.d("EditEvent", "repeatListener position = " + position);

        if (event.repeatMirrorSpinner != null) {
            event.repeatMirrorSpinner.setSelection(position);
        }
    }

    @Override
    public void updateTextView(CalendarSpinner parent, String strText) {
        
    }

    @Override
    public void onNothingSelected(CalendarSpinner parent) {
        
    }
}
