/*
 * Runs startup housekeeping off the main thread, in a fixed order. First, if no writable synced
 * calendar exists, it inserts a local calendar. Next, it writes the time zone settings into the
 * calendar provider's cache table. Last, it requests an EAS calendar sync, unless EPS mode is on
 * or a sync was requested in the last 15 minutes. The provider calls in each step sit in their own
 * try blocks, so a failure in one step is logged and the later steps still run. The context is
 * held weakly; if it is collected before run starts, nothing happens.
 */
package com.htc.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;

import java.lang.ref.WeakReference;

class SyncOnOpenThread extends Thread {
    /**
     * Selection arguments for the KEY=? updates; each names the single cache row that its update
     * rewrites.
     */
    private static final String[] timezoneTypeArgs = { "timezoneType"};
    private static final String[] timezoneInstanceArgs = { "timezoneInstances"};

    private WeakReference contextRef = null;

    public SyncOnOpenThread(Context p_context) {
        super();
        contextRef = new WeakReference(p_context);
    }

    private void updateTimezoneCache(Context context) {
        ContentValues cv = new ContentValues();
        ContentResolver db = context.getContentResolver();

        try {
            // The value auto in the timezoneType row makes the provider follow the device zone.
            // The second update then stores the current device zone id in the timezoneInstances
            // row.
            cv.put(CalendarContract.CalendarCache.VALUE, "auto");
            db.update(CalendarContract.CalendarCache.URI, cv, CalendarContract.CalendarCache.KEY + "=?", timezoneTypeArgs);
            cv.clear();
            cv.put(CalendarContract.CalendarCache.VALUE, Time.getCurrentTimezone());
            db.update(CalendarContract.CalendarCache.URI, cv, CalendarContract.CalendarCache.KEY + "=?", timezoneInstanceArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void syncEasOnOpen(Context context) {
        if (context == null) {
            return;
        }

        try {
            if (HtcUtils.isEPSModeEnable(context)) {
                Log.v("CalendarActivityMain", "sync when open not be triggered in EPS Enable.");
                return;
            }

            long lastSyncTime = CalendarPreferenceActivity.getLastSyncOnOpen(context);
            long now = System.currentTimeMillis();

            // 15 * 60 * 1000 is 900,000 ms. For example, a last sync 10 minutes ago gives a gap of
            // 600,000, so no sync is requested. Exactly 15 minutes also counts as too soon because
            // of <=. A saved time in the future gives a negative gap, which skips as well.
            if ((now - lastSyncTime) <= 15 * 60 * 1000) {
                Log.v("CalendarActivityMain", "sync when open not be triggered.");
                return;
            }
            // The time is saved before the sync request, so an open within the next 15 minutes is
            // skipped even if this request throws.
            CalendarPreferenceActivity.saveLastSyncOnOpen(context, now);
            HtcUtils.syncEasCalendar(context, true);
        } catch (Exception ex) {
            Log.e("CalendarActivityMain", "checkEasSync error", ex);
        }
    }

    private boolean isCalendarExist(Context mContext) {
        Log.d("CalendarActivityMain", "isCalendarExist ++");
        ContentResolver resolver = mContext.getContentResolver();
        Cursor c = null;
        final String[] PROJECTION = new String[] { CalendarContract.Calendars._ID };

        try
        {
            // Matches calendars that are synced and have an access level of at least contributor.
            // A local calendar is inserted only when none match.
            String selection = "calendar_access_level" + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR + " AND " + "sync_events" + "=1";
            c = resolver.query(CalendarContract.Calendars.CONTENT_URI, PROJECTION, selection, null, null);

            // If the query throws, the error is logged and the method falls through to false,
            // which leads run to insert a local calendar.
            if (c != null && c.getCount() > 0)
            {
                Log.d("CalendarActivityMain", "isCalendarExist c count = " + c.getCount());
                return true;
            }
        } catch (Exception e)
        {
            Log.e("CalendarActivityMain", "isCalendarExist e = " + e.toString());
        } finally
        {
            if (c != null)
                c.close();
        }

        Log.i("CalendarActivityMain", "isCalendarExist --");
        return false;
    }

    private void insertLocalCalendar(Context mContext) {
        Log.i("CalendarActivityMain", "insertHTCLocalCalendar ++");
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        Uri calendarUri;
        String accountName = mContext.getResources().getString(R.string.local_account_name);
        String accountType = "LOCAL";
        String displayName = mContext.getResources().getString(R.string.local_display_name);

        // The insert URI is built with this account by EventData.addCallerIsSyncAdapterParameter.
        // CalendarContract accepts new Calendars rows only from callers marked as sync adapters.
        calendarUri = EventData.addCallerIsSyncAdapterParameter(CalendarContract.Calendars.CONTENT_URI, accountType, accountName);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);

        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF11CDD4);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, android.text.format.Time.getCurrentTimezone());

        // 700 is CalendarContract's owner level, which is above the contributor threshold in
        // isCalendarExist. Together with SYNC_EVENTS set to 1, this makes the inserted calendar
        // satisfy that check, so later runs skip the insert.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);

        values.put(CalendarContract.Calendars.OWNER_ACCOUNT,"Outlook");
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        try
        {
            // A failed insert is only logged; the next run then finds no calendar and tries again.
            resolver.insert(calendarUri, values);
        }
        catch (Exception e)
        {
            Log.e("CalendarActivityMain", "insertHTCLocalCalendar e = " + e.toString());
        }

        Log.i("CalendarActivityMain", "insertHTCLocalCalendar --");
    }

    @Override
    public void run() {
        Log.d("CalendarActivityMain", "checkSyncOnOpenThread");
        Context mContext = (Context) contextRef.get();
        if (mContext == null) {
            return;
        }

        // The existence check and insert come first, so a calendar is present before the cache
        // update and the sync request.
        if (!isCalendarExist(mContext))
        {
            insertLocalCalendar(mContext);
        }

        updateTimezoneCache(mContext);

        syncEasOnOpen(mContext);
    }
}
