/*
 * Holds one attendee chosen in the attendees list: display name, email, attendee account name and
 * type, and the list view that created it.
 */
package com.htc.calendar;

class AttendeeInfo {
	
	final AttendeesListView listView;
	
    final String displayName;
    final String accountName;
    final String accountType;
    final String email;

    AttendeeInfo(AttendeesListView attendeesListView,String displayName, String email, 
    		String accountName, String accountType)
    {
        listView =  attendeesListView;
        this.displayName = displayName;
        this.accountName = accountName;
        this.accountType = accountType;
        this.email = email;
    }
}
