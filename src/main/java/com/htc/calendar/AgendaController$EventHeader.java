package com.htc.calendar;

/**
 * A separator row in the list. getEventByPosition treats the row after a header as that header's
 * event.
 */
public class AgendaController$EventHeader
{

    public static final String SEPARATE_SYMBOL = "#";

    int julianDay;
    String title;
    String subtitle;

    /**
     * A title header leaves julianDay at 0; a day header keeps the empty title.
     */
    public AgendaController$EventHeader(String title)
    {
        this.title = "";
        this.subtitle = "";
        this.title = title;
    }

    public AgendaController$EventHeader(int julianDay)
    {
        this.title = "";
        this.subtitle = "";
        this.julianDay = julianDay;
    }

    public int getjulianDay()
    {
        return julianDay;
    }

    public String getTitle()
    {
        return title;
    }
}
