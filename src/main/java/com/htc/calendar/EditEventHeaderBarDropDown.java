/*
 * Provides the event editor's header-bar drop-down, which lists calendars in a popup so the user
 * can pick one. The constructor resets the fields, reads the reminder and alert-type preferences,
 * and wires this view and the popup to their click listeners. queryCalendars then starts an
 * asynchronous query through a handler that is given this object. A click shows the popup only
 * after itemCount is above zero. closeCalendersCursor and cancelHandlerQuery release the cursor,
 * the popup and the pending query when the editor is done.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.ActionBarDropDown;
import com.htc.lib1.cc.widget.ListPopupWindow;

public class EditEventHeaderBarDropDown extends ActionBarDropDown implements View.OnClickListener
{
    /**
     * Stays -1 until setupPopup parses the alert-type preference into it.
     */
    int alertType;
    Context context;
    int itemCount;
    Cursor calendarCursor;
    CalendarListAdapter calendarAdapter;
    int reminderMinutes;
    int selectedIndex;
    boolean calendarsQueryComplete;
    ListPopupWindow popupWindow;
    String selectedOwnerAccount;
    long calendarsId;
	private AdapterView.OnItemClickListener itemClickListener;
	EditEvent editEvent;
    
    private CalendarQueryHandler queryHandler = null;
    /**
     * Keeps only calendars with at least contributor access (500 in CalendarContract) that are set
     * to sync events.
     */
    public static final String CALENDARS_WHERE = "calendar_access_level>=500 AND sync_events=1";
    private static boolean debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * The index comments give each column's position in the cursor the query returns.
     */
    private static final String[] CALENDAR_PROJECTION = new String[] {
        "_id",                       // 0
        "calendar_displayName",  // 1
        "ownerAccount",              // 2
        "calendar_color",            // 3
        "account_name",              // 4
        "account_type",              // 5
        "allowedReminders",          // 6
    };
    
    /**
     * The activity must be an EditEvent, or the cast below throws ClassCastException.
     */
    public EditEventHeaderBarDropDown(Activity activity) {
        super(activity);

        calendarCursor = null;
        alertType = -1;
        reminderMinutes = 10;
        itemCount = 0;
        calendarsQueryComplete = false;
        popupWindow = null;
        selectedOwnerAccount = "";
        calendarsId= -1;
        
        // Must be created before setupPopup runs, because setupPopup registers it on the new popup
        // and would otherwise register null.
        itemClickListener = new CalendarItemClickListener(EditEventHeaderBarDropDown.this);
        editEvent = (EditEvent)activity;
        context = activity.getApplicationContext();
        setupPopup(activity);
    }

    private void setupPopup(Activity activity) {
        setOnClickListener(EditEventHeaderBarDropDown.this);
        popupWindow= new ListPopupWindow(activity);
        popupWindow.setOnItemClickListener(itemClickListener);
        // Replaces the default of 10 set in the constructor; parseInt throws NumberFormatException
        // if the stored preference is not numeric.
        reminderMinutes = Integer.parseInt(CalendarPreferenceActivity.getAllCalendarReminder(this.context));
        alertType = Integer.parseInt(CalendarPreferenceActivity.getAllCalendarAlertType(this.context));
    }
    
    
    public void queryCalendars() {
        queryHandler = new CalendarQueryHandler(EditEventHeaderBarDropDown.this,context.getContentResolver());
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // Token 0 is the same token that cancelHandlerQuery cancels. Rows are sorted by id, then
        // display name, then account name.
        queryHandler.startQuery(0, null, calendarUri, CALENDAR_PROJECTION, CALENDARS_WHERE, null, CalendarContract.Calendars._ID + "," + CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "," + CalendarContract.Calendars.ACCOUNT_NAME);
        
    }

    @Override
    public void onClick(View view) {
        if(popupWindow == null){
            debug.w("EditEventHeaderBarDropDown","mListPopupWindow is null");
            return;
        }
        
        // The anchor is reset on every click so the popup opens against the view that was tapped.
        popupWindow.setAnchorView(view);
        if(itemCount>0){
            popupWindow.show();
        }
    }
    
    public void closeCalendersCursor(){
        if(calendarAdapter!=null){
            calendarAdapter.changeCursor(null);
        }
        if(popupWindow!=null){
            popupWindow.dismiss();
        }
        // close calendarCursor in background thread
        new CursorCloseThread(calendarCursor).start();
    }
    
    public void cancelHandlerQuery(){
        if(queryHandler!=null){
            queryHandler.cancelOperation(0);
        }
    }
    
    public String getSelectedCalendarsOwerAccount(){
        return this.selectedOwnerAccount;
    }
    
    public boolean hasData(){
        // Reports no data both before any cursor exists and when the query matched zero calendars.
        if(calendarCursor==null || calendarCursor.getCount()==0){
            return false;
        }
        return true;
    }
    
    public boolean getCalendarsQueryComplete(){
        return this.calendarsQueryComplete;
    }
    
    public long getCalendarsId(){
        return this.calendarsId;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Exceptions from the superclass detach are logged instead of being thrown out of view
        // teardown.
        try{
            super.onDetachedFromWindow();
        } catch(Exception e){
            Log.w("EditEventHeaderBarDropDown","Exception in onDetachedFromWindow : ", e);
        }
    }
    
    
	public boolean isPopupMenuShow() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			Log.w("EditEventHeaderBarDropDown", "mListPopupWindow is null");
			return false;
		}
	}
    
  }
