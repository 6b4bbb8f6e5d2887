/*
 * Lists the visible calendars whose account type is either of two Exchange-style types, as pairs
 * of owner account and color. The synchronous query builds one CalendarAccount per cursor row, and
 * the email variant maps that list to plain strings. The callback variant queues the listener in
 * pendingCallbacks and starts at most one CalendarAccountLoader thread, using threadStarted under
 * the class lock.
 */
package com.htc.calendar.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import com.htc.calendar.CalendarContext;
import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class CalendarAccount {
    private static final String TAG = "CalendarAccount";
    private String emailAddress;
    private int color;

    /**
     * Callback for receiving the visible Exchange calendar accounts.
     */
    public interface IOnGetCalendarAccounts {

        /**
         * Called when accounts are loaded
         */
        public void onGetCalendarAccounts(ArrayList calendarAccounts);
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public int getColor() {
        return this.color;
    }

    private CalendarAccount(String emailAddress, int color) {
        this.emailAddress = emailAddress;
        this.color = color;
    }

    /**
     * Set to true at most once, under the CalendarAccount.class lock, so that concurrent callers
     * start a single loader thread.
     */
    static volatile boolean threadStarted = false;
    /**
     * Listeners waiting for the loader thread; this is an unbounded LinkedBlockingQueue, so put
     * does not wait for space.
     */
    static LinkedBlockingQueue pendingCallbacks = new LinkedBlockingQueue();

    /**
     * The cursor reads below depend on this column order: index 2 is ownerAccount and index 4 is
     * calendar_color.
     */
    private static final String[] PROJECTION = { CalendarContract.Calendars._ID, "calendar_access_level", "ownerAccount", "account_type", "calendar_color" };

    public static ArrayList getVisibleExchangeAccountsEmail(Context context) {
        ArrayList calaccount = getVisibleExchangeAccounts(context);
        ArrayList accountEmail = null;
        // Callers get null rather than an empty list when there are no matching calendars.
        if ((calaccount == null) || (calaccount.size() == 0))
            return null;
        accountEmail = new ArrayList();
        for (CalendarAccount calendarAccount:( ArrayList<CalendarAccount>)calaccount ) {
            accountEmail.add(calendarAccount.getEmailAddress());
        }
        calaccount.clear();
        // the email strings have already been copied to accountEmail, so the account list is no longer needed.
        return accountEmail;
    }

    public static ArrayList getVisibleExchangeAccounts(Context context) {
        ArrayList cals = null;
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String visibleCond = CalendarContext.getInstance().getCalendarsVisibilitySelection();
        String exchange = HtcExCalendar.getHtcEasAccountType();
        String windowslive = HtcExCalendar.getHtcWindowsLiveAccountType();
        // Produces, for example, "<visibility selection> AND account_type in ('typeA','typeB')",
        // where both type strings come from HtcExCalendar.
        String cond = visibleCond + " AND account_type in ('" + exchange + "','" + windowslive + "')";

        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, cond, null, null);

        if (cursor != null) {
            try {
                // If the cursor has no rows, cals stays null.
                if (cursor.moveToFirst()) {
                    cals = new ArrayList();
                    do {
                        // The owner account serves as the account's email address.
                        String account = cursor.getString(2);
                        int c = 0;
                        try {
                            String color = cursor.getString(4);
                            // The color is stored as a decimal string. If it is missing or fails
                            // to parse, c stays 0 and the row is still added.
                            c = Integer.parseInt(color);
                        } catch (Exception ee) {
                            Log.e(TAG, "get color error" + account, ee);
                        }
                        cals.add(new CalendarAccount(account, c));
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                Log.e(TAG, "getVisibleExchangeAccounts", ex);
            } finally {
                if (!cursor.isClosed())
                    cursor.close();
            }
        }
        return cals;
    }

    public static void getVisibleExchangeAccounts(Context context, IOnGetCalendarAccounts iOnGetCalendarAccounts) {
        // A null listener is ignored, and no thread is started for it.
        if (iOnGetCalendarAccounts == null) return;
        try {
            pendingCallbacks.put(iOnGetCalendarAccounts);
        } catch (InterruptedException e) {
            Log.w(TAG, "put calendar accounts interrupted.", e);
        }

        // The check and the set share one lock, so two simultaneous first calls cannot both start
        // a loader.
        synchronized (CalendarAccount.class) {
            if (!threadStarted) {
                threadStarted = true;
                new Thread(new CalendarAccountLoader(context)).start();
            }
        }
    }
}
