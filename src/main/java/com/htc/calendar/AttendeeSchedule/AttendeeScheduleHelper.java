package com.htc.calendar.AttendeeSchedule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.htc.lib1.HtcEasPim.eas.EASGalSearchResult;
import com.htc.lib1.HtcEasPim.eas.EASResolveRecipientsResult;

import java.util.ArrayList;

/**
 * Asks the Exchange service for the attendees' free/busy of a time range and turns the answer into
 * one AttendeeScheduleItem per attendee. The service answers each recipient with its status (1
 * resolved) and MergedFreeBusy: one digit per 30 minutes from the range start, 0 free, 1
 * tentative, 2 busy, 3 out of office, 4 no data.
 */
public class AttendeeScheduleHelper {

    private static final String TAG = "AttendeeScheduleActivity";
    private static final int SLOT_MINUTES = 30;
    /** Block colours for tentative, busy and out of office. */
    private static final int[] STATUS_COLORS = { 0, 0xff7fb2e5, 0xff1e5ba8, 0xff8e3fa3 };

    public interface IAttendeeScheduleListener {
        void onScheduleQueryCompleted(ArrayList scheduleList);
    }

    private Context context;
    /** Written by FreeBusyQueryRunnable on its worker thread, read on the UI thread. */
    ArrayList result = new ArrayList();
    private long queryStartMillis;

    public AttendeeScheduleHelper(Context context) {
        this.context = context;
    }

    public int getAttendeeListSize() {
        return result == null ? 0 : result.size();
    }

    public ArrayList getAttendeeScheduleList() {
        return result;
    }

    /**
     * Binds the Exchange service; the connection runs the query once bound and reports to the
     * listener on the UI thread. A failed bind reports the result unchanged at once.
     */
    public void queryAttendeeSchedule(IAttendeeScheduleListener listener, String account, String[] recipients,
            long startMillis, long endMillis) {
        queryStartMillis = startMillis;
        Intent intent = new Intent("com.htc.android.mail.eassvc.EASAppSvc.bind");
        intent.setComponent(new ComponentName("com.htc.android.mail", "com.htc.android.mail.eassvc.EASAppSvc"));
        if (!context.bindService(intent, new FreeBusyServiceConnection(this, context, listener, account, recipients,
                startMillis, endMillis), Context.BIND_AUTO_CREATE)) {
            Log.d(TAG, "Fail to bind EAS AppSvc!");
            listener.onScheduleQueryCompleted(result);
        }
    }

    /**
     * One item per recipient, in the asked order, named by its display name, else its name in the
     * event (when the context is the schedule screen), else its address.
     * Runs of equal non-free digits become one block, clipped to the day of the range start.
     */
    ArrayList parseAttendeeSchedule(EASResolveRecipientsResult freebusy) {
        ArrayList items = new ArrayList();
        if (freebusy.recipients == null) {
            return items;
        }
        Time start = new Time();
        start.set(queryStartMillis);
        int startMinute = start.hour * 60 + start.minute;
        for (Bundle recipient : freebusy.recipients) {
            String name = recipient.getString(EASGalSearchResult.DISPLAY_NAME);
            if (TextUtils.isEmpty(name) && context instanceof AttendeeScheduleActivity) {
                name = ((AttendeeScheduleActivity) context).getAttendeeName(recipient.getString("To"));
            }
            if (TextUtils.isEmpty(name)) {
                name = recipient.getString("To");
            }
            AttendeeScheduleItem item = new AttendeeScheduleItem(name);
            String merged = recipient.getInt("Status") == 1 ? recipient.getString("MergedFreeBusy") : null;
            int slot = 0;
            while (merged != null && slot < merged.length()) {
                int status = merged.charAt(slot) - '0';
                int end = slot + 1;
                while (end < merged.length() && merged.charAt(end) == merged.charAt(slot)) {
                    end++;
                }
                int from = startMinute + slot * SLOT_MINUTES;
                int to = Math.min(startMinute + end * SLOT_MINUTES, 24 * 60);
                if (status >= 1 && status <= 3 && from < to) {
                    item.getSchedule().add(new AttendeeScheduleItem.Schedule(from, to, STATUS_COLORS[status]));
                }
                slot = end;
            }
            items.add(item);
        }
        return items;
    }
}
