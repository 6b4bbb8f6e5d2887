/*
 * Runnable that asks EASMailUtils to sync the helper's calendar by its GUID, printing any
 * exception instead of passing it on.
 */
package com.htc.calendar;

class EasSyncTask implements Runnable {
    final DeleteEventHelper helper;

    EasSyncTask(DeleteEventHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            EASMailUtils.syncEASCalendar(helper.context,
                    helper.calendarGuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
