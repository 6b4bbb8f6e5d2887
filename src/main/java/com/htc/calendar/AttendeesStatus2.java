/*
 * Shows who is invited to one calendar event, given by the intent's data Uri. onCreate loads the
 * event row, reads the organizer flag from the intent, wires the AttendeesListView and asks
 * AttendeeDataHandler for the attendees through AttendeeQueryListener. updateAttendeeCursor stores
 * the attendee cursor and starts a contacts email query through ContactIdQueryHandler; updateUI
 * then puts the cursor into the list and applies the contact map. The static flags pendingRefresh
 * and refreshing, shared by every instance, decide whether onResume reruns the email query.
 */
package com.htc.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.AbsListView;

import com.htc.calendar.utils.AttendeeDataHandler;
import com.htc.calendar.utils.IDataResult.IAttendeeListener;
import com.htc.calendar.widget.Activity.ActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AttendeesStatus2 extends ActionBarActivity{    
    public static final String TAG = "AttendeesStatus_2";
    public static int mLastPosition = 0;
    /**
     * loadEventDetails reads only _id (index 0), account_type (17) and account_name (18);
     * reordering columns changes those indexes.
     */
    private static final String[] eventProjection = new String[] { "_id", "title",
        "rrule", "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone", "description",
        "eventLocation", "hasAlarm", "accessLevel", "eventColor", "hasAttendeeData",
        "guestsCanModify", "guestsCanInviteOthers", "organizer", "account_type", "account_name"};

    public static final String[] MAIL_PROJECTION  = { "display_name",
            "data1",
            "_id",
            "data2",
            "contact_id",
            "data3",
            "photo_id",
            "data1"
    };
    
    /**
     * Both lists hold the same three permissions: read calendar, read contacts and write contacts.
     */
    private static String[] requiredPermissions = {
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS
    };
    
    private static String[] desiredPermissions = {
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS
    };
    
    /**
     * Static, so their values carry over between instances of this activity in the same process.
     */
    static boolean resumed = false;
    static boolean pendingRefresh = false;
    static boolean refreshing = false;

    private Uri eventUri;
    private long eventId;
    private Cursor eventCursor;
    private boolean isOrganizer = false;
    private ContactIdQueryHandler queryHandler;
    private ContentObserver contactObserver = null;
    AttendeesListView attendeesListView;
    Cursor attendeeCursor = null;
    /**
     * 0 before any query and 1 after every queryContactEmails call; this is the value onDestroy
     * cancels.
     */
    private int queryToken = 0;
    String attendeesAccountType;
    String attendeesAccountName;
    private IAttendeeListener attendeeListener;
    
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    /**
     * @return true if the event could not be loaded
     */
    private boolean loadEventDetails(){
        boolean finish = false;
        try {
            // A missing or empty event cursor, or any exception while reading it, makes the caller
            // finish the activity.
            if(eventCursor == null || eventCursor.getCount() == 0){
                finish = true;
            }
            else
            {
                eventCursor.moveToFirst();
                // Column 0 is _id, read as an int and widened to the long eventId.
                eventId = eventCursor.getInt(0);
                attendeesAccountType = eventCursor.getString(17);
                attendeesAccountName = eventCursor.getString(18);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish = true;
        }
        return finish;
    }

    private void setActionBarTitle(){
        setActionbarPrimaryText(getString(R.string.attendeeslist_title));
    }
    
    @Override
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    @Override
    protected String[] getDesiredPermissions() {
        return desiredPermissions;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {                      
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.no_margin_list);
        setActivityBackground();

        queryToken = 0;
        
        // Take attendees list as the content view and load event
        Intent attendeeIntent = getIntent();
        if (attendeeIntent != null) {
            eventUri = attendeeIntent.getData();
        }
        // eventUri stays null if there was no intent; managedQuery ties the cursor to the
        // activity's lifecycle.
        eventCursor = managedQuery(eventUri, eventProjection, null, null, null);
        boolean finish = loadEventDetails();

        if(finish){
            this.finish();
        }else{

            final Intent i = getIntent();
            // Without the extra, the user is treated as a non-organizer, which turns on attendee
            // mode in updateUI.
            if(i != null && i.hasExtra("IsOrganizer")){
                 isOrganizer = i.getBooleanExtra("IsOrganizer",false);
            }else{
                 Log.w(TAG, "can't get extra IsOrganizer");
                 isOrganizer=false;
            }
            Log.v(TAG, "mIsOrganizer: "+isOrganizer);
            
            queryHandler = new ContactIdQueryHandler(this, getContentResolver());
            // initialize the attendees list
            attendeesListView = (AttendeesListView) this
                    .findViewById(R.id.attendeeslist);
            attendeesListView.initActivity(this);            
            attendeesListView.setOnScrollListener(scrollListener);
            
            this.registerContactObserver();
            
            this.queryAttendees();
            this.setActionBarTitle();

        }                        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The event is reread on each resume; if it can no longer be loaded, for example after
        // being deleted while paused, the activity finishes.
        Boolean finish = loadEventDetails();

        if(finish){
            this.finish();
        }else
        {
            if(pendingRefresh && !refreshing)
            {
            	// Runs only when a refresh is pending and none is running. refreshing then stays
            	// true until updateUI runs.
            	this.queryContactEmails(attendeeCursor);
                pendingRefresh = false;
                refreshing = true;
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(attendeesListView != null){
        	// Hands the attendee adapter a null cursor (the label adapter returns early on null).
        	// clearCache then drops the email cache and cancels the presence lookup.
        	attendeesListView.setCursor(null);
            attendeesListView.clearCache();
        }
        
        if(contactObserver != null){
        	getContentResolver().unregisterContentObserver(contactObserver);
        } 
                
        if(queryHandler != null){
        	queryHandler.cancelOperation(queryToken);
        	// Cleared here too, so the static flag doesn't stop a later instance's onResume from
        	// refreshing.
        	refreshing = false;
        }              
    }
    

    
    // Update the list
    private void queryAttendees(){
    	// The listener is created once and reused by every later query.
    	if(this.attendeeListener == null){
    		attendeeListener = new AttendeeQueryListener(this);
    	}
    	
    	if(AttendeeDataHandler.getInstance(this) != null){
    		AttendeeDataHandler.getInstance(this).queryAttendeeByEventId(attendeeListener, this.eventId);
    	}
    	
    }
    
    /**
     * Null results are ignored, keeping the previous cursor; otherwise contacts are looked up for
     * its emails.
     */
    void updateAttendeeCursor(Cursor cursor){
    	if(cursor != null){
    		this.attendeeCursor = cursor;
    		this.queryContactEmails(this.attendeeCursor);
    	}
    }
    
    /**
     * Clears refreshing first, even when finishing, so a pending refresh can run on the next
     * resume.
     */
    void updateUI(HashMap map){
    	refreshing = false;
    	//set the cursor into the list
        if (!this.isFinishing()) {
        	if(this.attendeeCursor != null){
        		 Log.d(TAG, "nCursorCount: " + this.attendeeCursor.getCount());
        	}
            
            if (attendeesListView != null) {
                // Organizers see the list out of attendee mode; everyone else sees it in attendee
                // mode.
                attendeesListView.setMode(!isOrganizer);
                attendeesListView.setCursor(this.attendeeCursor);
                if(attendeesListView.getAttendeesAdapter() != null){
                    attendeesListView.getAttendeesAdapter().setAttendeesAccountType(attendeesAccountType);
                    attendeesListView.getAttendeesAdapter().setAttendeesAccountName(attendeesAccountName);
                }
                
                // Account type and name are set after setCursor, and the list then scrolls to one
                // past mLastPosition.
                attendeesListView.setSelection(mLastPosition+1);
            }
            // The contact map reaches the attendee adapter only after the cursor has been set.
            applyContactMap(map);
            Log.v(TAG, " <<<< updateUI finished.");
        }
    }
    
    private void applyContactMap(HashMap map){
    	if(!this.isFinishing() && attendeesListView != null && attendeesListView.getAttendeesAdapter() != null){
    		attendeesListView.getAttendeesAdapter().setContactHashMap(map);
    	}
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{    	        
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == AttendeesListView.EDIT_CONTACT_GROUP)
            {
                // The picker returns the chosen group titles. Together with the email and name
                // stored in the list view before launch, they go to AddContactToGroupRunnable,
                // which runs on a new thread rather than the UI thread.
                if(data != null)
                {
                    ArrayList<String> newGroupSet = data.getStringArrayListExtra("SELECTED_TITLE");
                    String currentEditContactEmail = attendeesListView.getCurrentEditContacEmail();
                    String currentEditContactDisplayName = attendeesListView.getCurrentEditContacDisplayName();
                    Context addToGroupContext = getApplicationContext();
                    
                    Thread thread = new  Thread(new AddContactToGroupRunnable(this, addToGroupContext, newGroupSet, currentEditContactDisplayName, currentEditContactEmail));
                    thread.start();
                }
            }  
        }
        super.onActivityResult(requestCode, resultCode, data);
	}
    
   /**
    * Builds the tail of a SQL IN clause from every attendeeEmail; for example, a@x and o'b@y give
    * " In ('a@x','o''b@y','-1') ". The final '-1' closes the list after the trailing comma. With
    * no rows, or on any exception, it returns what was built so far, possibly "".
    */
   private String buildContactSelection(Cursor cCursor){
	   StringBuilder arg01 = new StringBuilder();
       try {
           if (cCursor != null && cCursor.getCount() > 0) {
               cCursor.moveToFirst();
               arg01.append(" In (");
               do {
                   // quotes inside the address are doubled for the SQL literal
                   arg01.append("'").append(String.valueOf(cCursor.getString(cCursor.getColumnIndexOrThrow("attendeeEmail"))).replace("'", "''")).append("',");                   
               } while (cCursor.moveToNext());
               arg01.append("'-1') ");               
           } else {
               Log.w(TAG, "cCursor is null or count =0");
           }
       } catch (Exception ex) {
           Log.v(TAG, "buildContactSelection >> queryContactId() Exception: "
                   + ex.getMessage()); 
       }
	   
	   return arg01.toString();
   }

   final void queryContactEmails(Cursor cursor) {
       // Email.ADDRESS is the column the IN list is applied to.
       String selection = ContactsContract.CommonDataKinds.Email.ADDRESS + buildContactSelection(cursor);
       
		// When an query action is exist, then we cancel the old one, because
		// the cursor is changing
		if (queryToken != 0){
		    // A newer call cancels the query still outstanding before starting its own.
		    queryHandler.cancelOperation(queryToken);        		
			queryToken = 0;
		}
        Log.v(TAG, "do query >>>>>>>>>>>>>>");
		queryToken = queryToken + 1;        
		queryHandler.startQuery(queryToken, null,
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, MAIL_PROJECTION, selection, null,
				null);
	}
   
   private void registerContactObserver(){
	   // Watches the whole contacts provider, descendant Uris included, until onDestroy
	   // unregisters it.
	   contactObserver = new ContactsChangeObserver(this, new Handler());
       getContentResolver().registerContentObserver(Uri.parse("content://com.android.contacts/"),
               true, contactObserver);
   }
   
}
