/*
 * Keeps one shared, lazily loaded copy of the per-account main-visibility list and turns it into a
 * SQL selection on the calendar provider's Calendars table. getMainVisibleList reads and decodes
 * the stored XML string through HtcUtils the first time it is called.
 * saveMainVisibleListToPreference replaces the cached list before encoding and storing it, so
 * later reads return the saved list without going back to storage. getCalendarsVisibilitySelection
 * joins a visible-flag clause with an exclusion clause built from the entries whose main-visible
 * flag is false.
 */
package com.htc.calendar;

import android.content.Context;
import android.provider.CalendarContract.Calendars;
import android.util.Log;

import java.util.ArrayList;

public class CalendarAccountHelper
{
    private static String TAG = "CalendarAccountHelper";
    /**
     * One instance for the process, created under the class lock in getInstance.
     */
    private static CalendarAccountHelper instance = null;
    /**
     * Holds the application context rather than the caller's, so the shared instance keeps no
     * reference to an activity.
     */
    private Context appContext = null;
    /**
     * Set by both the load path and the save path; once true, getMainVisibleList never reads
     * storage again.
     */
    private boolean mainVisibleLoaded = false;
    private ArrayList mainVisibleList = new ArrayList();

    public static CalendarAccountHelper getInstance(Context context)
    {
        synchronized(CalendarAccountHelper.class)
        {
            if(instance == null)
            {
                instance = new CalendarAccountHelper(context);
            }
        }
        if(instance.appContext == null) {instance.appContext = context.getApplicationContext();}
        return instance;
    }

    private CalendarAccountHelper(Context context)
    {
        appContext = context.getApplicationContext();
    }

    public void saveMainVisibleListToPreference(ArrayList list)
    {
        setMainVisibleList(list);
        String xmlstr = HtcUtils.encodeCalendarMainVisibleToXMLStr(list);
        HtcUtils.saveMainVisibleStr(xmlstr, this.appContext);
    }

    /**
     * Both loading and saving go through here, so either one marks the cache as loaded.
     */
    private void setMainVisibleList(ArrayList list)
    {
        this.mainVisibleList = list;
        this.mainVisibleLoaded = true;
    }

    public ArrayList getMainVisibleList()
    {
        Log.d(TAG, "getMainVisibleList");
        if(!this.mainVisibleLoaded)
        {
            String xmlstr = HtcUtils.getMainVisibleXMLStr(this.appContext);
            ArrayList list = HtcUtils.decodeMainVisibleXMLStrToList(xmlstr);
            setMainVisibleList(list);
        }
        return this.mainVisibleList;
    }

    /**
     * Example: with one hidden entry the result is "(visible = 1 ) AND (NOT ((account_name='a' AND
     * account_type='t')))". With no hidden entries it is only "(visible = 1 )", because the
     * exclusion builder returns an empty builder.
     */
    public String getCalendarsVisibilitySelection()
    {
        Log.d(TAG, "getCalendarsVisibilitySelection mMainVisibleList.size() = " + this.mainVisibleList.size());
        ArrayList list = this.getMainVisibleList();
        StringBuilder calendarVisibilitySelection = new StringBuilder();
        StringBuilder selectionVisible = new StringBuilder();
        StringBuilder selectionHidden = new StringBuilder();
        selectionVisible.append("(").append(Calendars.VISIBLE).append(" = 1 )");
        selectionHidden.append(CalendarAccountHelper.buildHiddenAccountsSelection(list));
        calendarVisibilitySelection.append(selectionVisible).append(selectionHidden);
        Log.d(TAG, "getCalendarsVisibilitySelection calendarVisibilitySelection = " + calendarVisibilitySelection.toString());
        return calendarVisibilitySelection.toString();
    }

    /**
     * Every element must be an HtcUtils.CalendarMainVisible, or the cast throws
     * ClassCastException. A clause is built for each entry, but only hidden entries are appended.
     * A null name or type becomes the literal 'null' through String.valueOf, and a quote in "a'b"
     * becomes 'a''b'.
     */
    private static StringBuilder buildHiddenAccountsSelection(ArrayList list)
    {
        int hiddenAccountCount = 0;
        StringBuilder selection = new StringBuilder();
        selection.append(" AND (NOT (");
        for(int i = 0; i < list.size(); i++)
        {
            HtcUtils.CalendarMainVisible cmv = (HtcUtils.CalendarMainVisible)list.get(i);
            StringBuilder sb = new StringBuilder();
            // single quotes inside the SQL literals are doubled
            sb.append("(")
            .append(Calendars.ACCOUNT_NAME).append("=")
            .append("'").append(String.valueOf(cmv.getAccountName()).replace("'", "''")).append("'")
            .append(" AND ")
            .append(Calendars.ACCOUNT_TYPE).append("=")
            .append("'").append(String.valueOf(cmv.getAccountType()).replace("'", "''"))
            .append("'").append(")");

            if(cmv.getMainVisible() == false)
            {
                // The OR is keyed off the hidden count, not the index, so visible entries between
                // hidden ones never leave a leading or doubled OR.
                if(i < list.size() && hiddenAccountCount > 0)
                {
                    selection.append(" OR ");
                }
                selection.append(sb);
                hiddenAccountCount++;
            }
        }
        selection.append("))");
        // With no hidden entries the " AND (NOT ())" skeleton would be invalid SQL, so it is
        // discarded and the caller appends nothing.
        if(hiddenAccountCount == 0){selection = new StringBuilder();}
        return selection;
    }
}
