/*
 * Shows an event's attendees in a list view that owns both the AttendeesAdapter and the
 * AttendeesByLabelAdapter wrapping it, and turns a tap on an attendee into contact actions.
 * setCursor feeds a new attendee cursor to both adapters. doClickAction either opens a known
 * contact or offers to create, link or group an unknown address. Before handing off to the
 * contacts app, the tapped attendee's account and email are stored so the hosting activity can
 * read them back when a group pick returns under EDIT_CONTACT_GROUP. Launching anything needs
 * initActivity to have supplied the activity.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AdapterView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public class AttendeesListView extends HtcListView
{
    /**
     * Request code for the group picker; the activity's onActivityResult matches it to add the
     * contact to the chosen groups.
     */
    public static final int EDIT_CONTACT_GROUP = 2001;
    
    private AttendeesAdapter attendeesAdapter;
    AttendeesByLabelAdapter labelAdapter;
	Context context;
	/**
	 * True when the viewer isn't the organizer (the activity passes !isOrganizer); handed to each
	 * RowInfo when rows are rebuilt.
	 */
	private boolean attendeeMode = false;
    private Activity activity;
    private Resources resources;
    /**
     * Details of the contact being edited, kept between launching a contacts screen and receiving
     * its result.
     */
    private  String currentEditContactAccountName = "";
    private String currentEditContactDisplayName = "";
    private String currentEditContactType = "";
    private String currentEditContactEmail = "";
    private AdapterView.OnItemClickListener itemClickListener = new AttendeeItemClickListener(this);
    
    public AttendeesListView(Context context) {
        super(context);
        this.init(context);
    }

    public AttendeesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public AttendeesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        // The label adapter wraps this same adapter instance, so both are built here together.
        attendeesAdapter = new AttendeesAdapter(context, R.layout.eventinfoattendees);
        labelAdapter = new AttendeesByLabelAdapter(context, this.attendeesAdapter);
        this.context = context;
        resources = this.context.getResources();
        
        this.setOnItemClickListener(itemClickListener);
        
        //set seperate bar
        setDividerController(new AttendeesDividerController(this));
    }
    
    public void initActivity(Activity activity){
        this.activity = activity;
    }

    public void setMode(boolean isAttendeeMode) {
        Log.v("AttendeesListView", "set mode:" + isAttendeeMode);
        this.attendeeMode = isAttendeeMode;
        Log.v("AttendeesListView", "set mAttendeeMode:" + this.attendeeMode);
    }

    /**
     * Rows are rebuilt from the cursor before the wrapped adapter gets it, and the label adapter
     * is set last, so the list draws grouped rows from the new data; a null cursor leaves the
     * previous rows in place.
     */
    public void setCursor(Cursor cursor) {
        this.labelAdapter.calculateAttendees(cursor, attendeeMode);
        this.attendeesAdapter.changeCursor(cursor);
        this.setAdapter(labelAdapter);
    }
    
    /**
     * A contactId of -1 marks an unknown address. The title shows name and email on two lines, or
     * just the email when there is no name.
     */
    private void showContactDialog(int contactId, String contactName, String email, String accountType, String accountName){
        HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(context);
        if(!TextUtils.isEmpty(contactName)){
        	builder.setTitle(contactName+"\n"+ email);
        }else{
        	builder.setTitle(email);
        }        
        
        // A known contact opens straight in the contacts viewer and no dialog is shown.
        if(contactId >= 0){
            // open the existing contact
            Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, contactId));
            activity.startActivity(intent);
        }else{
        	        
        	CharSequence [] selectOptions = null;
        	
        	// Two options normally, three when the group-capable contacts app is present; the
        	// listener receives the index chosen.
        	if(HtcUtils.isHtcPeopleExist(context)){
            	selectOptions = new CharSequence [3];
            }else
            {
            	selectOptions = new CharSequence [2];
            }
            
            try {
    			// Looks up a platform-package string by name; when it isn't found the lookup
    			// throws and the app's own string is used instead.
    			selectOptions[0] = resources.getText(resources.getIdentifier("va_create_new_contact", "string", "com.htc"));
    		} catch ( Exception e ) {
    			selectOptions[0] = resources.getText(R.string.va_create_new_device);
    		}
            
            selectOptions[1] = resources.getText(R.string.va_create_existed_contact);
            
            if(HtcUtils.isHtcPeopleExist(context)){
            	selectOptions[2] = resources.getText(R.string.va_add_contact_to_group);
            }

            ContactOptionsListener contactListener = new ContactOptionsListener(this, contactName, 
            		email,accountName, accountType);
            builder.setItems(selectOptions, contactListener);
            builder.show();          
        }
    }
    
    
    /**
     * Opens the contacts insert-or-edit screen prefilled with the email. If initActivity was never
     * called, it only logs.
     */
    public void pickExistedContactor(String type, String accountName, String email, String titleString){
        if(activity == null)
        {
            Log.w("AttendeesListView", "pickExistedContactor mActivity is null" );
        }else{
            setCurrentEditContact(accountName, type, titleString, email);
            
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_INSERT_OR_EDIT);
            intent.setType("vnd.android.cursor.item/person");
            intent.putExtra("email",  email);            
            activity.startActivity(intent);                    	
        }
    }
    
    public void editContactGroup(String type, String accountName, String email, String titleString){
            
        if(activity == null)
        {
            Log.w("AttendeesListView", "editContactGroup mActivity is null" );
        }else
        {
            // Without that contacts app nothing happens. The picker starts with no groups selected
            // and a contact id of -1, since the address has no contact yet.
            if(HtcUtils.isHtcPeopleExist(context))
            {
                ArrayList<Integer> selectedGids = new ArrayList<Integer>();
                Intent intent = new Intent("com.htc.contacts.PICK_GROUP");
                intent.putExtra("account_type", type);
                intent.putExtra("PERSON_ACCOUNT_TYPE", type);
                intent.putExtra("PERSON_ACCOUNT_NAME", accountName);
                intent.putIntegerArrayListExtra("SELECTED_ID", selectedGids);
                intent.putExtra("contact_id", -1);
                
                // Stored just before launching so onActivityResult can read the email and name
                // back.
                setCurrentEditContact(accountName, type, titleString, email);
                activity.startActivityForResult(intent, EDIT_CONTACT_GROUP);
            } 
        }
    }
    
    
    /**
     * The argument order here (account, type, title, email) differs from the callers' order (type,
     * account, email, title).
     */
    public void setCurrentEditContact(String accountName, String type, String titleString, String email){
        currentEditContactEmail = email;
        currentEditContactType = type;
        currentEditContactDisplayName = titleString;
        currentEditContactAccountName = accountName;
    }
    
    public String getCurrentEditContactType(){
        return currentEditContactType;
    }
    
    public String getCurrentEditContacEmail(){
        return currentEditContactEmail;
    }
    
    public String getCurrentEditContacDisplayName(){
        return currentEditContactDisplayName;
    }
    
    public String getCurrentEditContacAccountName(){
        return currentEditContactAccountName;
    }
    
    public AttendeesAdapter getAttendeesAdapter(){
        return attendeesAdapter;
    }
    
    public AttendeesByLabelAdapter getAttendeesLabelAdapter(){
        return labelAdapter;
    }
    
    public boolean getAttendeeMode(){
        return this.attendeeMode;
    }
    
    /**
     * key identifies the attendee in the adapter's email map. isUnknowContactByEmail returning
     * true means no contact matches, which leads to the create options. Otherwise the stored
     * contact id is parsed and opened, so it must be a decimal string or parseInt throws.
     */
    final void doClickAction(String key, AttendeeInfo member){
        if(this.attendeesAdapter != null){
            /*
             * Open a option dialog for user to choose create new contact or insert existed contact
             */
            AttendeesAdapter adapter = this.attendeesAdapter;
            boolean checkContactExist = adapter.isUnknowContactByEmail(key);
            if(checkContactExist)
            {
                showContactDialog(-1, member.displayName, member.email, member.accountType, member.accountName);                
            }else
            {

                String contactId = adapter.getContactIdByKey(key);
                int contactID = Integer.parseInt(contactId);
                
                showContactDialog(contactID, member.displayName, member.email, member.accountType, member.accountName);
            }
            
        }else
        {
            Log.w("AttendeesListView", "doClickAction is failed.");
        }
    }
    
    /**
     * Called when the activity is destroyed: drops the adapter's email cache and cancels any
     * presence lookup still outstanding.
     */
    protected void clearCache(){
    	if(attendeesAdapter != null){
    		attendeesAdapter.clearEmailMapCache();
    	}
    	
    	if(labelAdapter != null){
    		labelAdapter.release();
    	}
    }
    
}
