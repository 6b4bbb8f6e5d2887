package com.htc.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;

import com.htc.calendar.utils.CalendarAccount;
import com.htc.lib1.HtcEasPim.eas.EASManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class EASMailUtils {
	private static final String TAG = "EASMailUtils";
	private static final Uri meetingMsgUri = Uri.parse("content://mail/meetingMsg");
	private static final Uri accountsUri = Uri.parse("content://mail/accounts/");
	private static final Uri messagesUri = Uri.parse("content://mail/messages/");

	public final static String EXTRA_SYNC_WHEN_OPEN = "com.htc.eas.extra.sync_when_open";
	public final static String EXTRA_SYNC_MANUALLY = "com.htc.eas.extra.sync_manually";
	
	static private String[] meetingProjection = new String[] {
		"_id",
		"_globalObjId",
		"_instanceType",
		"_organizer",
		"_subject",
		"_location",
		"_mailboxId",
		"_startTime",
		"_endTime"
	};
	
	/**
	 * Written by countInboxMeetings; -1 until some inbox query returns a row.
	 */
	public static long mMailID = -1L;
	
	private static final String[] eventProjection = {
				Events.ORIGINAL_ID, 		//parent ID
				Events.TITLE,				//event's title
				Events.EVENT_LOCATION,		//location,
				Events.ORIGINAL_INSTANCE_TIME, //original time
				Events.ACCOUNT_NAME
			};
	
	private static final String[] accountProjection = {
		"_id", 
		"_emailaddress",
		"_trashfolderId",
		"_sentfolderId",
		"_draftfolderId",
		"_outfolderId"};
    
	private static final long EAS_EMAIL_ERROR_ID_INVALID = -1;
	
	/**
	 * Returns the mail id of the meeting request behind the event, or -1. It also returns -1 when
	 * the request's organizer contains the address of the first EAS account. Without an account
	 * name on the event, the account lookup is skipped and -1 is returned.
	 */
	public static long checkMailExist(Context context, long eventId, String calGUID, long startTime, long endTime){
		ContentResolver cr = context.getContentResolver();
		long mAccountId = EAS_EMAIL_ERROR_ID_INVALID;
		String accountName = "", iTitle = null, iLocation = null, parentID = null;
		long originalTime = EAS_EMAIL_ERROR_ID_INVALID;
		Cursor c = cr.query(ContentUris.withAppendedId(Events.CONTENT_URI, eventId), eventProjection,
				null, null, null);
		if(c != null){
			try {
				// If the event row is missing, the reads throw. The catch then leaves the defaults
				// in place, so accountName stays "" and no lookup happens.
				c.moveToFirst();
				parentID = c.getString(0);
				iTitle = c.getString(1);
				iLocation =  c.getString(2);
				originalTime = c.getLong(3);
				accountName = c.getString(4);
			} catch (Exception e) {
				Log.e(TAG, "fail to query parent ID: " + e);
			} finally {
		        if (!c.isClosed()) {
		            c.close();
		        }
			}
		}
		if (TextUtils.isEmpty(accountName) == false) {
			mAccountId = getExchangeAccountIDByAccount(context, accountName);
			Log.i(TAG, "mAccountId: " + mAccountId);
		}
		
		long mailID = EAS_EMAIL_ERROR_ID_INVALID;
		
		if(mAccountId < 0) {
			Log.e(TAG, "Error: Can't get EAS account ID");
		} else {
			Log.i(TAG, "calGUID: " + calGUID);
			String convertResult = toBase64Guid(calGUID);
			
			Log.i(TAG, "convertResult: " + convertResult);
			if (TextUtils.isEmpty(convertResult) == false) {
				Cursor cMail = null;
				// An empty ORIGINAL_ID means the event is not an exception instance. The newest
				// request by _dtstamp comes first, and only that first row is used.
				if(true == TextUtils.isEmpty(parentID)) { //_globalObjId
					Uri uri = Uri.parse("content://mail/meetingMsg?type=all&accountId=" + mAccountId);
					String where = "_globalObjId=\"" + convertResult + "\"";
					where += " AND _account =" + mAccountId;
					cMail = cr.query(uri, meetingProjection, where, null, "_dtstamp DESC " );
					Log.i(TAG, "use _globalObjId ");
				} else {//exception
					cMail = queryExceptionMeetings(context, convertResult ,originalTime);
					Log.i(TAG, "getExceptionMeetings ");
				}
				if(cMail != null) { 
					Log.i(TAG, "cMail !=null ");
					Cursor cAccount = null;
					try {
						// Returning here still runs the finally block, which closes cMail.
						if(cMail.getCount() == 0) {
							Log.d(TAG, "no matched meeting request found");
							return EAS_EMAIL_ERROR_ID_INVALID;
						} else {
							cMail.moveToFirst();
							String ownerAddress = null, mailOrganizer;
						
							cAccount = cr.query(
									EASManager.EAS_ACCOUNTS_URI,
									new String[] {"_emailaddress"},
									"_protocol=4",
									null,
									null);
							if(cAccount != null && cAccount.moveToFirst()) {
								int index = cAccount.getColumnIndexOrThrow("_emailaddress");
								ownerAddress = cAccount.getString(index);
								if(!TextUtils.isEmpty(ownerAddress)) { 
									ownerAddress = ownerAddress.toLowerCase();
								} 
							}									
							
							//this is my sent email
							mailOrganizer = cMail.getString(3);//_organizer
							if(!TextUtils.isEmpty(mailOrganizer)) {
								mailOrganizer = mailOrganizer.toLowerCase();
							}
							// Case-folded substring match, so an organizer field that merely
							// contains the owner address counts as the owner's own meeting.
							if(!TextUtils.isEmpty(ownerAddress) && !TextUtils.isEmpty(mailOrganizer) && mailOrganizer.contains(ownerAddress)) {
								return EAS_EMAIL_ERROR_ID_INVALID;
							}
							
							if(true == TextUtils.isEmpty(parentID)) {
								mailID = cMail.getLong(0);
								Log.v(TAG, "parentID is Empty ");
							} else {
								String eventOrganizer = null;
								// Every matching row overwrites mailID, so the last match in
								// cursor order wins.
								do {
									// _instanceType is read as a string, and only "3" rows are
									// considered.
									if(cMail.getString(2).equalsIgnoreCase("3")) {// _instanceType 3: exception
										String organizerEmail = cMail.getString(3);//_organizer
										String subject = cMail.getString(4);//_subject
										String location = cMail.getString(5);//_location
										Cursor cCalendarUser = cr.query(Attendees.CONTENT_URI,
												 null,
												 String.format(Locale.US, "event_id=%d AND attendeeRelationship=%d", eventId, Attendees.RELATIONSHIP_ORGANIZER),
												null, null );
										if (cCalendarUser != null) {
											try{
												cCalendarUser.moveToFirst();
												int index = cCalendarUser.getColumnIndex(Attendees.ATTENDEE_EMAIL);
								    			eventOrganizer = cCalendarUser.getString(index);
											} catch (Exception e) {
												Log.e(TAG, "fail to query organizer info: " + e);
											} finally {
										        if (!cCalendarUser.isClosed()) {
										            cCalendarUser.close();
										        }
											}
										}
										if(!TextUtils.isEmpty(organizerEmail)) {
											organizerEmail = organizerEmail.toLowerCase();
										}
										if(!TextUtils.isEmpty(eventOrganizer)) {
											eventOrganizer = eventOrganizer.toLowerCase();
										}
										
										// Subject and location must be equal ignoring case. Both
										// being null also counts as equal; exactly one being null
										// does not.
										if(!TextUtils.isEmpty(organizerEmail) && !TextUtils.isEmpty(eventOrganizer) && organizerEmail.contains(eventOrganizer) && 
											((subject == null && iTitle == null) || (subject != null && iTitle != null && subject.equalsIgnoreCase(iTitle))) &&
											((location == null && iLocation == null) || (location != null && iLocation != null && location.equalsIgnoreCase(iLocation)))){
												mailID = cMail.getLong(0);
										}
									}
								} while(cMail.moveToNext());
							}
						}
					} catch(Exception e) {
						Log.e(TAG, "fail to get meeting request info: ", e);
						mailID = EAS_EMAIL_ERROR_ID_INVALID;
					} finally {
				        if (!cMail.isClosed()) {
				            cMail.close();
				        }
				        if (cAccount != null && !cAccount.isClosed()) {
				        	cAccount.close();
				        }
					}
				} else {
					Log.e(TAG, "cMail cusor is null");
				}
			} else {
				Cursor cMail = queryMeetingsByTime(context, startTime, endTime, mAccountId);
				Log.v(TAG, "decodeCalGUID for local meetings");
				if(cMail != null) { 
					try{
						if(cMail.getCount() == 0) {
							Log.d(TAG, "no matched meeting request found");
						} else {
							cMail.moveToFirst();
							do {
								String decodeResult = decodeCalGUID(cMail.getString(1));//_globalObjId
								Log.v(TAG, "decodeCalGUID is :" + decodeResult);
								// A local meeting matches only when its decoded GUID equals
								// calGUID exactly, case included. The last matching row wins.
								if( (!TextUtils.isEmpty(calGUID) && !TextUtils.isEmpty(decodeResult)) && (calGUID.equals(decodeResult)) ) {
									mailID = cMail.getLong(0);
								}
							} while(cMail.moveToNext());
						}
					} catch(Exception e) {
						Log.e(TAG, "fail to get meeting request info: ", e);
						mailID = EAS_EMAIL_ERROR_ID_INVALID;
					} finally {
						if (!cMail.isClosed()) {
							cMail.close();
						}
					}
				}
			}
		}
		return mailID;
	}
	
	private static boolean isValidCalGuid(String hexGuid) {
		return ((TextUtils.isEmpty(hexGuid) == false) && (hexGuid.contains("-") == false));
	}
	
	/**
	 * Turns each pair of hex digits into one byte. Lower-casing first lets 'A'-'F' take the letter
	 * branch; anything below 'a' is treated as a digit. Example: "1f" gives (1<<4) + 15 = 0x1f.
	 * The input must have an even number of digits; toBase64Guid catches whatever is thrown and
	 * returns "".
	 */
	private static byte[] hexToBytes(String hexString) {
		byte[] result = new byte[hexString.length()/2];
		String newHexString = hexString.toLowerCase();
	    for (int i = 0; i < newHexString.length(); i=i+2) {
		    int temp0 = (int)newHexString.charAt(i);
		    int temp1 = (int)newHexString.charAt(i+1);
		    
		    if ( temp0 < 97 ) {
			    result[i/2] = (byte) ((temp0-48)<<4);
		    } else {
			    result[i/2] = (byte) ((temp0-97+10)<<4);
		    }
		
		    if ( temp1 < 97 ) {
			    result[i/2] = (byte) (result[i/2] + ((byte)(temp1-48)) );
		    } else {
			    result[i/2] = (byte) (result[i/2] + ((byte)(temp1-97+10 )) );
		    }
	    }
	    return result;
	}
	
	/**
	 * Returns "" when the GUID is empty or contains '-'. That empty result sends checkMailExist to
	 * the start/end time match instead of the GUID match. Example: "0a1b" becomes bytes {0x0a,
	 * 0x1b}, which encode to "Chs=". NO_WRAP keeps newlines out of the string, since it is pasted
	 * into a where clause.
	 */
	private static String toBase64Guid(String hexGuid) {
		String base64Guid = "";
		if(isValidCalGuid(hexGuid) == false) {
			return base64Guid;
		}
		
		try {
			byte[] utf8Bytes = hexToBytes(hexGuid);
			Charset.forName("UTF-8");
			base64Guid = Base64.encodeToString(utf8Bytes, Base64.NO_WRAP);
		} catch(Exception e) {
			Log.e(TAG, "Base64 encode error", e);
			base64Guid = "";
		}
		
		return base64Guid;
	}
	
	/**
	 * Returns -1 when no EAS (_protocol 4) account has this address. An empty cursor makes getLong
	 * throw, and the catch leaves id at -1. String.valueOf turns a null address into the text
	 * "null" before quoting.
	 */
	protected static long getExchangeAccountIDByAccount(Context context, String emailAddress) {
		long id = -1;
		Cursor c = null;
		try {
			String accounts[] = {"_id"};
			String where =  "_protocol = '4' AND _emailaddress = " + DatabaseUtils.sqlEscapeString(String.valueOf(emailAddress));
			c = context.getContentResolver().query(EASManager.EAS_ACCOUNTS_URI, accounts, where, null, null);
			if (c != null) {
				c.moveToFirst();
    			int iId = c.getColumnIndexOrThrow("_id");
    			id = c.getLong(iId);
    			Log.v(TAG, "getExchangeAccountIDsByAccount --> " + id);
			}
		} catch(Exception e) {
			Log.i(TAG, "getExchangeAccountIDs exception");
		} finally {
			if(c != null && c.isClosed() == false) {
				c.close();
			}
		}
		return id;
	}
	
	/**
	 * A null list means every EAS account. The trailing '-1' closes the IN list after the last
	 * comma. The results are boxed Longs, and callers cast them back. If the cursor is empty, the
	 * do-while read throws and the catch returns the empty list.
	 */
	protected static ArrayList getExchangeAccountIDs(Context context, ArrayList emailAddress) {
		ArrayList result = new ArrayList();
		Cursor c = null;
		try {
			String accounts[] = {"_id"};
			String where =  " _protocol = '4' ";
			if(emailAddress != null) {
				where += " AND _emailaddress in (";
				Iterator itr = emailAddress.iterator();
				while (itr.hasNext()) {
		    		where += DatabaseUtils.sqlEscapeString(String.valueOf(itr.next())) + ",";
		    	}
				where += "'-1') ";
		    }
			c = context.getContentResolver().query(EASManager.EAS_ACCOUNTS_URI, accounts, where, null, null);
			if (c != null) {
				c.moveToFirst();
				do {
	    			int iId = c.getColumnIndexOrThrow("_id");
	    			long id = c.getLong(iId);
	    			Log.v(TAG, "getExchangeAccountIDs --> " + id);
					result.add(id);
    			} while (c.moveToNext());
			}
		} catch(Exception e) {
			Log.i(TAG, "getExchangeAccountIDs exception");
		} finally {
			if(c != null && c.isClosed() == false) {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Uses only the first EAS account row; returns -1 when there is none. Query errors are not
	 * caught here.
	 */
	private static long getExchangeAccountId(Context context) {
		long id = -1;
		String accounts[] = {"_id"};
		Cursor c = null;
		try {
			String where =  "_protocol = '4'";
			c = context.getContentResolver().query(EASManager.EAS_ACCOUNTS_URI, accounts, where, null, null);
			if (c != null && c.moveToFirst()) {
                int iId = c.getColumnIndexOrThrow("_id");
                id = c.getLong(iId);
			}
		} finally {
			if(c != null && c.isClosed() == false) {
				c.close();
			}
		}
		return id;
	}
	
	public static void launchDetail(Context context, long mailID){
		launchDetail(context, mailID, false);
	}
	
	/**
	 * When isOccurOverridePendingTransition is set and the context is not an Activity, nothing is
	 * started. overridePendingTransition(0,0) right after startActivity suppresses the transition
	 * animation.
	 */
	public static void launchDetail(Context context, long mailID, boolean isOccurOverridePendingTransition){
		long mAccountId = getExchangeAccountId(context);

		if(mailID < 0) {
			Log.e(TAG, "Error: launchDetail: messageId = " + mailID);
		} else {
			try {
				Log.i(TAG, "launchDetail: " + "mAccountId = " + mAccountId + ", " + "messageId = " + mailID + ", account = " + mAccountId);
				Uri uri = Uri.parse("content://mail/messages/" + mailID);
				final Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
				viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				viewIntent.putExtra("accountID", mAccountId);
				viewIntent.putExtra("sortRule", "_internaldate collate nocase desc, _internaldate desc");
				viewIntent.putExtra("isExchange", true);
				viewIntent.putExtra("fromCalendarApp", true);
				viewIntent.putExtra("where","_del != 1 AND _messageClass = 'IPM.Schedule.Meeting.Request'");
				
				if( isOccurOverridePendingTransition )
				{
					if( context instanceof Activity && context instanceof Activity )
					{
						final Activity activity = (Activity) context;
						activity.startActivity(viewIntent);
						activity.overridePendingTransition(0,0);
					}
				}
				else
				{
					context.startActivity(viewIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void syncEASCalendar(Context context, String emailAddress) {
		startCalendarSync(context, emailAddress, false, false);
	}
	
	public static void syncEASCalendarByManual(Context context) {
		startCalendarSync(context, "", true, false);
	}

	public static void syncEASCalendar(Context context) {
		startCalendarSync(context, "", false, false);
	}
	
	public static void syncEASCalendar(Context context, String emailAddress, long event_id) {
		Log.v(TAG, "syncEASCalendar " + System.currentTimeMillis());
		Intent syncIntent = new Intent("com.htc.android.eas.syncCalendar");
		syncIntent.setClassName("com.htc.android.mail", "com.htc.android.mail.eassvc.EASAppSvc");
		
		if (!TextUtils.isEmpty(emailAddress)) {
			syncIntent.putExtra("extra.eas.account_name", emailAddress);
		}
		
		// -1 means no event, so the event extra is left out.
		if (event_id != -1) {
			syncIntent.putExtra("com.htc.eas.extra.calendar.event_id", event_id);
		}
        context.startService(syncIntent);
    }
	
	/**
	 * Extras are added only when set, so the service sees an absent extra for false or an empty
	 * address.
	 */
	private static void startCalendarSync(Context context, String emailAddress, boolean syncManually, boolean syncWhenOpen) {
		Log.v(TAG, "syncEASCalendar " + System.currentTimeMillis());
		Intent syncIntent = new Intent("com.htc.android.eas.syncCalendar");
		syncIntent.setClassName("com.htc.android.mail", "com.htc.android.mail.eassvc.EASAppSvc");
		if (!TextUtils.isEmpty(emailAddress)) {
			syncIntent.putExtra("extra.eas.account_name", emailAddress);
		}
		if (syncWhenOpen) {
			syncIntent.putExtra(EXTRA_SYNC_WHEN_OPEN, syncWhenOpen);
		}
		if (syncManually) {
			syncIntent.putExtra(EXTRA_SYNC_MANUALLY, syncManually);
		}
        context.startService(syncIntent);
	}
	
	/**
	 * Sums the unread inbox meeting counts over the EAS accounts found for these addresses.
	 */
	public static int queryUnResponseEAS(Context context, ArrayList emailAddress) {
		int count=0;
		ArrayList emailList = getExchangeAccountIDs(context, emailAddress); 
		if(emailList.size() < 0) {
			Log.w(TAG,"Can't get account id");
		} else {
			Iterator itr = emailList.iterator();
	    	while (itr.hasNext()) {
	    		long mAccountId = (Long)itr.next();
	    		count += countInboxMeetings(context, mAccountId);
	    	}
		}
		return count;
	}
	
	/**
	 * Counts unread meeting requests in the inbox. As a side effect, it stores the first row's _id
	 * in mMailID; with no rows, mMailID keeps its old value.
	 */
	private static int countInboxMeetings(Context context, long mAccountId) {
		int count = 0;
		Uri uri = Uri.parse("content://mail/meetingMsg/?type=" + "inbox" + "&accountId=" + mAccountId);
		Cursor cMail = context.getContentResolver().query(uri, meetingProjection ,"_read = 0",null,null);
		if(cMail != null) { 
			if (cMail.moveToFirst()) {
				count = cMail.getCount();
				mMailID = cMail.getLong(cMail.getColumnIndexOrThrow("_id"));
			}
            if (!cMail.isClosed()) {
            	cMail.close();
            }
		}	
		return count;
	}
	
	public static void launchEASMeetingTab(Context context){
        long accountId = getExchangeAccountId(context);
        if(accountId < 0) {
			Log.w(TAG,"Can't get account id");
		} else {
	        Uri uri = Uri.parse("content://mail/accounts" + "/" + accountId);
	        final Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
	        viewIntent.setFlags(
	        				Intent.FLAG_ACTIVITY_CLEAR_TOP 
	        			|	Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
	        			);
	        viewIntent.setClassName("com.htc.android.mail", "com.htc.android.mail.MailListTab");
	        viewIntent.putExtra("GO_TO_TAB", "tab_meeting");
	        viewIntent.putExtra("dont_set_last_acct_entry", true);
	        context.startActivity(viewIntent);
		}
    }
	
	public static String getEventProtocol(Context context, String emailAddress){
		String accounts[] = {"_easSvrProtocol"};
		String protocol = "";
		Cursor cAccount = null;
		String where = "_emailaddress = " + DatabaseUtils.sqlEscapeString(String.valueOf(emailAddress));
		try {
			cAccount = context.getContentResolver().query(EASManager.EAS_ACCOUNTS_URI, accounts, where ,null,null);
			if(cAccount == null) {
				return protocol;
			}
			if(!cAccount.moveToFirst()) {
				return protocol;
			}
			protocol = cAccount.getString(0);
		} finally {
			if (cAccount != null && !cAccount.isClosed()) {
				cAccount.close();
			}
		}
		return protocol;
	}
	
	/**
	 * Starts one sync, flagged as both manual and on-open, for each non-deleted EAS account set to
	 * refresh when a folder opens. Rows with an empty address are skipped.
	 */
	public static void checkSyncOnOpen(Context context){
		String accounts[] = {"_emailaddress"};
		String where = "_protocol='4' AND _refreshMailWhenOpenFolder='1' AND _del!=1";
		String emailAddress = "";
		Cursor cAccount = null;
		try {
			cAccount = context.getContentResolver().query(EASManager.EAS_ACCOUNTS_URI, accounts, where ,null,null);
			if(cAccount != null) {
				if(cAccount.moveToFirst()) {
					do {
						emailAddress = cAccount.getString(0);
						if (!TextUtils.isEmpty(emailAddress)) {
							startCalendarSync(context, emailAddress, true, true);
						}
					} while (cAccount.moveToNext());
				} 
			}
		} finally {
			if (cAccount != null && !cAccount.isClosed()) {
				cAccount.close();
			}
		}
	}
	
	/**
	 * The returned cursor may be null, and the caller must close it. Each account's default folder
	 * adds one _mailboxID test, joined with OR.
	 */
	public static Cursor getUnResponseEASCursor(Context mContext) {
		Cursor cMail = null;
		ArrayList folderIDs = getExchangeAccountDefalutFolderID(mContext);
		if (folderIDs.size() == 0) {
			return null;
		}
		ContentResolver cr = mContext.getContentResolver();
		String folderIDsString = "";
		for(int i=0;i<folderIDs.size();i++) {
			folderIDsString += "_mailboxID = " + folderIDs.get(i);
			if(i != (folderIDs.size()-1)) {
				folderIDsString += " OR ";
			}
		}	
		Uri uri = Uri.parse("content://mail/messages/");
		folderIDsString = "_del != 1 AND _messageClass = 'IPM.Schedule.Meeting.Request' AND (" + folderIDsString + ")";
		cMail = cr.query(uri,meetingProjection,folderIDsString,null, "_id");
		return cMail;
	}
	
	protected static ArrayList getExchangeAccountDefalutFolderID(Context context) {
		ArrayList result = new ArrayList();
		Cursor c = null;
		try {
			String accounts[] = {"_defaultfolderId"};
			String where =  "_protocol = '4'";
			c = context.getContentResolver().query(EASManager.EAS_ACCOUNTS_URI, accounts, where, null, null);
			if (c != null) {
				// moveToNext from the initial position reads the first row and also copes with an
				// empty cursor.
				while(c.moveToNext()) {
	    			int iId = c.getColumnIndexOrThrow("_defaultfolderId");
	    			long id = c.getLong(iId);
					result.add(id);
    			} 
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Base64-decodes the mail GUID, renders it as lower-case hex, and looks for the fixed marker.
	 * The hex after the marker, minus one trailing zero byte, is turned back into characters.
	 * Returns null for empty input or when the marker is absent, and "" when decoding yields no
	 * bytes. Malformed Base64 throws IllegalArgumentException, which is not caught here.
	 */
	public static String decodeCalGUID(String mailGuid) {
		String decodedString = null;		
		if(!TextUtils.isEmpty(mailGuid)) {
			Log.v(TAG, "_mailguid is :" + mailGuid);
			byte[] decodeBytes = Base64.decode(mailGuid.getBytes(), Base64.DEFAULT);
			if (decodeBytes != null && decodeBytes.length != 0) {
	    		StringBuilder hexString = new StringBuilder();	
				for (int i = 0; i < decodeBytes.length; i++) {
		            hexString.append(String.format(Locale.US, "%02X", decodeBytes[i]));
		        }
		    	Log.v(TAG, "mailguiddecode return  is :" + mailGuid.toString());
		    	String decodeHex = hexString.toString().toString();
		    	decodeHex = decodeHex.toLowerCase(Locale.US);
		    	int index = decodeHex.indexOf("7643616c2d55696401000000");
		    	if (index != -1) {
		    		Log.d(TAG, "decodeCalGUID: index " + index);
		    		String hexGuid = decodeHex.substring(index + "7643616c2d55696401000000".length());
		    		//remove trailing 00
	    			if (hexGuid != null && hexGuid.length() >= 2 
	    					&& hexGuid.lastIndexOf("00") == hexGuid.length() - 2) {
	    				hexGuid = hexGuid.substring(0, hexGuid.length() - 2);
	    			}
		    		Log.d(TAG,"decodeCalGUID(hexGuid): " + hexGuid);
		    		decodedString = decodeHex(hexGuid);
		    	} else {
		    		Log.d(TAG, "decodeCalGUID: index -1");
		    	}
			} else {//Error
				decodedString = "";
			}
		}
		return decodedString;
	}
	
	/**
	 * Each pair of hex digits becomes one char with that code (0-255). An odd final digit is
	 * skipped because the loop stops at length-1. Example: "4142" gives "AB". A non-hex pair
	 * throws NumberFormatException.
	 */
	public static String decodeHex(String hex) {
		String str;
		if(hex == null) {
			str = null;
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < hex.length() - 1; i += 2) {
				String output = hex.substring(i, (i + 2));
				int decimal = Integer.parseInt(output, 16);
				sb.append((char) decimal);
			}
			str = sb.toString();
		}
		return str;
	}
	
	/**
	 * Start and end must match the stored strings exactly. Time.month is 0-based, hence the +1:
	 * month 0 is written as "01". Milliseconds are always written as ".000", so any sub-second
	 * part of the times is dropped.
	 */
	private static Cursor queryMeetingsByTime(Context context, Long startTime, Long endTime,
			long mAccountId) {
		Cursor c;
		ContentResolver cr = context.getContentResolver();
		Time stUTC;
    	stUTC = new Time();
    	stUTC.switchTimezone("UTC");
    	stUTC.set(startTime.longValue());
    	String strStartTime = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.000Z", stUTC.year, stUTC.month + 1, stUTC.monthDay, stUTC.hour, stUTC.minute, stUTC.second);
    	stUTC.set(endTime.longValue());
    	String strEndTime = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.000Z", stUTC.year, stUTC.month + 1, stUTC.monthDay, stUTC.hour, stUTC.minute, stUTC.second);
    	String temp = "(_startTime=" +'\"' + strStartTime + '\"' + " AND " + "_endTime=" +'\"' + strEndTime +'\"' + ')';
    	temp += " AND _account =" + mAccountId;
    	Log.v(TAG, "getMeetings by accountId");
    	c = cr.query(meetingMsgUri, meetingProjection, temp, null, null);
    	return c;
	}
	
	/**
	 * Only part of the Base64 GUID is matched with LIKE: from the 28th character up to, but not
	 * including, the last one. Together with _recurrenceId equal to the original start in UTC,
	 * this picks the exception's own request.
	 */
	private static Cursor queryExceptionMeetings(Context context, String convertResult,Long originalTime) {
		Cursor c;
		ContentResolver cr = context.getContentResolver();
		Time stUTC;
    	stUTC = new Time();
    	stUTC.switchTimezone("UTC");
    	stUTC.set(originalTime.longValue());
    	String strOriginalTime = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d.000Z", stUTC.year, stUTC.month + 1, stUTC.monthDay, stUTC.hour, stUTC.minute, stUTC.second);
    	// The caller only gets here with a non-empty GUID; the substring is taken only when that
    	// GUID is at least 28 characters long.
    	if(!TextUtils.isEmpty(convertResult) && convertResult.length() >= 28) {
    		convertResult = convertResult.substring(27,convertResult.length()-1);
    	}
    	String temp = "(_globalObjId like " + "\"%" + convertResult + "%\"" + " AND " + "_recurrenceId=" +'\"' + strOriginalTime +'\"' + ')';
    	Log.w(TAG, "getExceptionMeetings");
    	ArrayList emailList = getExchangeAccountIDs(context, null); 
    	if((emailList != null) && (emailList.size() != 0)) {
			temp += " AND _account in (";
			Iterator itr = emailList.iterator();
			while (itr.hasNext()) {
				long accountId = (Long) itr.next();
				temp += accountId + ",";
			}
			// -1 closes the list so that the trailing comma still leaves valid SQL.
			temp += "-1)";
		}		
    	c = cr.query(meetingMsgUri, meetingProjection, temp, null, null);
		return c;
	}
	
	/**
	 * Returns null when the calendar shows no Exchange accounts, and an empty list if the query
	 * fails. Only visible accounts are looked up.
	 */
	private static ArrayList getExchangeAccountInfos(Context context) {
		ArrayList result = null;
		Cursor c = null;
		ContentResolver contentResolver = context.getContentResolver();
		ArrayList accounts = CalendarAccount.getVisibleExchangeAccounts(context);
		if(accounts == null) {
			return result;
		} else if(accounts.size() == 0){
			return result;
		}
		
		result = new ArrayList();
		if (accounts == null || accounts.size() <= 0) {
			return result;
		}
		
		try {
			String where =  " _emailaddress in (";
			Iterator itr = accounts.iterator();
			while (itr.hasNext()) {
				CalendarAccount ca = (CalendarAccount) itr.next();
				where += DatabaseUtils.sqlEscapeString(String.valueOf(ca.getEmailAddress())) + ",";
			}
			where += "'-1')";

			String s = " _protocol=4 AND " + where;
			c = contentResolver.query(accountsUri,
					accountProjection,
					s,
					null,
					null);
			if (c != null) {
				if(c.moveToFirst()) {
					do {
						long accountId = c.getLong(0);//_id
						String emailAddress = c.getString(1);//_emailaddress
						long trashFolderId = c.getLong(2);//_trashfolderId
						long sentFolderId = c.getLong(3);//_sentfolderId
						long draftFolderId = c.getLong(4);//_draftfolderId
						long outFolderId = c.getLong(5);//_outfolderId
						ExchangeAccountInfo info = new ExchangeAccountInfo(accountId, 
								emailAddress,
								trashFolderId,
								sentFolderId,
								draftFolderId,
								outFolderId);
						result.add(info);
					} while (c.moveToNext());
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "getExchangeAccountInfo", e);
		} finally {    
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Counts undeleted meeting requests in these accounts, excluding each account's draft, outbox,
	 * sent and trash folders. Returns 0 on any failure.
	 */
	public static int getUnResponseEASCount(Context mContext){
		int count = 0;
		Cursor cMail = null;
		ContentResolver cr = mContext.getContentResolver();
		ArrayList exAccountInfo = getExchangeAccountInfos(mContext);
		if(exAccountInfo == null) {
			Log.v(TAG, "exAccountInfo is null");
			return count;
		}else if(exAccountInfo.size() == 0){
			Log.v(TAG, "exAccountInfo size is 0");
			return count;
		}		
		StringBuilder folderIDsString = new StringBuilder();
		StringBuilder accountIDsString = new StringBuilder();
		String accountWhere = "";
		try {
			if (exAccountInfo != null && exAccountInfo.size() > 0) {
				folderIDsString.append("_mailBoxId not in (");
				accountIDsString .append("_account in (");
				Iterator itr = exAccountInfo.iterator();
				while (itr.hasNext()) {
					ExchangeAccountInfo ai = (ExchangeAccountInfo) itr.next();
					// Folder ids are quoted as text. The '-1' entries appended afterwards close
					// both lists.
					folderIDsString.append("'" + ai.getDraftFolderId() + "',");
					folderIDsString.append("'" + ai.getOutFolderId() + "',");
					folderIDsString.append("'" + ai.getSentFolderId() + "',");
					folderIDsString.append("'" + ai.getTrashFolderId() + "',");
					accountIDsString.append("'" + ai.getAccountId() + "',");
				}
				folderIDsString.append("'-1') ");
				accountIDsString.append("'-1') ");
			}
			String folderWhere = folderIDsString.toString();
			accountWhere = accountIDsString.toString();

			accountWhere = " _del != 1 AND _messageClass='IPM.Schedule.Meeting.Request' AND " 
					+ folderWhere + " AND " + accountWhere;
			cMail = cr.query(messagesUri, meetingProjection, accountWhere, null, "_id");
			if (cMail != null && cMail.getCount() > 0) {		
				count = cMail.getCount();
			}
		} catch (Exception e) {
			Log.e(TAG, "getUnResponseEASCount", e);
		} finally {    
			if (cMail != null && !cMail.isClosed()) {
				cMail.close();
			}
		}
		return count;
	}
	
	/**
	 * One Exchange account of the mail provider with the folders whose meeting requests are not
	 * shown: drafts, outbox, sent and trash.
	 */
	public static class ExchangeAccountInfo {
		private final long accountId;
		private final String emailAddress;
		private final long trashFolderId;
		private final long sentFolderId;
		private final long draftFolderId;
		private final long outFolderId;
		
		public ExchangeAccountInfo(long accountId, String emailAddress, long trashFolderId, long sentFolderId,
				long draftFolderId, long outFolderId) {
			this.accountId = accountId;
			this.emailAddress = emailAddress;
			this.trashFolderId = trashFolderId;
			this.sentFolderId = sentFolderId;
			this.draftFolderId = draftFolderId;
			this.outFolderId = outFolderId;
		}
		
		public long getAccountId() {
			return accountId;
		}
		
		public long getTrashFolderId() {
			return trashFolderId;
		}
		
		public long getSentFolderId() {
			return sentFolderId;
		}
		
		public long getDraftFolderId() {
			return draftFolderId;
		}
		
		public long getOutFolderId() {
			return outFolderId;
		}
	}
}
