/*
 * Queries the calendar provider asynchronously and routes each result to a listener chosen by
 * query token. A query method stores the caller's listener and starts a query with token 0 or 3,
 * and dispatchQueryResult later sends the cursor, or a failure, to the listener for that token.
 * For token 3 the cursor is first turned into a menu label: all calendars, one calendar's name,
 * calendars selected or empty, by how many rows count as checked. That step also prunes calendars
 * missing from the provider out of the saved main-visible list. One instance is shared through
 * getInstance.
 */
package com.htc.calendar.selectcalendars;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;
import android.util.Log;

import com.htc.calendar.CalendarContext;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.HtcUtils.CalendarMainVisible;
import com.htc.calendar.R;
import com.htc.calendar.SyncedHashMap;
import com.htc.calendar.utils.IDataResult.ICalendarsAllInfoListener;
import com.htc.calendar.utils.IDataResult.ICalendarsMenuListener;
import com.htc.calendar.utils.IDataResult.ICalendarsReminderListener;
import com.htc.calendar.utils.IDataResult.ICalendarsVisibleListener;
import com.htc.lib1.HtcCalendarFramework.provider.HtcExCalendar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class CalendarsDataHandler {
    /**
     * Column positions in menuProjection; handleMenuCursor reads the account type through this
     * constant and the other columns through the private indexes below.
     */
    public static final int CALENDAR_MENU_INDEX_ID = 0;
    public static final int CALENDAR_MENU_INDEX_DISPLAY_NAME = 1;
    public static final int CALENDAR_MENU_INDEX_SELECTED = 2;
    public static final int CALENDAR_MENU_INDEX_ACCOUNT_NAME = 3;
    public static final int CALENDAR_MENU_INDEX_ACCOUNT_TYPE = 4;
    
    /**
     * Column positions in visibleProjection, for reading the cursor given to the visible-status
     * listener.
     */
    public static final int CALENDAR_VISIBLE_INDEX_ID = 0;
    public static final int CALENDAR_VISIBLE_INDEX_DISPLAY_NAME = 1;
    public static final int CALENDAR_VISIBLE_INDEX_COLOR = 2;
    public static final int CALENDAR_VISIBLE_INDEX_SELECTED = 3;
    public static final int CALENDAR_VISIBLE_INDEX_SYNC_ACCOUNT = 4;
    public static final int CALENDAR_VISIBLE_INDEX_SYNC_ACCOUNT_TYPE = 5;
    public static final int CALENDAR_VISIBLE_INDEX_SYNC_OWNER_ACCOUNT = 6;
    
    /**
     * Columns for the visible-status query, token 0; the order must match the
     * CALENDAR_VISIBLE_INDEX constants.
     */
    private static final String[] visibleProjection = new String[] {
        Calendars._ID,                     // 0
        Calendars.CALENDAR_DISPLAY_NAME,   // 1
        Calendars.CALENDAR_COLOR,          // 2
        Calendars.VISIBLE,                 // 3
        Calendars.ACCOUNT_NAME,            // 4
        Calendars.ACCOUNT_TYPE,            // 5
        Calendars.OWNER_ACCOUNT            // 6
      };
    
    /**
     * Columns for the menu query, token 3; the order must match both the CALENDAR_MENU_INDEX
     * constants and the private menu indexes.
     */
    private static final String[] menuProjection = new String[] {
        Calendars._ID,                     // 0
        Calendars.CALENDAR_DISPLAY_NAME,   // 1
        Calendars.VISIBLE,                 // 2
        Calendars.ACCOUNT_NAME,            // 3
        Calendars.ACCOUNT_TYPE             // 4       
    };

    /**
     * Same positions as the matching CALENDAR_MENU_INDEX constants, so a change to menuProjection
     * must update both sets.
     */
    private final int menuIdIndex = 0;
    private final int menuDisplayNameIndex = 1;
    private final int menuSelectedIndex = 2;
    private final int menuAccountNameIndex = 3;

    private final boolean includeHidden = false;
    private final Uri calendarsUri = Calendars.CONTENT_URI;
    /**
     * Sort order for both queries: account name first, then account type.
     */
    private final String accountSortColumns = "account_name,account_type";
    
    /**
     * Listener per token, stored by the query method that starts that query; a later call replaces
     * the earlier listener.
     */
    private ICalendarsVisibleListener visibleListener;
    private ICalendarsReminderListener reminderListener;
    private ICalendarsAllInfoListener allInfoListener;
    private ICalendarsMenuListener menuListener;
    
    private CalendarsQueryHandler queryHandler = null;
    private Context context = null;
    private Resources resources =null;
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static CalendarsDataHandler instance = null;
    
    private CalendarsDataHandler(Context context) {
        // Only the application context is kept, so the shared instance does not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
        queryHandler = new CalendarsQueryHandler(this, this.context.getContentResolver());
    }
    
    /**
     * After the first call, the context argument is ignored and the existing instance is returned.
     */
    public static CalendarsDataHandler getInstance(Context context) {
        if(instance == null) {
            instance = new CalendarsDataHandler(context);
        }
        
        return instance;
    }
    
    private void startAsyncQuery(int token, Object cookie, Uri uri, String[] projection, 
                                 String selection, String[] selectionArgs, String orderBy) {
        // With no handler no query starts, and the listener stored by the caller is never called.
        if (queryHandler != null) {
            queryHandler.startQuery(token, cookie, uri, projection, selection, 
                                    selectionArgs, orderBy);
        }
    }
    
    /**
     * Token 0 with no selection, so every calendar row is returned, ordered by account.
     */
    public void queryCalendarVisibleStatus(ICalendarsVisibleListener listener) {
        visibleListener = listener;
        startAsyncQuery(0, 
                        null, calendarsUri, visibleProjection, null,
                        null, accountSortColumns);      
    }
    
    public void queryCalendarReminders() {
    }
    
    public void queryAllCalendarsInfo() {
    }
    
    public void queryCalendarByCalendarId(int id) {
    }
    
    public void queryGoogleCalendar() {
    }
    
    /**
     * Token 3 with no selection; the result is turned into a label by handleMenuCursor.
     */
    public void queryMenuCalendarDisplayName(ICalendarsMenuListener listener) {
        menuListener = listener;
        startAsyncQuery(3, 
                        null, calendarsUri, menuProjection, null,
                        null, accountSortColumns);
    }
    
    /**
     * Routes a finished query by token: on success the listener gets the cursor, or for token 3
     * the built label, and on failure it gets onCalendarsQueryFailed. Unknown tokens are ignored.
     * The listener for the token must be set before the result arrives.
     */
    final void dispatchQueryResult(int token, boolean succeed, Cursor cursor) {
        if(succeed){
	        switch(token) {
	            case 0: // visible status
	                // For tokens 0 to 2 this method does not close the cursor; it is passed on as
	                // it is.
	                visibleListener.onCalendarsQueryFinished(cursor);
	            break;
	            case 1: // reminders
	                reminderListener.onCalendarsQueryFinished(cursor);
	            break;
	            case 2: // all calendars info
	                allInfoListener.onCalendarsQueryFinished(cursor);
	            break;
	            case 3: // menu calendars
	                handleMenuCursor(cursor);
	            break;
	            default:
	            break;
	        }
        }else{
        	 switch(token) {
	            case 0:
	                visibleListener.onCalendarsQueryFailed();
	            break;
	            case 1:
	                reminderListener.onCalendarsQueryFailed();
	            break;
	            case 2:
	                allInfoListener.onCalendarsQueryFailed();
	            break;
	            case 3:
	                menuListener.onCalendarsQueryFailed();
	            break;
	            default:
	            break;
             }
        }
    }
    
    /**
     * Builds the menu label from the token 3 cursor, sends it to menuListener and closes the
     * cursor. A row counts as checked when its VISIBLE column is 1 and the saved main-visible list
     * marks it visible. Rows whose id is missing from that list are counted through disMatchCount
     * and added to the checked count after the loop. They cannot also pass isCalendarChecked, so
     * no row is counted twice.
     */
    private void handleMenuCursor(Cursor cursor) {
    	
        String tempStr = "";
        if(cursor==null){
        	// A null cursor gives an empty label and returns before anything else is read.
        	this.menuListener.onCalendarsQueryFinished(tempStr);
        	return;
        }
        try {
             SyncedHashMap calendarCheckState = new SyncedHashMap();
             SyncedHashMap calendarNameList = new SyncedHashMap();
             int cursor_size = cursor.getCount();
             int mCheckedNum = 0;
             ArrayList<Long> allCalendarIds = new ArrayList<Long>();
             ArrayList <CalendarMainVisible> calendarMainVisibleList = CalendarContext.getInstance().
                     getMainVisibleList();
             int disMatchCount = 0;
           
             // Rewinds so the first moveToNext lands on row 0 whatever position the cursor arrived
             // at.
             cursor.moveToPosition(-1);
             
            if (calendarCheckState.isEmpty()) {
                while (cursor.moveToNext()) {
                    String tempValue = "";

                    long tempID = cursor.getLong(menuIdIndex);
                    // Both the provider's VISIBLE flag and the saved list must agree for the row
                    // to count as checked.
                    boolean isChecked = (cursor.getInt(menuSelectedIndex) == 1) && isCalendarChecked(calendarMainVisibleList, tempID);
                    tempValue = cursor.getString(menuDisplayNameIndex);
                    String tempAccountType = cursor.getString(CALENDAR_MENU_INDEX_ACCOUNT_TYPE);
                    String tempAccountName = cursor.getString(menuAccountNameIndex);
                    Log.d("CalendarsDataHandler", "handleMenuCalendarDisplayName calendar_id = "
                            + tempID + ", checked = " + isChecked);
                	
                    // Every row's id is collected so the saved list can be pruned after the loop.
                    allCalendarIds.add(Long.valueOf(tempID));
                    if(HtcUtils.getMainVisibleItemByCalendarId(calendarMainVisibleList, tempID)== null)
                {
                	disMatchCount++;
                }
                // Calendar and task accounts prefer the account name, others the display name.
                if((HtcUtils
                			.isCalendarAcoountType(tempAccountType)
                			|| HtcUtils
                					.isTaskAcoountType(tempAccountType))) {
						                	if(!TextUtils.isEmpty(tempAccountName)){
							                	tempValue =tempAccountName;  
							                }
                		}else
                		{
                			 if(TextUtils.isEmpty(tempValue)){
		                		tempValue =tempAccountName;  
		                	}
                		}
                
                // Greeting and local task account types replace the label with a fixed string
                // resource, overriding the name chosen above.
                if ((tempAccountType.equals(HtcExCalendar.getHtcGreetingAccountType()) ))
                {
                	if(resources != null) {
                        tempValue = resources.getText(R.string.lable_greeting_calendar).toString();                    	
                    }
                }
                if ((tempAccountType.equals(HtcExCalendar.getHtcLocalTaskAccountType())))
                {
                	if(resources != null) {
                        tempValue = resources.getText(R.string.htc_synctype_htctask).toString();                    	
                    }
                }

                    // Only checked rows enter calendarNameList, so when exactly one row is checked
                    // its name is the single entry.
                    if (isChecked) {
                        calendarCheckState.put(tempID, true);
                        calendarNameList.put(tempID, tempValue);
                        mCheckedNum++;
                    } else {
                        calendarCheckState.put(tempID, false);
                    }
                }

            }
            // Example: 5 rows, 2 checked and 1 missing from the saved list give 3, which is
            // neither 5 nor 1, so the label becomes calendars_selected.
            mCheckedNum = disMatchCount + mCheckedNum;
            Log.v("CalendarsDataHandler","mCheckedNum is :"+mCheckedNum);
            Log.v("CalendarsDataHandler","cursor_size is :"+cursor_size);
            // Pruning runs only when the saved list has more entries than the cursor has rows; the
            // pruned list is then saved back.
            if(cursor_size < calendarMainVisibleList.size()){
            	removeNonExistentCalendars(calendarMainVisibleList, allCalendarIds);
            	CalendarContext.getInstance().saveMainVisibleListToPreference(calendarMainVisibleList);
            }
            
            // An empty cursor also matches here, since 0 equals 0, and gets the all-calendars
            // label.
            if (cursor_size == mCheckedNum && resources != null) {
                tempStr = resources.getText(R.string.pickerLabelAllCalendars).toString();
            } else if (mCheckedNum == 1) {
                // If the single count comes from a calendar missing from the saved list,
                // calendarNameList is empty and the label stays empty.
                Set<Long> keys = calendarNameList.keySet();
                Iterator<Long> it = keys.iterator();
                if (it.hasNext()) {
                    Long key = it.next();
                    tempStr = (String) calendarNameList.get(key);
                } else {
                	tempStr = "";
                }
            } else if (mCheckedNum > 1) {
                if (resources != null) {
                	tempStr = resources.getText(R.string.calendars_selected).toString();
                } else {
                	tempStr = "";
                }
            } else {
            	tempStr = "";
            }
            // On an exception before this line the listener is not called, but the finally block
            // still closes the cursor.
            this.menuListener.onCalendarsQueryFinished(tempStr);
        } catch (Exception e){
        	e.printStackTrace();
        }
             finally{
            	if (cursor != null && !cursor.isClosed()) {
            		cursor.close();
    	        }
             }
    }
    
    /**
     * Returns true at the first entry with the given id whose main-visible flag is set; an entry
     * with that id but the flag off does not end the search.
     */
    private boolean isCalendarChecked(final ArrayList <CalendarMainVisible> calendarMainVisibleList, long calendarId)
    {
    	Log.d("CalendarsDataHandler", "isCalendarCheckedInPref++");
        boolean result = false;
        for(int what=0; what<calendarMainVisibleList.size(); what++)
        {
        	if(calendarMainVisibleList.get(what).getId() == calendarId
        	        && calendarMainVisibleList.get(what).getMainVisible())
        	{
        		result = true;
        		return result;
        	}
        }
        Log.d("CalendarsDataHandler", "isCalendarCheckedInPref--, calendarId = "+calendarId+", not in list");
        return result;
    }
    
    /**
     * Removes, in place, each saved entry whose id is not among the provider's ids; the caller
     * then saves the changed list.
     */
    private void removeNonExistentCalendars(final ArrayList <CalendarMainVisible> calendarMainVisibleList, final ArrayList <Long> allCalendarIds)
    {
        for(int index=0; index<calendarMainVisibleList.size(); index++)
        {
            if(!allCalendarIds.contains(calendarMainVisibleList.get(index).getId()))
            {
                Log.d("CalendarsDataHandler", "removeNonExistentCalendarsById, calendar id = " + calendarMainVisibleList.get(index).getId());
                calendarMainVisibleList.remove(calendarMainVisibleList.get(index));
                // Stay on this index, the next item has moved into it.
                index--;
            }
        }
    }
}
