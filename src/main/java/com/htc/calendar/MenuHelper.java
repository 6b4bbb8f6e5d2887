/*
 * Helper for the main calendar screen's options menu, shared by static calls. doCreateOptionsMenu
 * adds the items and starts an account-name query. The doPrepare methods then show or hide menu
 * groups based on the current fragment, logged-in accounts, settings and the cancel-sync flag, and
 * retitle the accounts item. doOptionsItemSelected maps a chosen item id to an activity launch, a
 * dialog, a sync or a sync cancel. Process-wide static state (the cancel-sync flag, the account
 * name and one query listener) links these calls across activities.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.htc.calendar.permission.RequestPermissionUtil;
import com.htc.calendar.selectcalendars.CalendarsDataHandler;
import com.htc.calendar.selectcalendars.SelectCalendarActivity;
import com.htc.calendar.utils.IDataResult;
import com.htc.calendar.widget.Activity.HtcActivity;
import com.htc.lib1.cc.widget.HtcDatePickerDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MenuHelper
{

    /**
     * Item ids below are passed as Menu.add itemIds and matched in doOptionsItemSelected; the
     * MENU_GROUP_* values are groupIds for setGroupVisible/setGroupEnabled, a separate numbering,
     * so a group value may equal an item value without clashing.
     */
    public static final int MENU_GOTO_TODAY = 1;

    public static final int MENU_AGENDA = 2;

    public static final int MENU_DAY = 3;

    public static final int MENU_WEEK = 4;

    public static final int MENU_EVENT_VIEW = 5;

    public static final int MENU_EVENT_CREATE = 6;

    public static final int MENU_EVENT_EDIT = 7;

    public static final int MENU_EVENT_DELETE = 8;

    public static final int MENU_MONTH = 9;

    public static final int MENU_SELECT_CALENDARS = 10;

    public static final int MENU_SEND_VCAL = 11;

    public static final int MENU_SYNC_CALENDARS = 12;

    public static final int MENU_GO_TO = 13;

    public static final int MENU_PREFERENCES = 14;

    public static final int MENU_EDIT_TAB = 15;

    public static final int MENU_ADD_REMINDER = 20;

    public static final int MENU_EDIT = 21;

    public static final int MENU_DELETE = 22;

    public static final int MENU_SEND_BT = 23;

    public static final int MENU_MORE_ALL_DAY_EVENTS_VIEW = 24;

    public static final int MENU_MEETING_REPLY = 24;

    public static final int MENU_MEETING_FORWARD = 26;

    public static final int MENU_MEETING_REPLY_ALL = 25;

    public static final int MENU_MEETING_TENTATIVE = 30;

    public static final int MENU_MEETING_PROPOSE_TIME = 31;

    public static final int MENU_ASSOCIATE_NOTES = 27;

    public static final int MENU_UNASSOCIATE_NOTES = 28;
    
    public static final int MENU_WIFI_PRINT = 29;
    
    public static final int MENU_MULTI_DELETE = 36;
    
    public static final int MENU_BACKUP = 37;

    public static final int MENU_OPEN_NOTES = 40;

    public static final int MENU_SEARCH_CALENDAR = 33;

    public static final int MENU_SHOWME = 34;

    public static final int MENU_2NDTIMEZONE = 35;

    public static final int MENU_CREATE_NOTES = 32;

    public static final int MENU_ACCOUNTS = 38;
    
    public static final int MENU_CANCEL_SYNC = 39;

    // Groups
    public static final int MENU_GROUP_REMINDER = 11;

    public static final int MENU_GROUP_EDIT = 12;

    public static final int MENU_GROUP_DELETE = 13;

    public static final int MENU_GROUP_SEND_BT = 14;

    public static final int MENU_GROUP_MEETING_REPLY = 15;

    public static final int MENU_GROUP_MEETING_REPLY_ALL = 16;

    public static final int MENU_GROUP_MEETING_FORWARD = 17;

    public static final int MENU_GROUP_MEETING_TENTATIVE = 21;

    public static final int MENU_GROUP_MEETING_PROPOSE_TIME = 22;

    public static final int MENU_GROUP_ASSOCIATE_NOTES = 18;

    public static final int MENU_GROUP_CREATE_NOTES = 25;

    public static final int MENU_GROUP_UNASSOCIATE_NOTES = 19;

    public static final int MENU_GROUP_EDIT_TAB = 23;

    public static final int MENU_GROUP_2NDTIMEZONE = 28;
    
    public static final int MENU_GROUP_MULTI_DELETE = 29;

    public static final int MENU_GROUP_SEARCH_CALENDAR = 26;

    public static final int MENU_GROUP_SHOWME = 27;

    public static final int MENU_GROUP_BACKUP = 30;
    
    public static final int MENU_GROUP_ACCOUNTS = 31;
    
    public static final int MENU_GROUP_OPEN_NOTES = 33;

    public static final int MENU_GROUP_WIFI_PRINT = 20;
    
    public static final int MENU_GROUP_CANCEL_SYNC = 32;
    
    
    /**
     * Process-wide flag read by isCancelSyncItemShow; a change takes effect only the next time
     * doPrepareOptionsMenu runs.
     */
    private static boolean showCancelSyncing = false;

    /**
     * Package-visible and initially empty, so getAccountMenuText returns the plain accounts title
     * until another class in the package assigns a name.
     */
    static String accountName = "";
    
    /**
     * Special case handling of menu items for tablets.
     */
    public static boolean doPrepareTabletOptionsMenu(CalendarActivityMain activity, Menu menu) {
        // isTabletLayout returns true for any activity, so the first branch runs and groups 1 to 6
        // and 28 are hidden and disabled.
        final boolean isTabletLayout = isTabletLayout(activity);
        if (isTabletLayout) {
            menu.setGroupVisible(1, false);
            menu.setGroupEnabled(1, false);
           
            menu.setGroupVisible(2, false);
            menu.setGroupEnabled(2, false);

            menu.setGroupVisible(3, false);
            menu.setGroupEnabled(3, false);
            
            menu.setGroupVisible(4, false);
            menu.setGroupEnabled(4, false);

            menu.setGroupVisible(5, false);
            menu.setGroupEnabled(5, false);

            menu.setGroupVisible(6, false);
            menu.setGroupEnabled(6, false);
            

            menu.setGroupVisible(28, false);
            menu.setGroupEnabled(28, false);
            
        }else{
            menu.setGroupVisible(1, true);
            menu.setGroupEnabled(1, true);
            menu.setGroupVisible(2, true);
            menu.setGroupEnabled(2, true);
            menu.setGroupVisible(3, true);
            menu.setGroupEnabled(3, true);
            menu.setGroupVisible(4, true);
            menu.setGroupEnabled(4, true);
            menu.setGroupVisible(5, true);
            menu.setGroupEnabled(5, true);
            menu.setGroupVisible(6, true);
            menu.setGroupEnabled(6, true);
            menu.setGroupVisible(28, true);
            menu.setGroupEnabled(28, true);
        }
        
        // The fragment-specific pass must run after the group settings above: it sets group 28's
        // visibility again from isTimezoneItemShow, so a DayFragment still shows the timezone item
        // even though this method hid that group first.
        Fragment currentFragment = activity.getCurrentFragment();
        // doPrepareOptionsMenu dereferences the fragment straight away, so the null check keeps
        // that call from throwing; with no fragment, only the group settings above apply.
        if(currentFragment !=null)
            doPrepareOptionsMenu(currentFragment, menu);
        else
            Log.d("MenuHelper", "doPrepareTabletOptionsMenu - fragment is null");

        return true;
    }

    private static boolean isTabletLayout(CalendarActivityMain activity) {
        return true;
    }

    public static void setShowCancelSyncing(boolean showing){
    	showCancelSyncing = showing;
    }
    
    /**
     * Precondition: currentFragment is non-null, because toString() and getActivity() are called
     * on it. Each group's visibility and enabled state are set together so hidden items also stay
     * unselectable.
     */
    public static void doPrepareOptionsMenu(Fragment currentFragment, Menu menu){
        Log.i("MenuHelper", "doPrepareOptionsMenu:"+currentFragment.toString());
        
        Activity activity = currentFragment.getActivity();

       
        ArrayList exAccounts = Utils.getExchangeLoginName(activity);
        boolean logInGoogleAccount = Utils.isGoogleLogin(activity);
        
        // To control the visibility 
        if (exAccounts != null && exAccounts.size() > 0 || logInGoogleAccount) {
            menu.setGroupVisible(9, true);
            menu.setGroupEnabled(9, true);
        } else {
            menu.setGroupVisible(9, false);
            menu.setGroupEnabled(9, false);
        }
        
        menu.setGroupVisible(27, isTipsHelpItemShow(activity));
        
        boolean backupshow = isBackupItemShow(activity);
        menu.setGroupVisible(30, backupshow);
        menu.setGroupEnabled(30, backupshow);

        boolean showGoto = isGoToItemShow(currentFragment);
        menu.setGroupVisible(10, showGoto);
        menu.setGroupEnabled(10, showGoto);
        
        menu.setGroupVisible(28, isTimezoneItemShow(currentFragment));
        // Only visibility depends on the fragment here; the group stays enabled, so it can be
        // selected whenever it is shown.
        menu.setGroupEnabled(28, true);

        boolean showdelete = isDeleteItemShow(currentFragment);
        menu.setGroupVisible(29, showdelete);
        menu.setGroupEnabled(29, showdelete);

        // Groups 11 to 20 other than 17 are hidden and disabled on every pass, whatever the
        // fragment.
        menu.setGroupVisible(11, false);
        menu.setGroupEnabled(11, false);
        menu.setGroupVisible(12, false);
        menu.setGroupEnabled(12, false);
        menu.setGroupVisible(13, false);
        menu.setGroupEnabled(13, false);
        menu.setGroupVisible(14, false);
        menu.setGroupEnabled(14, false);
        menu.setGroupVisible(15, false);
        menu.setGroupEnabled(15, false);    
        menu.setGroupVisible(16, false);
        menu.setGroupEnabled(16, false);
        menu.setGroupVisible(18, false);
        menu.setGroupEnabled(18, false);
        menu.setGroupVisible(19, false);
        menu.setGroupEnabled(19, false);
        menu.setGroupVisible(20, false);
        menu.setGroupEnabled(20, false);
        
        boolean bShowSyncCancel = isCancelSyncItemShow();
        menu.setGroupVisible(MENU_GROUP_CANCEL_SYNC, bShowSyncCancel);
        menu.setGroupEnabled(MENU_GROUP_CANCEL_SYNC, bShowSyncCancel);

        // update the account menu title
        updateAccountMenuItem(activity, menu);
       
    }

    /**
     * True only for month, week, day and agenda fragments; null yields false.
     * doOptionsItemSelected uses the same test to choose between the date picker and its fallback.
     */
    public static boolean isGoToItemShow(Fragment currentFragment){
        return currentFragment != null &&
                (((currentFragment instanceof MonthFragment) 
                || (currentFragment instanceof WeekFragment) 
                || (currentFragment instanceof DayFragment) 
                || (currentFragment instanceof AgendaFragment)));
    }

     /**
      * Uses the same four fragment types as isGoToItemShow; it drives the multi-delete group 29.
      */
     public static boolean isDeleteItemShow(Fragment currentFragment){
        return currentFragment != null &&
                (((currentFragment instanceof MonthFragment) 
                || (currentFragment instanceof WeekFragment) 
                || (currentFragment instanceof DayFragment) 
                || (currentFragment instanceof AgendaFragment)));
    }

     /**
      * The second-timezone group is shown only in day view.
      */
     public static boolean isTimezoneItemShow(Fragment currentFragment){
        return currentFragment != null && (currentFragment instanceof DayFragment);
    }

     public static boolean isBackupItemShow(Context context){
        return CalendarPreferenceActivity.getSDBackupEnable(context);
    }

     public static boolean isTipsHelpItemShow(Context context){
        return HtcUtils.isShowMeModuleExist(context);
    }

    public static boolean isCancelSyncItemShow(){
        return showCancelSyncing;
    }


    /**
     * Adds nine items, each with Menu.NONE order, so they appear in the order added. The calendar
     * query starts first so the accounts title can be filled in during a later prepare pass.
     * Groups 10 and 8 are given as literals: prepare toggles group 10 for Go To, and neither
     * prepare method changes group 8, so preferences stays visible.
     */
    public static boolean doCreateOptionsMenu(CalendarActivityMain activity, Menu menu) 
    {
        Log.i("MenuHelper","doCreateOptionsMenu");
        queryCalendars(activity);
        menu.add(MENU_GROUP_ACCOUNTS, MENU_ACCOUNTS, Menu.NONE, R.string.menu_accounts);
        menu.add(MENU_GROUP_MULTI_DELETE, MENU_MULTI_DELETE, Menu.NONE, R.string.menu_group_multi_delete);// delete
        menu.add(MENU_GROUP_SEARCH_CALENDAR, MENU_SEARCH_CALENDAR, Menu.NONE, R.string.menu_search_calendar);
        menu.add(10, MENU_GO_TO, Menu.NONE, R.string.menu_date_picker).setAlphabeticShortcut('g');
        menu.add(MENU_GROUP_2NDTIMEZONE, MENU_2NDTIMEZONE, Menu.NONE, R.string.menu_2nd_timezone);
        menu.add(8, MENU_PREFERENCES, Menu.NONE, R.string.menu_preferences).setAlphabeticShortcut('p');
        menu.add(MENU_GROUP_BACKUP, MENU_BACKUP, Menu.NONE, R.string.menu_backup);// settings
        menu.add(MENU_GROUP_SHOWME, MENU_SHOWME, Menu.NONE, R.string.menu_showme_tips);
        menu.add(MENU_GROUP_CANCEL_SYNC, MENU_CANCEL_SYNC, Menu.NONE, R.string.menu_cancel_calendars_sync);
        return true;
    }
    
    /**
     * Returns true when the id was handled and false for any unknown id. Per the Android
     * options-menu convention, false lets the caller pass the selection on to other handlers.
     */
    public static boolean doOptionsItemSelected(CalendarActivityMain activity,int itemId)
    {
    	switch (itemId) {
        // The view-switch ids are consumed with no action in this method.
        case MENU_AGENDA:
        case MENU_DAY:
        case MENU_WEEK:
        case MENU_MONTH:
            return true;

        case MENU_EVENT_CREATE:
        {
            // The end time is the start plus one hour; for example, a start of 10:00 gives an end
            // of 11:00, as a timed event.
            long startMillis = HtcUtils.correctNewEventStartTime(true, 0L);
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setClassName(activity, EditEvent.class.getName());
            intent.putExtra("beginTime", startMillis);
            intent.putExtra("endTime", DateUtils.HOUR_IN_MILLIS + startMillis);
            intent.putExtra("allDay", false);
            activity.startActivity(intent);
            return true;
        }

        case MENU_SYNC_CALENDARS:
        {
            Log.d("MenuHelper", "Refresh Calendars");
            // Without a network, only the connection dialog is shown and no sync is attempted; the
            // item still counts as handled.
            if (!Utils.isNetworkEnabled(activity)) {
                Utils.showConnectionDialog(activity);
                return true;
            }
            // With a network, the Exchange, Google and Facebook calendar syncs are requested one
            // after another.
            EASMailUtils.syncEASCalendarByManual(activity);
            HtcUtils.syncGoogleCalendar(activity);
            HtcUtils.syncFacebookCalendar(activity);
            return true;
        }

        case MENU_GO_TO:
            {
                Fragment currentFragment = activity.getCurrentFragment();
                if(currentFragment == null){
                    Log.d("MenuHelper", "MenuHelper - Go to: fragment is null");
                    return true;
                }
                
                if(isGoToItemShow(currentFragment)){
                    // The picker opens on the date currently selected in CalendarContext.
                    // Time.set(millis) splits it into year, zero-based month and day in the
                    // default zone, and the picker is limited to years 1970 through 2037.
                    long selectedTime = CalendarContext.getInstance().getCurrentSelectedTimeInMillis();              
                    Log.v("MenuHelper", "Go_TO selectedTime: "+selectedTime);
    
                    Time startTime = new Time();
                    startTime.set(selectedTime);
                    // The cast assumes the fragment implements Navigator; if not, it throws
                    // ClassCastException. The listener receives both the fragment and that
                    // navigator.
                    HtcDatePickerDialog dlg = new HtcDatePickerDialog(activity, new DateListener(currentFragment, ((Navigator)currentFragment)),
                                              1970, 2037, startTime.year, startTime.month, startTime.monthDay, true);
                    dlg.show();
                    return true;
                }
            }
            // falls through to the accounts screen when Go To is not available

        case MENU_ACCOUNTS:
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(activity, SelectCalendarActivity.class.getName());
            activity.startActivity(intent);
            return true;
        }

        case MENU_PREFERENCES:
            activity.startActivity(new Intent(activity, CalendarPreferenceActivity.class));
            return true;

        case MENU_SEARCH_CALENDAR:
        {
            Utils.onSearchRequestedLocked(activity);
            return true;
        }

        case MENU_SHOWME:
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setComponent(new ComponentName(
 
                        ("com.htc.guide"),
                        ("com.htc.showme.ui.Search")));
            // The extra subject "calendar" goes to an explicit component in another package; if
            // that package is missing, startActivity throws ActivityNotFoundException. Prepare
            // hides this item when isShowMeModuleExist is false.
            intent.putExtra(Intent.EXTRA_SUBJECT, "calendar");
            activity.startActivity(intent);
            return true;
        }
        
        case MENU_2NDTIMEZONE:
        {
            Log.v("MenuHelper", " case MENU_2NDTIMEZONE:");
            
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Trigger point 2 is passed to SettingPickerActivity; the backup case opens the same
            // activity with trigger point 5.
            bundle.putInt("trigger_point", 2);
            intent.putExtras(bundle);
            intent.setComponent(new ComponentName("com.htc.calendar", "com.htc.calendar.SettingPickerActivity"));
            activity.startActivity(intent);

            return true;
        }
        case MENU_MULTI_DELETE:
        {
            Log.v("MenuHelper", " Multiple Delete:");
            // The begin time comes from the selected time after correctNewEventStartTime.
            // DeleteActivity also receives the starting view type from CalendarContext.
            long firstJulianDay = HtcUtils.correctNewEventStartTime(false, 
                    CalendarContext.getInstance().getCurrentSelectedTimeInMillis());
            long lastJulianDay = firstJulianDay+3600000L;
            
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setClassName(activity, DeleteActivity.class.getName());
            intent.putExtra("beginTime", firstJulianDay);
            intent.putExtra("ViewType", CalendarContext.getInstance().getStartActivity());

            activity.startActivity(intent);

            return true;
        }
        
        case MENU_BACKUP:
        {
            Log.v("MenuHelper", " Backup:");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("trigger_point", 5);
            intent.putExtras(bundle);
            intent.setComponent(new ComponentName("com.htc.calendar", "com.htc.calendar.SettingPickerActivity"));
            activity.startActivity(intent);

            return true;
        }
        case MENU_CANCEL_SYNC:
        {
        	// Handled whether or not the permission check lets the cancel go ahead.
        	cancelAllSyncWithPermission(activity);
            return true;
        }  

        default :
        	{
        		return false;
        	}
        }
    }
    
    
    /**
     * For a non-HtcActivity, nothing is cancelled. A request code of -1 skips the permission step
     * and cancels right away. Otherwise, if handleRequestPermission returns false, the method
     * stops; a CancelSyncTask holding the same weak reference is handed over as well. The
     * WeakReference does not by itself keep the activity from being garbage-collected.
     */
    private static void cancelAllSyncWithPermission(Activity activity){
        if (!(activity instanceof HtcActivity)) {
            Log.d("MenuHelper", "checkPermissionToCall(), not instanceof HtcActivity");
            return;
        }

        String perm = android.Manifest.permission.GET_ACCOUNTS;
        int reqCode = RequestPermissionUtil.getPermissionRequestCode(perm);
        if (reqCode != -1){
            WeakReference<Activity> parent = new WeakReference<Activity>(activity);

            if(!((HtcActivity)activity).handleRequestPermission(parent, 
                    perm, reqCode, new CancelSyncTask(parent))){
                debug.d("MenuHelper", "Return, doesn't have permision:"+ perm);
                return;
            }
        }

        Log.v("MenuHelper", "trigger cancelAllCalendarSync!!!");
        // The system-level cancel runs before CalendarSyncManager is told about the manual cancel.
        HtcUtils.cancelAllCalendarSync(activity);
        CalendarSyncManager.getInstance().manualTriggerCancel();        

    }

    /**
     * The range is inclusive: MENU_ADD_REMINDER (20) and MENU_WIFI_PRINT (29) count, while
     * MENU_CREATE_NOTES (32) and MENU_SEARCH_CALENDAR (33) do not.
     */
    public static boolean isEventInfoItem(MenuItem item) {
        return (item.getItemId() >= 20 && item.getItemId() <= 31);
    }

    // Account menu title, filled in by the calendar display name query.

    private static IDataResult.ICalendarsMenuListener calendarsMenuListener ;
    
    /**
     * The listener is created lazily once and reused for every later query; each call starts a
     * fresh display-name query through CalendarsDataHandler with that same listener.
     */
    public static void queryCalendars(Context context) {
        if (calendarsMenuListener == null) {
            calendarsMenuListener = new CalendarsMenuListener();
        }

        CalendarsDataHandler.getInstance(context).queryMenuCalendarDisplayName(calendarsMenuListener);
    }

    /**
     * Re-runs the same query, so the title can be refreshed without rebuilding the menu.
     */
    public static void updateAccountTitle(final Context context){
        queryCalendars(context);
    }
    
    /**
     * Scans only top-level items and retitles the first one with id MENU_ACCOUNTS, then stops. If
     * the menu is empty or has no such item, nothing changes.
     */
    private static void updateAccountMenuItem(Context context,Menu menu){
        int size = menu.size();
        if (size>0){
            for(int i=0;i<size;i++){
                MenuItem item = menu.getItem(i);
                if (item != null && item.getItemId()==MENU_ACCOUNTS){
                    String accountTitle = MenuHelper.getAccountMenuText(context);
                    menu.getItem(i).setTitle(accountTitle);
                    break;
                }
            }
        }
    }
    
    /**
     * TextUtils.isEmpty treats both null and "" as empty. With accountName "Work", the result is
     * the menu_accounts string followed by " (Work)".
     */
    public static String getAccountMenuText(Context context) {
        if (TextUtils.isEmpty(accountName)) {
            // without an account name return "Accounts", else "Accounts (name)"
            return context.getString(R.string.menu_accounts);
        } else {
            return context.getString(R.string.menu_accounts) + " (" + accountName + ")";
        }
    }
    
}
