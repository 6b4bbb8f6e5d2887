package com.htc.calendar;

/**
 * Header row in the all-day list; carries only the group title the adapter displays.
 */
public class AllDayEventsActivity$AllDaySeparator {
	private String title;

    final AllDayEventsActivity activity;
	
	public AllDayEventsActivity$AllDaySeparator(AllDayEventsActivity ths, String name)
    {
        activity = ths;
		this.title = name;
    }

    public String getTitle()
    {
        return title;
    }
}
