package com.htc.calendar;

/**
 * Agenda adapter whose row holder AgendaItemView reads when it describes itself to accessibility
 * services.
 */
public class AgendaAdapter {

    /**
     * The tag of an agenda row.
     */
    static class ViewHolder {
        int calendarColor;
    }
}
