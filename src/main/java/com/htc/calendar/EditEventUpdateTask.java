/*
 * Runnable that calls EditEvent.updateEvent on whichever thread runs it.
 */
package com.htc.calendar;

class EditEventUpdateTask implements Runnable {
    final EditEvent event;

    EditEventUpdateTask(EditEvent event) {
        this.event = event;
    }

    @Override
    public void run() {
        event.updateEvent();
    }
}
