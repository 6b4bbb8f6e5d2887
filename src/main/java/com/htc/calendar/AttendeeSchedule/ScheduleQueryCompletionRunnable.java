/*
 * Runs on the UI thread after a free/busy query and hands the helper's stored result to the
 * connection's listener. The call is skipped when no listener is set.
 */
package com.htc.calendar.AttendeeSchedule;

class ScheduleQueryCompletionRunnable implements Runnable {
    
    final FreeBusyQueryRunnable queryTask;
    
    ScheduleQueryCompletionRunnable(FreeBusyQueryRunnable queryTask) {
        this.queryTask = queryTask;
    }
    
    @Override
    public void run() {
        if (queryTask.connection.listener != null) {
            queryTask.connection.listener.onScheduleQueryCompleted(queryTask.connection.helper.result);
        }
    }
}
