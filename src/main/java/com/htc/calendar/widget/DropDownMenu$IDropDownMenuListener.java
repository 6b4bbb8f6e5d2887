package com.htc.calendar.widget;

public interface DropDownMenu$IDropDownMenuListener
{
    /**
     * Receives the tab name of the picked item, after the popup has closed.
     */
    void onCalendarsUpdateView(String calendarsTabName);
}
