/*
 * Keeps the number typed into the editor's days field within range by rewriting it as the user
 * types. An empty field shows 10 as its hint.
 */
package com.htc.calendar;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class DaysInputWatcher implements TextWatcher { 
    final EditEvent editEvent;
    
    public DaysInputWatcher(EditEvent editEvent) {
        this.editEvent = editEvent;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clamping runs here, and the setText calls inside it fire this watcher again. The new
        // value is then 1 or 730, which passes unchanged, so the nesting stops after one round.
        clampValue(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
    /**
     * If current input value out of range [1, 730], clamp it.
     * @param s current input value
     */
    private void clampValue(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            editEvent.daysEditText.setHint(String.valueOf(10));
        } else {
            if (Integer.parseInt(s.toString()) == 0) {
                editEvent.daysEditText.setText(String.valueOf(1));
                // Moves the cursor to the end of the replaced text so typing continues after it.
                editEvent.daysEditText.setSelection(editEvent.daysEditText.getText().length());
            } else if (Integer.parseInt(s.toString()) > 730) {
                editEvent.daysEditText.setText(String.valueOf(730));
                editEvent.daysEditText.setSelection(editEvent.daysEditText.getText().length());
            }
        }
    }
    
}
