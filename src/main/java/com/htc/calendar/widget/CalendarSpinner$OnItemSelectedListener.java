package com.htc.calendar.widget;

/**
 * Callbacks from CalendarSpinner; setSelection calls updateTextView with the item text.
 */
public interface CalendarSpinner$OnItemSelectedListener {

    void updateTextView(CalendarSpinner spinner, String selectedTxt);

    public abstract void onItemSelected(CalendarSpinner spinner, int position);

    public abstract void onNothingSelected(CalendarSpinner spinner);
}
