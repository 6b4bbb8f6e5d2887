/*
 * Runnable that first builds the time zone adapter from the event's zone list, then calls
 * initTimezones.
 */
package com.htc.calendar;

class EditEventInitTask implements Runnable {
    final EditEvent event;

    EditEventInitTask(EditEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        event.timezoneAdapter = new TimezoneAdapter(event.context, event.timezones, true);
        event.initTimezones();
    }
}
