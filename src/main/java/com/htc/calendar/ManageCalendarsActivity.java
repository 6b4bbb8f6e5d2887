/*
 * Activity listing the synced, non-hidden calendars under an "all calendars" header row, where the
 * user toggles which calendars are shown and adds or removes synced calendars. onResume starts an
 * asynchronous query whose cursor QueryHandler hands to MultiCalendarsListView, and it also
 * requests a metafeed-only sync. onItemClick updates rows through the list's adapters and keeps
 * the header checkbox and a shared preference in step. Changes are saved through the adapter's
 * saveAllCalendars: on the back key with a progress dialog, otherwise quietly in onStop. The
 * options menu opens ChangeCalendarAction dialogs that write SELECTED and SYNC_EVENTS for the
 * checked Google calendars.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Calendar.Calendars;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.htc.widget.SimpleHtcListItemSeparable;
import com.htc.widget.HtcAdapterView;
import com.htc.widget.HtcAlertDialog;

public class ManageCalendarsActivity extends Activity implements HtcAdapterView.OnItemClickListener,
		View.OnFocusChangeListener {
	private static final String TAG = "ManageCalendars";	

	/**
	 * Column order must match the CALENDAR_INDEX_* constants below; reordering one means
	 * renumbering the other.
	 */
	private static final String[] PROJECTION = new String[] {
		Calendars._ID, 
	    Calendars.DISPLAY_NAME, 
	    Calendars.COLOR, 
	    Calendars.SELECTED, 
	    Calendars.HIDDEN,
	    Calendars.SYNC_EVENTS,
	    Calendars._SYNC_ACCOUNT
	};

	public static final int CALENDAR_INDEX_ID = 0;
	public static final int CALENDAR_INDEX_DISPLAY_NAME = 1;
	public static final int CALENDAR_INDEX_COLOR = 2;
	public static final int CALENDAR_INDEX_SELECTED = 3;
	public static final int CALENDAR_INDEX_HIDDEN = 4;
	public static final int CALENDAR_INDEX_SYNC_EVENTS = 5;
	public static final int CALENDAR_INDEX_SYNC_ACCOUNT = 6;

	CharSequence title;
	CharSequence msg;
	private ProgressDialog mProgressDialog;

	private FrameLayout	AllCalendarLayout;			// Root lay out for single local checkable List Item Layout
	private CheckBox	AllCalendarCheckBox;

	private Cursor mCursor = null;
	private QueryHandler mQueryHandler;
	private ContentResolver mContentResolver;
	private MultiCalendarsListView mListView;

	/**
	 * Set by the back key so that onStop skips its quiet save, because the back path has already
	 * started saving with a progress dialog.
	 */
	private boolean mUseBackKey = false;
	
	private Context context;
	private boolean mIsAllChecked;
	
	/**
	 * Shared-preference key that stores the header checkbox state as the string "true" or "false".
	 */
	private String isAllCalendarsChecked = "isAllCalendarsChecked";
	
	/**
	 * The handler is created with the activity on the main thread, so dismissProgressDialog can
	 * ask for the dismissal from any thread by posting an empty message here.
	 */
	private Handler mHandler = new Handler() {
		/**
		 * Dismisses the progress dialog if it is showing.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		setContentView(R.layout.manage_calendars_activity);		
		
		context = getApplicationContext();
		
		mQueryHandler = new QueryHandler(getContentResolver());
		
		//add header
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AllCalendarLayout = (FrameLayout) inflater.inflate(
        		R.layout.manage_calendars_all_item,		// list item layout
        		null );

        AllCalendarCheckBox = (CheckBox) AllCalendarLayout.findViewById(R.id.calendar_checkbox_fresh);			
        AllCalendarCheckBox.setVisibility(android.view.View.VISIBLE);
        // Tag 0 on the title and id 0 on the header's item mark the header row; onItemClick treats
        // id 0 as the "all calendars" row.
        long all_calendarTag = 0;
        ((TextView) AllCalendarLayout.findViewById(R.id.single_title)).setText(R.string.all_calendars);
        ((TextView) AllCalendarLayout.findViewById(R.id.single_title)).setTag(all_calendarTag);
		SimpleHtcListItemSeparable ssAllCalendar = new SimpleHtcListItemSeparable("isHeader");
		ssAllCalendar.setId((long) 0);
        AllCalendarLayout.setTag(ssAllCalendar);
        
		mListView = (MultiCalendarsListView) findViewById(R.id.items);
		mListView.addHeaderView(AllCalendarLayout);
    	
    	int height = (int) getResources().getDimension(R.dimen.top_border_height);
		mListView.setTopBorderHeight(height);		
		mListView.setParentActivity(this);
		mListView.setOnItemClickListener(this);
		if (!Utils.isEnableTheme()) {
			mListView.setBackgroundColor(Color.WHITE);
		}
		
		// Defaults to "true", so on first launch the header starts checked; any stored value other
		// than "true" counts as unchecked.
		String allCalendarsCheckFlag = Utils.getSharedPreference(context, isAllCalendarsChecked, "true");
		mIsAllChecked = allCalendarsCheckFlag.equals("true") ? true : false;
		AllCalendarCheckBox.setChecked(mIsAllChecked);

		mContentResolver = getContentResolver();
		
		// Placeholder dialog; onKeyDown replaces it with a shown one, and the handler dismisses
		// whichever dialog is current.
		mProgressDialog = new ProgressDialog(ManageCalendarsActivity.this);
		
		setHtcTitle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The query runs on every resume, so the list picks up changes made while the activity was
		// in the background.
		startQueryCalendars();
		startCalendarMetafeedSync();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if(!mUseBackKey){
			mListView.mCalendarsAdapter.saveAllCalendars(false);
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
 	public void onFocusChange(View v, boolean hasFocus) {
        v.setSelected(hasFocus);
    }

 	/*
	 * click event
	 */
	public void onItemClick(HtcAdapterView<?> parent, View view, int position, long id) {

		if (view == null) {
			Log.w(TAG, "view is null at " + position + " id:" + id);
			return;
		}

		Object obj = view.getTag();
		
		if (obj == null) {
			Log.w(TAG, "position:" + position + " no tag object");
			return;
		}

		SimpleHtcListItemSeparable ss = (SimpleHtcListItemSeparable) obj;
		long calendar_id = ss.getId();
		Log.i(TAG, "onItemClick calendar_id: "+calendar_id);
		// Header click: the new state is the opposite of the checkbox's current state (checked
		// gives false). It is pushed to every row through checkAllCalendars, and both adapters are
		// refreshed.
		if (calendar_id == 0) {// click check all calendars
				if (AllCalendarCheckBox.isChecked()) {
					mIsAllChecked = false;
				} else {
					mIsAllChecked = true;
				}
				
				mListView.mCalendarsAdapter.checkAllCalendars(mIsAllChecked);
				mListView.mCalendarsAdapter.notifyDataSetChanged();
				mListView.mCalendarByAccountAdapter.notifyDataSetChanged();
		} else {
			// A false return from setIntoCalendarDB forces the header unchecked; otherwise the
			// header state is recomputed from all rows.
			if( !mListView.mCalendarsAdapter.setIntoCalendarDB(view) ){
				mIsAllChecked = false;
			}else{
				mIsAllChecked = mListView.mCalendarsAdapter.isAllCalendarsChecked();
			}
		}
		
		AllCalendarCheckBox.setChecked(mIsAllChecked);

		// Save select all calendars boolean
		Utils.setSharedPreference(context, isAllCalendarsChecked , String.valueOf(mIsAllChecked));
	}

	
	private class QueryHandler extends AsyncQueryHandler {

        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        /**
         * Called when the ManageCalendars query completes.
         */
        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // When the activity is finishing, the new cursor is closed rather than shown;
            // setSelection below still runs on the old list.
            if (isFinishing()) {
                stopManagingCursor(cursor);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } else {
                // An empty or null result closes the cursor and returns early, leaving the
                // previous cursor in the list and skipping setSelection.
                if (cursor == null || cursor.getCount() == 0) {
                	if (cursor != null) {
                		cursor.close();
                	}
                	return;
                }

                // The old cursor is released from activity management before the new one replaces
                // it, so only the current cursor follows the activity lifecycle.
                if (mCursor != null) {
                	// Stop managing the previous cursor
                	stopManagingCursor(mCursor);
                }
                
                mCursor = cursor;
                startManagingCursor(mCursor);
                mListView.setCursor(mCursor);
            }
            
            mListView.setSelection(0);
        }
	}	

	private void startQueryCalendars() {
 		// Token 0 and no cookie; the selection keeps only calendars with SYNC_EVENTS = 1 and
 		// HIDDEN = 0, sorted by display order, then id, name and account.
 		mQueryHandler.startQuery(0, null, Calendars.CONTENT_URI, PROJECTION,
			        Calendars.SYNC_EVENTS + "=1" + " AND " + Calendars.HIDDEN + "=" + 0,
			        null,
			        "displayOrder,_id,displayName,_sync_account");
	}
	
    /**
     * SYNC_EXTRAS_MANUAL marks the request as user-initiated; a null account requests the sync for
     * all accounts of the calendar authority.
     */
    private void startCalendarMetafeedSync() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean("metafeedonly", true);
		ContentResolver.requestSync(null, Calendars.CONTENT_URI.getAuthority(), extras);
    }

 	// Cancel dialog
	public void dismissProgressDialog(){
		Log.i(TAG, "dismissProgressDialog");
		try {
			// The activity finishes even if sending the message throws.
			mHandler.sendEmptyMessage(0);
		}catch (java.lang.IllegalArgumentException e) {
			Log.e(TAG, "dismiss dialog error");
		}
		this.finish();
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled = false;
    	switch (keyCode) {
    	// Back is consumed: it shows the progress dialog and saves with true, and the default back
    	// handling does not run, so this path finishes the activity only through
    	// dismissProgressDialog.
    	case KeyEvent.KEYCODE_BACK:
    		mUseBackKey = true;

    		title = getResources().getString(R.string.calendars_title);
    		msg = getResources().getString(R.string.htc_update_now);
    		mProgressDialog = ProgressDialog.show(
    				ManageCalendarsActivity.this, title, msg);
    		
			// Update manage calendar changes
    		mListView.mCalendarsAdapter.saveAllCalendars(true);
    		
            handled = true;
    		break;
    	}

		// Keys other than back fall through to the default handling.
		return handled ? handled : super.onKeyDown(keyCode, event);
    }    
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Both items share id 0; each gets its own ChangeCalendarAction, so the listener object
        // decides between add and remove, not the item id.
        menu.add(0, 0, 0, R.string.add_calendars)
        		.setOnMenuItemClickListener(new ChangeCalendarAction(false))
        		.setIcon(R.drawable.icon_menu_add_recipient);
        menu.add(0, 0, 0, R.string.remove_calendars)
        		.setOnMenuItemClickListener(new ChangeCalendarAction(true))
        		.setIcon(R.drawable.icon_menu_delete);
        return true;
    }

    /**
     * DialogInterface.OnClickListener for changing selected calendars
     */
    public class ChangeCalendarAction implements MenuItem.OnMenuItemClickListener,
            DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {

        /**
         * These fields are refilled on each menu click, because the same action object is reused
         * every time the dialog opens.
         */
        boolean mRemove;
        int mNumItems;
        long[] mCalendarIds;
        boolean[] mIsChecked;
        private Button mOkButtonInAddDeleteCalendar;
        private int mCheckedCount;

        public ChangeCalendarAction(boolean remove) {
            this.mRemove = remove;
        }

        /**
         * Keeps a running count of checked rows, and OK is enabled only while it is above zero,
         * e.g. check two and uncheck one gives a count of 1 and OK stays enabled.
         */
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
            mIsChecked[which] = isChecked;
            if (isChecked) {
                mCheckedCount++;
            } else {
                mCheckedCount--;
            }
            mOkButtonInAddDeleteCalendar.setEnabled(mCheckedCount > 0);
        }

        public void onClick(DialogInterface dialog, int which) {
            // Cancel changes nothing; only the positive button writes to the provider.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                return;
            }

            // Get the id's of the checked calendars and update the database
            boolean changesFound = false;
            for (int i = 0; i < mNumItems; i++) {
                if (mIsChecked[i]) {
                    changesFound = true;
                    long id = mCalendarIds[i];
                    Uri url = ContentUris.withAppendedId(Calendars.CONTENT_URI, id);

                    ContentValues values = new ContentValues();
                    // Add sets both SELECTED and SYNC_EVENTS to 1 and remove sets both to 0, so a
                    // removed calendar drops out of startQueryCalendars' SYNC_EVENTS = 1 filter.
                    int selected = 1;
                    if (mRemove) {
                        selected = 0;
                    }
                    values.put(Calendars.SELECTED, selected);
                    values.put(Calendars.SYNC_EVENTS, selected);
                    mContentResolver.update(url, values, null /* where */, null /* selection args */);
                }
            }
            
            // The list is requeried only when at least one calendar was written.
            if (changesFound) {
            	Log.d( TAG, "changesFound:"+changesFound );
            	startQueryCalendars();
            }
        }

        public boolean onMenuItemClick(MenuItem item) {
            HtcAlertDialog.Builder builder = new HtcAlertDialog.Builder(ManageCalendarsActivity.this);
            String where;
            // Remove lists the calendars that are now synced and add lists those that are not; the
            // account-type clause below limits both to Google accounts.
            if (mRemove) {
                builder.setTitle(R.string.remove_calendars).setIcon(
                        android.R.drawable.ic_dialog_alert);
                where = Calendars.SYNC_EVENTS + "=1";
            } else {
                builder.setTitle(R.string.add_calendars);
                where = Calendars.SYNC_EVENTS + "=0";
            }
            where += " AND " + Calendars._SYNC_ACCOUNT_TYPE + "='com.google'";

            Cursor cursor = mContentResolver.query(Calendars.CONTENT_URI,
                    PROJECTION,
                    where,
                    null /* selection args */,
                    Calendars.DISPLAY_NAME);
            if (cursor == null) {
            	Log.w(TAG, "Cannot get cursor for calendars");
            } else {
            	// Copy the calendar ids and names into arrays
            	int count = cursor.getCount();
            	// The arrays are sized from this query's count and the checked count is reset, so
            	// state from an earlier dialog does not carry over.
            	mNumItems = count;
            	CharSequence[] calendarNames = new CharSequence[count];
            	mCalendarIds = new long[count];
            	mIsChecked = new boolean[count];
            	mCheckedCount = 0;

            	int i = 0;
            	try {
            		while (cursor.moveToNext()) {
            			mCalendarIds[i] = cursor.getLong(CALENDAR_INDEX_ID);
            			calendarNames[i] = cursor.getString(CALENDAR_INDEX_DISPLAY_NAME);
            			i++;
            		}
            	} finally {
            		// The cursor is closed in finally even if reading a row throws.
            		if( !cursor.isClosed() )
            			cursor.close();
            	}

            	Log.d( TAG, "mNumItems:"+mNumItems );
            	HtcAlertDialog dialog;
            	// With no matching calendars the dialog has buttons only; OK stays disabled, so
            	// only cancel does anything.
            	if (mNumItems == 0) {
            		dialog = builder.setPositiveButton(
            				android.R.string.ok, this).setView(null).setNegativeButton(
            						android.R.string.cancel, this).create();
            	} else {
            		dialog = builder.setMultiChoiceItems(calendarNames, null, this)
            		.setPositiveButton(android.R.string.ok, this).setNegativeButton(
            				android.R.string.cancel, this).create();
            	}
            	dialog.show();
            	// The button is fetched after show() and disabled until the first row is checked.
            	mOkButtonInAddDeleteCalendar = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            	mOkButtonInAddDeleteCalendar.setEnabled(false);
            }
            return true;
        }
    }

	/**
	 * Sets the title text and its shadow.
	 */
	private void setHtcTitle() {
		Resources res = getResources();
		if( res == null ){
			Log.w( TAG, "res is null, on setHtcTitle" );
		}
		String strTitle = res.getString(R.string.calendars_title);
		TextView tv = (TextView) findViewById(R.id.htcTitle);
		tv.setText(strTitle);

		// The shadow view gets the same text, so the title and its shadow always match.
		TextView tvShadow = (TextView) findViewById(R.id.htcTitleShadow);
		tvShadow.setText(strTitle);
	}
	
	/**
	 * Search handling is passed to Utils.onSearchRequestedLocked, and its result is returned as
	 * is.
	 */
	public boolean onSearchRequested () {
		return Utils.onSearchRequestedLocked(this);
	}

}
