/*
 * Runs off the caller's thread to load the accounts from getVisibleExchangeAccounts once, then
 * hands that one list to every callback queued in CalendarAccount.pendingCallbacks. It shares the
 * static threadStarted flag with CalendarAccount. The flag is cleared after the queue drains and
 * then rechecked under the CalendarAccount class lock, so a callback queued in that gap is still
 * served with the same list.
 */
package com.htc.calendar.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

final class CalendarAccountLoader implements Runnable {

    final Context context;

    CalendarAccountLoader(Context ctx) {
        context = ctx;
    }

    /**
     * take() is called only after isEmpty reports false, and each callback receives the same list
     * object.
     */
    private void deliverAccounts(ArrayList accounts) {
        try {
            while (!CalendarAccount.pendingCallbacks.isEmpty()) {
                ((CalendarAccount.IOnGetCalendarAccounts) CalendarAccount.pendingCallbacks.take())
                        .onGetCalendarAccounts(accounts);
            }
        } catch (InterruptedException ignore) {
            Log.w("CalendarAccount", "take calendar accounts interrupted.", ignore);
        }
        CalendarAccount.threadStarted = false;
        // A callback queued before the flag was cleared has no loader of its own; deliver it here.
        boolean pending;
        // The check and the reset of threadStarted form one step for any code that also locks
        // CalendarAccount.class.
        synchronized (CalendarAccount.class) {
            pending = !CalendarAccount.pendingCallbacks.isEmpty() && !CalendarAccount.threadStarted;
            if (pending) {
                CalendarAccount.threadStarted = true;
            }
        }
        if (pending) {
            // The recursion reuses the list that was already loaded instead of querying the
            // accounts again.
            deliverAccounts(accounts);
        }
    }

    @Override
    public void run() {
        deliverAccounts(CalendarAccount.getVisibleExchangeAccounts(context));
    }
}
