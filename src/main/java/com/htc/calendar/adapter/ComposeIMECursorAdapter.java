/*
 * Feeds an autocomplete list of email recipients for one account by merging frequently used
 * addresses and address-book matches into a single SectionedCursor, which can carry up to three
 * extra rows: a frequent separator, a contacts separator and a loading row.
 * runQueryOnBackgroundThread calls buildMergedCursor. That method queries the frequent-contacts
 * provider, then the contacts email filter limited to the account's domain, and copies both into
 * the merged cursor. It also queues a runnable for out-of-domain addresses on a handler thread,
 * and that runnable receives the same cursor. The list methods turn adapter positions, which
 * include the extra rows, into cursor rows through getRealPosition. setAccount and
 * setCurrentUIConstraint supply the account data and current text that filtering reads, and
 * release stops both worker threads, drops the cursor and unbinds the EAS service.
 */
package com.htc.calendar.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ProgressBar;

import com.htc.calendar.EASMailUtils;
import com.htc.calendar.EventData;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.calendar.utils.FrequentContactHelper;
import com.htc.calendar.utils.RecipientBlockHelper;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcEasPim.eas.IEASSvc;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSeparator;

public class ComposeIMECursorAdapter extends CursorAdapter {
	/**
	 * Gates only logDebug output; the error and warning logs in this class are written regardless.
	 */
	private static final boolean DEBUG_ENABLED = HtcWrapHtcDebugFlag.Htc_DEBUG_flag; 
	/**
	 * CONTENT URI used to find the affecting emailed contacts.
	 */
	public static final Uri EMAIL_HISTORY_FOR_MERGE_URI = Uri.parse("content://mail/emailformerge");

	/**
	 * CONTENT URI used to find matching information in contacts
	 */
	public static final Uri FILTER_EMAIL_ADDRESS_URI = Email.CONTENT_FILTER_URI;  


	/** handler use in a thread to search contact who is not in exchange domain */
	Handler contactHandler = null;
	/** handler use in a thread to search GAL who is in exchange domain */
	Handler galHandler = null;
	Runnable pendingRunnable = null;	
	/** runnable for contact/Gal search */
	private Runnable searchRunnable = null;
	/** if gal/contact searchs, set as false */
	boolean searchComplete;
	/**
	 * inputted string or prefix
	 */
	String currentUIConstraint;
	Activity hostActivity;
	Context context;
	/**
	 * Account email, sent as a query parameter for frequent contacts and used to look up the EAS
	 * protocol version; set by setAccount.
	 */
	String accountAddress;
	private String accountType;
	/**
	 * Domain part of the account address, placed into LIKE patterns that split contacts into
	 * in-domain ones, queried at once, and out-of-domain ones, searched on contactHandler.
	 */
	private String accountDomain;
    private LayoutInflater inflater;
    private Resources resources;
    private RecipientBlockHelper blockHelper;
    /**
     * to get service from EAS, include GAL searching
     */
    static IEASSvc easService = null;
    /**
     * Built in the field initializer with a reference to this adapter, so it already exists when
     * the constructor binds with it, and unbindEasService can pass it later.
     */
    private ServiceConnection easServiceConnection = new EasServiceConnection(this);
    ContentResolver contentResolver;


    /**
     * Starts the two worker threads first, because the handlers below are created on their
     * loopers; the adapter starts with no cursor and with auto-requery off.
     */
    public ComposeIMECursorAdapter(Context context, RecipientBlockHelper blockHelper) {
    	super(context, null, false);
    	
        HandlerThread handlerThreadSearchForGal = new HandlerThread("GALSearchThread");
        handlerThreadSearchForGal.start();
        
        HandlerThread handlerThreadSearchContactWithoutDomain = new HandlerThread("ContactWithoutDomainThread");
        handlerThreadSearchContactWithoutDomain.start();
        
        this.context = context;
        this.blockHelper = blockHelper;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
        contentResolver = context.getContentResolver();
        
        /* handler for searching GAL items */
        if(galHandler == null)
        	galHandler = new Handler(handlerThreadSearchForGal.getLooper());
        /* handler for searching contact items who is not in exchange domain */
        if (contactHandler == null)
        	contactHandler = new ContactWithoutDomainHandler(handlerThreadSearchContactWithoutDomain.getLooper());
        
        
        /* bind eas service, required by searching GAL items */
    	Intent i = new Intent("com.htc.android.mail.eassvc.EASAppSvc.bind");
    	i.setComponent(new ComponentName( "com.htc.android.mail", "com.htc.android.mail.eassvc.EASAppSvc" ));
    	// A failed bind is only logged, and construction carries on.
    	if ( !context.bindService( i, easServiceConnection, Context.BIND_AUTO_CREATE ) )
    	{
    		Log.e ( "ComposeIMECursorAdapter", "Failed to bind EAS AppSvc!");
    	}
    	
    }
	
	/**
	 * Swaps in the new cursor and passes the previous one, as returned by swapCursor, to
	 * startCursorLoad; any exception is logged rather than passed to the caller.
	 */
	@Override
	public void changeCursor(Cursor cursor){		
		try {		
			startCursorLoad(swapCursor(cursor));			
		} catch (Exception e) {
			Log.e("ComposeIMECursorAdapter", "catch excepiton", e);						
		}
	}
    /**
     * Starts a new plain thread running a CursorCloseTask for the given cursor, one thread per
     * call; a null cursor is ignored.
     */
    private void startCursorLoad (Cursor cursor){
		if (cursor != null) {
			new Thread(new CursorCloseTask(this,cursor)).start();
		}
	}
    @Override
	public int getItemViewType(int position) {
    	// Separator and loading rows use the ignored view type, so they are not recycled
		if (position == getFirstSectionPosition() || position == getSecondSectionPosition()
				|| position == getLoadingPosition()) {
			return -1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Separator items are disabled
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Separator and loading rows are built fresh on every call and never recycled; any other
	 * position is mapped to its cursor row before CursorAdapter moves the cursor and calls newView
	 * or bindView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == getFirstSectionPosition()) {
			HtcListItemSeparator sectionSeparator = new HtcListItemSeparator(context);
	        sectionSeparator.setText(0, context.getString(R.string.frequent_group));
	        return sectionSeparator;
		} else {
			if (position == getSecondSectionPosition()) {
				HtcListItemSeparator sectionSeparator = new HtcListItemSeparator(context);
		        sectionSeparator.setText(0, context.getString(R.string.nn_contacts));
				return sectionSeparator;
			}  else if (position == getLoadingPosition()) {
				// While searchComplete is false the row shows a centered message with a spinner;
				// after setSearchComplete(true) it becomes a plain separator instead.
				if (!searchComplete) {
					View v = inflater.inflate(R.layout.compose_ime_searching_item, parent, false);
					final HtcListItem1LineCenteredText item =
						(HtcListItem1LineCenteredText)v.findViewById(R.id.txt_1x1);
			        item.setText(HtcUtils.toUpperCase(context.getString(R.string.gal_searching_contacts_on_server)));
					ProgressBar spinner =
						new ProgressBar(context, null, R.attr.progressSpinnerStyle);
					spinner.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_spinner));
					spinner.setVisibility(View.VISIBLE);
					item.setView(spinner);
					return v;
				} else {
					HtcListItemSeparator sectionSeparator = new HtcListItemSeparator(context);
					sectionSeparator.setText(0, context.getString(R.string.gal_searching_contacts_list));
					return sectionSeparator;
				}
			} else {
				return super.getView(getRealPosition(position), convertView, parent);
			}
		}
	}
	
	/**
	 * Subtracts one for each extra row that lies before the position, and a -1 marker means that
	 * row is absent. Example: first separator at 0, three frequent rows, second separator at 4, no
	 * loading row; position 5 gives offset 2 and cursor row 3, the first contact row.
	 */
	public int getRealPosition(int position) {
		int firstSection = getFirstSectionPosition();
		int secondSection = getSecondSectionPosition();
		int loading = getLoadingPosition();
		int offset = 0;
		if (firstSection != -1 && position > firstSection) {
			offset++;
		}
		if (secondSection != -1 && position > secondSection) {
			offset++;
		}
		if (loading != -1 && position > loading) {
			offset++;
		}
		
		return position - offset;
	}

    /**
     * Inflates with the adapter's own context rather than the one passed in; the cast requires the
     * layout root to be an HtcListItem.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
    	return (HtcListItem) LayoutInflater.from(this.context)
    		.inflate(R.layout.event_list_item, parent, false);
	}
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	// Display name and address come from the current row's DISPLAY_NAME and DATA1 columns; a
    	// null name falls back to the no-name string.
    	String name = cursor.getString(cursor.getColumnIndexOrThrow(Data.DISPLAY_NAME));
    	String address = cursor.getString(cursor.getColumnIndexOrThrow(Data.DATA1));
    	if(name == null)
    	{
    		name = resources.getText(R.string.contact_no_name).toString();
    	}
		HtcListItem2LineText text1 = (HtcListItem2LineText)view.findViewById(R.id.text1);
		if(text1!=null && !TextUtils.isEmpty(name))
			text1.setPrimaryText(name + "   ");
		if(text1!=null && !TextUtils.isEmpty(address))
			text1.setSecondaryText(address + "   ");
		
		HtcImageButton button = (HtcImageButton)view.findViewById(R.id.alarmicon);
		if(button!=null)
		{
			button.setVisibility(View.GONE);	// Buttons are not shown on autocompletion
		}
    }
    
    /**
     * Convert the selected item from a cursor row into a String that can be
     * filled into the edit text control.
     */
    @Override
    public String convertToString(Cursor cursor) {
        // A null or closed cursor, an empty one, or one positioned outside its rows yields an
        // empty string instead of throwing.
        if (cursor == null || cursor.isClosed()) {
            Log.d("ComposeIMECursorAdapter", "convertToString: cursor = " + cursor);
            return "";
        }
        int count = cursor.getCount();
        int pos = cursor.getPosition();
        if (count == 0 || pos < 0 || pos >= count) {
            Log.d("ComposeIMECursorAdapter", "convertToString: cursor wrong value " + count + ": " + pos);
            return "";
        } else
        {
        	String name = cursor.getString(cursor.getColumnIndexOrThrow(Data.DISPLAY_NAME));
        	String email = cursor.getString(cursor.getColumnIndexOrThrow(Data.DATA1));
        	String contactId = cursor.getString(cursor.getColumnIndexOrThrow(Data.CONTACT_ID));
			String raw_contact_id = cursor.getString(cursor.getColumnIndexOrThrow(Data._ID));        	
        	// Only the display name goes into the edit field, and a null name is returned as null.
        	return name;
        }
        
    }
    
    /**
     * Separators are never clickable; the loading row is clickable only while searchComplete is
     * false, that is, while it shows the spinner.
     */
    @Override
    public boolean isEnabled(int position) {
    	return (position != getFirstSectionPosition() && position != getSecondSectionPosition()
    			&& (position != getLoadingPosition() || !searchComplete));
    }
    
	/**
	 * Adds one for each extra row that is present. Example: 3 frequent and 5 contact rows with
	 * both separators and a loading row give 8 + 3 = 11.
	 */
	@Override
    public int getCount() {
    	int count = super.getCount();
    	if (getFirstSectionPosition() != -1)
    		count++;
    	if (getSecondSectionPosition() != -1)
    		count++;
    	if (getLoadingPosition() != -1)
    		count++;
    	return count;
    }
    
    @Override
    public Object getItem(int position) {
        return super.getItem(getRealPosition(position));
    }
    
    /**
     * Extra rows report id -1, and every other position goes through getRealPosition so its id
     * comes from the cursor row shown there.
     */
    @Override
    public long getItemId(int position) {
        return (position == getFirstSectionPosition() || position == getSecondSectionPosition() 
        		|| position == getLoadingPosition()) ?
                -1 : super.getItemId(getRealPosition(position));
    }

    /**
     * Runs on the filter's worker thread; a null or empty constraint returns null, which leaves
     * the list with no cursor.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
    	if (constraint == null || constraint.length() == 0) {
    		return null;
    	}

		String seqString = constraint.toString();
		
		// An asterisk alone is searched as an empty filter
		Cursor cursor;
		if (seqString.equals("*")) {
			cursor = buildMergedCursor("");
		} else {
			cursor = buildMergedCursor(constraint.toString());
		}
		
		/*
		 * Results for a constraint that is no longer current are closed
		 * instead of being returned.
		 */
		if (!currentUIConstraint.equals(seqString)) {
			// The check above compares against currentUIConstraint, so setCurrentUIConstraint must
			// have been called; while that field is null the comparison throws
			// NullPointerException.
			startCursorLoad(cursor);
			cursor = null;
		}		
		
		return cursor;
    }
    
	/**
	 * Read by getView and isEnabled on their next calls, which switches the loading row between
	 * the spinner and the end separator.
	 */
	public void setSearchComplete(boolean complete){
		searchComplete = complete;
	}

	/**
	 * Each merged row follows the MAIL_PROJECTION layout: name in column 0, address in column 1, 1
	 * in column 3, and column 2 left null. The frequent rows come first, then the in-domain
	 * contact rows, and the out-of-domain search is queued last.
	 */
	private Cursor buildMergedCursor(String constraint) {
		SectionedCursor mergedCursor = new SectionedCursor(RecipientBlockHelper.MAIL_PROJECTION);

		if (constraint == null) {
			constraint = "";
		}
		
		// Column names read from the frequent-contacts provider.
		String[] PROJECTION = new String[] { "_email", "_display_name" };
		// History: the data would be stored to indicate the used frequency
		Uri.Builder queryFilterUriBuilder = FrequentContactHelper.sFrequentContactQueryFilterURI.buildUpon();
		Uri frequentContactsUri = queryFilterUriBuilder
				.appendQueryParameter("accountAddress", accountAddress)
				.appendQueryParameter("accountType", accountType)
				.appendQueryParameter("filter", constraint)
				.build();

		Cursor frequentContactsCursor = contentResolver.query(frequentContactsUri, PROJECTION, null, null, null);
		
		// we need these email to exclude in contactCursor. Don't search them again by using contacts.
		StringBuffer additionEquery = new StringBuffer();
		
		if (frequentContactsCursor != null) {
			int emailColIndex = frequentContactsCursor
					.getColumnIndexOrThrow("_email");
			while (frequentContactsCursor.moveToNext()) {
				String emailString = frequentContactsCursor.getString(emailColIndex);
				
	            if (emailString == null) {
	            	continue;
	            }
	            emailString = emailString.toLowerCase();
				if (additionEquery.length() == 0) {
					additionEquery.append(DatabaseUtils.sqlEscapeString(emailString));
				} else {
					additionEquery.append(", ").append(DatabaseUtils.sqlEscapeString(emailString));
				}

			}
			frequentContactsCursor.moveToPosition(-1);
		}

		// The constraint becomes a path segment of the contacts email filter URI, and the same URI
		// is passed on to the out-of-domain search.
		Uri.Builder filterUriBuilder = FILTER_EMAIL_ADDRESS_URI.buildUpon();
        filterUriBuilder.appendPath(constraint);
        Uri uri = filterUriBuilder.build();
        
        StringBuilder contactSelectionFilter = new StringBuilder();
        StringBuilder mailSelectionFilter = new StringBuilder();
        if (additionEquery.length() != 0) {
        	String stringFilter =  "lower(" + Data.DATA1 + ")" + " not in (" 
        		+ additionEquery
        		+ ") " 
        		;
        	
        	contactSelectionFilter
        		.append(stringFilter)
        		.append(" AND ")
        		.append(Data.DATA1).append(" is not null AND ")
        		.append(Data.DATA1).append("  <> '' AND ")
        		.append("lower(").append(Data.DATA1).append(")").append(" like ").append("'%@").append(accountDomain).append("'");
        	
        	mailSelectionFilter
    			.append(stringFilter)
    			.append(" AND ")
    			.append(Data.DATA1).append(" is not null AND ")
        		.append(Data.DATA1).append(" <> ''").append(" AND ")
    			.append("lower(").append(Data.DATA1).append(")").append(" not like ").append("'%@").append(accountDomain).append("'");
        }else {
        	contactSelectionFilter
        		.append(Data.DATA1).append(" is not null AND ")
        		.append(Data.DATA1).append(" <> ''").append(" AND ")
    			.append("lower(").append(Data.DATA1).append(")").append(" like ").append("'%@").append(accountDomain).append("'");
        	mailSelectionFilter
        		.append(Data.DATA1).append(" is not null AND ")
    			.append(Data.DATA1).append(" <> ''").append(" AND ")
    			.append("lower(").append(Data.DATA1).append(")").append(" not like ").append("'%@").append(accountDomain).append("'");
        }
        
		// Only in-domain contacts are queried synchronously here; mailSelectionFilter is used
		// later by the handler thread.
		Cursor contactsCursor = contentResolver.query(uri, RecipientBlockHelper.MAIL_PROJECTION,
			contactSelectionFilter.toString(), null, null);
		
		if (contactsCursor != null) {
			logDebug("contactsCursor count>" + contactsCursor.getCount());
		}else {
			logDebug("contactsCursor is null>");
		}
					
		// fill mail data into cursor
		if (frequentContactsCursor != null && frequentContactsCursor.getCount() > 0) {
			try {
				mergedCursor.setFirstSectionPosition(mergedCursor.getCount());
				
				if (frequentContactsCursor != null && !frequentContactsCursor.isClosed() && frequentContactsCursor.moveToFirst() && frequentContactsCursor.getCount() > 0)
				{
					int nameColIdx = frequentContactsCursor.getColumnIndexOrThrow("_display_name");
					int emailColIdx = frequentContactsCursor.getColumnIndexOrThrow("_email");
					do
					{
						String name = frequentContactsCursor.getString(nameColIdx);
						String email = frequentContactsCursor.getString(emailColIdx);

						Object[] mergeItem = new Object[RecipientBlockHelper.MAIL_PROJECTION.length];

						// name, email and the auto-generated flag
						mergeItem[0] = name;
						mergeItem[1] = email;
						mergeItem[3] = 1;
						mergedCursor.addRow(mergeItem);
					}while (frequentContactsCursor.moveToNext());
				}
			} catch (Exception e) {
				Log.w("ComposeIMECursorAdapter", "FrequentCursor error>"+e);
			}
		}
		else {
			mergedCursor.setFirstSectionPosition(-1);
		}
		// fill contact data into cursor
		if(contactsCursor != null && contactsCursor.getCount() > 0)
		{
			try
			{
				// The second separator sits after the first separator and the frequent rows. For
				// example, with a first separator and 3 frequent rows it is at position 4.
				mergedCursor.setSecondSectionPosition(mergedCursor.getCount()
						+ (mergedCursor.getFirstSectionPosition() != -1 ? 1 : 0));
				if(contactsCursor != null && !contactsCursor.isClosed() && contactsCursor.moveToFirst() && contactsCursor.getCount() > 0)
				{
					// Contact rows read the Contacts.DISPLAY_NAME and Email.DATA columns of the
					// filter query result.
					int nameColIdx = contactsCursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME);
					int emailColIdx = contactsCursor.getColumnIndexOrThrow(Email.DATA);
					do
					{
						String name = contactsCursor.getString(nameColIdx);
						String email = contactsCursor.getString(emailColIdx);
						
						Object[] mergeItem = new Object[RecipientBlockHelper.MAIL_PROJECTION.length];

						// name, email and the auto-generated flag
						mergeItem[0] = name;
						mergeItem[1] = email;
						mergeItem[3] = 1;
						mergedCursor.addRow(mergeItem);
					}while(contactsCursor.moveToNext());
				}
			}
			catch(Exception e)
			{
				Log.w("ComposeIMECursorAdapter", "MergeCursor error>"+e);
			}
		}
		else {
			mergedCursor.setSecondSectionPosition(-1);
		}


		// All source rows have been copied by now, so each source cursor is handed to
		// startCursorLoad on its own thread.
		startCursorLoad(frequentContactsCursor);
		startCursorLoad(contactsCursor);
		
		// add task for searching contacts which are not belong to exchange. (ie gmail)
		contactHandler.removeMessages(1000);
		// The runnable receives the same merged cursor that this method returns.
		searchRunnable = createSearchRunnable(constraint, uri, mailSelectionFilter.toString(), mergedCursor);
		Message message = contactHandler.obtainMessage(1000,
				searchRunnable);
		contactHandler.sendMessage(message);

		return mergedCursor;
	}
	
    /**
     * create runnable for searching 
     * @param constraint constraint for searching
     * @param uri target uri for search. ie, contact, gal
     * @param selection selection used for the search
     * @param mergedCursor target cursor. add searching result to this cursor
     */
    private Runnable createSearchRunnable(final String constraint, final Uri uri, final String selection, 
    		final SectionedCursor mergedCursor) {
		return new SearchRunnable(this, constraint, uri, selection, mergedCursor);
    }
	/**
	 * gal search thread
	 * @param constraint constraint for searching
	 * @param mergedCursor target cursor. add searching result to this cursor
	 * 
	 * @return runneable for searching gal
	 */
	final Runnable createGalSearchRunnable(final String constraint, final SectionedCursor mergedCursor) {
		return new GalSearchRunnable(this, constraint, mergedCursor);
	}
    /**
     * Unbinds to EAS service if we already bounded
     */

    private void unbindEasService() {
		// unbind EAS service
		if (easServiceConnection != null) {
			context.unbindService(easServiceConnection);
		}
	}
    
	private void logDebug(String s) {
		if (DEBUG_ENABLED)
			Log.d("ComposeIMECursorAdapter", s);
	}

	/**
	 * The extracted domain feeds the LIKE patterns in buildMergedCursor, and the address and type
	 * feed the frequent-contacts query and checkEnableGALSearch.
	 */
	public void setAccount(String accountName, String accountType) {
		this.accountAddress = accountName;
		this.accountType = accountType;
		this.accountDomain = EventData.extractDomain(accountName);
	}
	public void setHostActivity(Activity activity) {
		this.hostActivity = activity;
	}

	/**
	 * After the loopers quit, later messages sent to either handler are dropped.
	 * changeCursor(null) then hands the current cursor to startCursorLoad, and the EAS service is
	 * unbound last.
	 */
	public void release(){
		if (contactHandler!=null){
			contactHandler.getLooper().quit();
		}
		if (galHandler!=null){
			galHandler.getLooper().quit();
		}
		changeCursor(null);
		//Release the EAS Service if we ever got one.
		unbindEasService();
	} 

    /**
     * Like the two lookups after it, this returns -1 when the current cursor is not a
     * SectionedCursor, including when it is null, so that extra row counts as absent.
     */
    private int getFirstSectionPosition() {
		Cursor cursor = getCursor();
		if (cursor instanceof SectionedCursor) {
			SectionedCursor sectionedCursor = (SectionedCursor)cursor;
			return sectionedCursor.getFirstSectionPosition();
		} else
			return -1;
	}

	private int getSecondSectionPosition() {
		Cursor cursor = getCursor();
		if (cursor instanceof SectionedCursor) {
			SectionedCursor sectionedCursor = (SectionedCursor)cursor;
			return sectionedCursor.getSecondSectionPosition();
		} else
			return -1;
	}

	private int getLoadingPosition() {
		Cursor cursor = getCursor();
		if (cursor instanceof SectionedCursor) {
			SectionedCursor sectionedCursor = (SectionedCursor)cursor;
			return sectionedCursor.getLoadingPosition();
		} else
			return -1;
	}
	/**
	 * True only for an Exchange account that is not Windows Live and whose protocol string parses
	 * to at least 2.5; for example "12.1" passes, while "2.0" and "Unknown" fail.
	 */
	public boolean checkEnableGALSearch() {
		if (!TextUtils.isEmpty(accountType) && !TextUtils.isEmpty(accountAddress)
				&& HtcUtils.isHTCExchangeEvent(accountType)
				&& !HtcUtils.isHTCWindowsLiveEvent(accountType)) {
			String protocol = EASMailUtils.getEventProtocol(context, accountAddress);

			if (!protocol.equals("Unknown") && (Double.parseDouble(protocol) >= 2.5)) {
				return true;
			}
		}
		return false;
	}	
	
	/** 
	 * save constraint, use in searching thread
	 * @param constraint constraint
	*/
	public void setCurrentUIConstraint(String constraint) {
		currentUIConstraint = constraint;
	}
    
}
