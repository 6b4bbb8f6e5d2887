/*
 * Runnable that deletes the edited event's time range through the delete helper. When the event's
 * account is an HTC Exchange account, it then syncs that calendar.
 */
package com.htc.calendar;

class EditEventDeleteTask implements Runnable {
    final EditEvent event;
    final long startTime;
    final long endTime;
    final int flags;

    EditEventDeleteTask(EditEvent event, long startTime, long endTime, int flags) {
        this.event = event;
        this.startTime = startTime;
        this.endTime = endTime;
        this.flags = flags;
    }

    @Override
    public void run() {
        event.deleteHelper.delete(startTime, endTime,
                event.eventCursor, flags);

        // The sync starts only after the delete call returns, on the same thread.
        if (HtcUtils.isHTCExchangeEvent(event.eventData.getAccountType())) {
            EASMailUtils.syncEASCalendar(event);
        }
    }
}
