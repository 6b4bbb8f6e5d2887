package com.htc.calendar;

/**
 * Runs once the calendar's time zone is known and moves the controller's selected day into it.
 */
class AgendaControllerRunnable implements Runnable {

    final AgendaController controller;

    AgendaControllerRunnable(final AgendaController agendacontroller) {
        this.controller = agendacontroller;
    }

    @Override
    public void run() {
        // Keeps the same instant; only the zone of the fields changes.
        controller.selectedTime.switchTimezone(Utils.getTimeZone(controller.context, this));
    }
}
