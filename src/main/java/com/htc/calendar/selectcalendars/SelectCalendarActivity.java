/*
 * Screen where the user chooses which calendars are shown, grouped by account. onResume clears the
 * list, asks CalendarsDataHandler for visibility and sets up the footer. It skips this on a plain
 * return from pause unless a result asked for a reload. The reply reaches handleQueryResults,
 * which groups the cursor rows into calendarList, and then setupAdapter, which shows them. The
 * footer buttons either save through the adapter or finish. A static helper fills the stored
 * main-visible list from the provider when that list is empty.
 */
package com.htc.calendar.selectcalendars;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.htc.calendar.CalendarContext;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.HtcUtils.CalendarMainVisible;
import com.htc.calendar.R;
import com.htc.calendar.permission.RequestPermissionUtil;
import com.htc.calendar.selectcalendars.SelectCalendarAdapter.CalendarData;
import com.htc.calendar.utils.IDataResult.ICalendarUpdateListener;
import com.htc.calendar.utils.IDataResult.ICalendarsVisibleListener;
import com.htc.calendar.utils.IDataResult.ISelectCalendarsListener;
import com.htc.calendar.widget.Activity.ActionBarActivity;
import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcCheckBox;
import com.htc.lib1.cc.widget.HtcEmptyView;
import com.htc.lib1.cc.widget.HtcFooter;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public class SelectCalendarActivity extends ActionBarActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * copyMainVisibleInfoFromDBToPreference reads these columns by index (0 id, 1 account name, 2
	 * account type, 3 main_visible), so their order must stay in step with it.
	 */
	private static final String[] CALENDAR_PROJECTION = new String[] {
		CalendarContract.Calendars._ID,
		CalendarContract.Calendars.ACCOUNT_NAME,
		CalendarContract.Calendars.ACCOUNT_TYPE,
		"main_visible"
	};
	
	private static String[] requiredPermissions = 
        new String[] {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static String[] desiredPermissions =
        new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    
	@Override
	protected String[] getRequiredPermissions() {
		return requiredPermissions;
	}
	
	@Override
	protected String[] getDesiredPermissions() {
		return desiredPermissions;
	}

	/**
	 * Holds the query cursor only while handleQueryResults walks it; its finally block closes the
	 * cursor and sets this back to null.
	 */
	private Cursor cursor = null;
	HtcListView listView;
	SelectCalendarAdapter adapter;
	private HtcFooter footer;
	private HtcFooterButton okButton;
	private HtcFooterButton cancelButton;
	private ICalendarsVisibleListener visibleListener;
	/**
	 * Set in onPause and cleared on the next resume. While it is set, onResume skips the reload
	 * unless needUpdateCalendar is also set.
	 */
	private boolean backToCalendar = false;
	/**
	 * Set by onActivityResult for request 1, so the next resume reloads even when it is a return
	 * to this screen.
	 */
	boolean needUpdateCalendar = false;
	private final int requestCode = 1;
	protected Resources mResources;
	private static ISelectCalendarsListener sCalendarsListener = null;
	/**
	 * Top-level rows for the adapter, one CalendarData per account group, each carrying its own
	 * sub-calendar list. Only onDestroy sets it to null.
	 */
	private ArrayList calendarList = new ArrayList();
	
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_calendar_main_view);
		this.setActivityBackground();

		HtcEmptyView emptyView = (HtcEmptyView) this.findViewById(R.id.empty_view);
		listView = (HtcListView) this.findViewById(R.id.calendar_list);
		listView.setEmptyView(emptyView);
		mResources = this.getResources();
		applyPendingThemeRefresh();

		// This receiver is registered here and released in onDestroy, so it stays registered
		// across pauses, unlike the go-to-top receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PROVIDER_CHANGED);
		intentFilter.addDataScheme("content");
		registerReceiver(calendarChangedReceiver, intentFilter);
	}

	/**
	 * Sets the action bar title and back navigation. When the action bar container exists, it also
	 * adds a check icon on the right whose clicks go to ActionBarItemClickListener.
	 */
	private void applyPendingThemeRefresh() {
		this.setActionBarBackUpEnabled(true);
		this.setActionbarPrimaryText(this.getString(R.string.calendars_setting));

		if(this.mActionBarContainer != null) {
			ActionBarItemView refresh = new ActionBarItemView(this);
			refresh.setIcon(R.drawable.ab_ic_check_normal_anim);
			refresh.setOnClickListener(new ActionBarItemClickListener(this));
			this.mActionBarContainer.addRightView(refresh);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("SelectCalendarActivity", "mNeedUpdateCalendar is :"+needUpdateCalendar);
		Log.v("SelectCalendarActivity", "mBackToCalendar is :"+backToCalendar);
		// Reloads on the first resume and whenever a result asked for it. Clearing the list,
		// notifying the adapter and dismissing its dialogs before the new query keeps stale rows
		// and dialogs from surviving the reload.
		if (!backToCalendar || needUpdateCalendar) {
			if(calendarList != null){
				calendarList.clear();
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
				adapter.dismissAlertDialog();
				adapter.dismissProgressDialog();
			}
			queryCalendarVisibility();
			setupFooter();
		}
		if(backToCalendar){
			backToCalendar = false;
		}
		if(needUpdateCalendar){
			needUpdateCalendar = false;
		}
		
		// Registered on each resume, guarded by the platform permission, and unregistered in
		// onPause, so it listens only while the screen is in front.
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.htc.intent.action.STATUS_BAR_TAP_EVENT");
        registerReceiver(goToTopReceiver, intentFilter, "com.htc.permission.APP_PLATFORM", null);
	}

	@Override
	public void onPause() {
		super.onPause();
		backToCalendar = true;
		if (this.goToTopReceiver != null) {
			try {
				Log.i("SelectCalendarActivity", "unregisterReceiver(mGoToTopIntentReceiver)");
				this.unregisterReceiver(this.goToTopReceiver);
			} catch (Exception e) {
				Log.w("SelectCalendarActivity", "mGoToTopIntentReceiver not registered");
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HtcAssetUtils.doChinaFooterOrientationChanged(newConfig.orientation, this.footer);
	}

	/**
	 * Creates the visibility listener once and reuses it. The result arrives later through its
	 * callbacks, not as a return value.
	 */
	private void queryCalendarVisibility(){
		if(visibleListener == null){
			visibleListener = new CalendarsVisibleListener(this);
		}
		CalendarsDataHandler.getInstance(this).queryCalendarVisibleStatus(visibleListener);
		
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 counts; whatever the result code, it schedules a reload on the next
		// resume.
		switch(requestCode) {
			case 1:
				needUpdateCalendar = true;
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(final AdapterView parent, final View rowView, final int position, final long id) {
		HtcCheckBox checkBox = (HtcCheckBox) rowView.findViewById(R.id.checkBox);
		if(checkBox != null) {
			if(checkBox.isChecked()) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
		}
	}

	/**
	 * calendarList is null only after onDestroy. In that case no adapter is built and the footer
	 * buttons are hidden.
	 */
	final void setupAdapter() {

		if (calendarList != null) {
			Log.v("SelectCalendarActivity", "mainCalendarList.size() is :" + calendarList.size());
			adapter = new SelectCalendarAdapter(this, R.layout.select_calendar_main_item, calendarList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		else {
			Log.v("SelectCalendarActivity", "mainCalendarList is null.");
			hideFooterButtons();
		}
	}

	/**
	 * Walks the cursor once and groups consecutive rows by account into calendarList. The first
	 * row of a group becomes a top-level CalendarData whose sub-list starts with itself. Later
	 * rows of the group are added to that sub-list, each with the group's first calendar id as its
	 * parent value. The cursor is closed on every return path.
	 */
	void handleQueryResults(final Cursor queryCursor) {

		Log.v("SelectCalendarActivity", "handleQueryResults");

		// A finishing activity takes no data, but the cursor still has to be closed.
		if (this.isFinishing()) {
			if(queryCursor != null && !queryCursor.isClosed()){
				queryCursor.close();
			}
			return;
		} else if (queryCursor == null || queryCursor.getCount() == 0) {
			Log.v("SelectCalendarActivity", "cursor is null || count == 0");
			// With no rows there is nothing to choose or save, so the footer buttons are hidden.
			this.hideFooterButtons();
			if (queryCursor != null && !queryCursor.isClosed()) {
				queryCursor.close();
			}
			return; // We return for below avoid NULL.
		}
		try {
			cursor = queryCursor;
			cursor.moveToFirst();

			// Starting empty means the first row with an account name always opens a new group.
			String preAccountName = "";
			String preAccountType = "";
			CalendarData subCalendar = null;

			int mainCalendarVisible = -1;
			ArrayList tempList = new ArrayList();
			// Main-visible flags come from the stored list, not from the cursor; calendars missing
			// from that list count as visible.
			ArrayList<CalendarMainVisible> mainVisibleList = CalendarContext.getInstance().getMainVisibleList();
			SelectCalendarAdapter.logUpdateVisibleList(mainVisibleList);
			do {
				Log.d("SelectCalendarActivity", "handleQueryResults, mCursor.getPosition() =  " + cursor.getPosition());
				// Columns are read by fixed index (0 id, 1 name, 2 color, 3 visible, 4 account
				// name, 5 account type, 6 owner account), so this depends on the column order of
				// the query that produced the cursor.
				int calendarId = cursor.getInt(0);
				String accountType = cursor.getString(5);
				String calendarName = cursor.getString(1);
				String accountName = cursor.getString(4);
				int color = cursor.getInt(2);
				int visible = cursor.getInt(3);
				String ownerAccount = cursor.getString(6);
				int isMainVisible = getIsMainVisibleFromListByCalendarId(mainVisibleList, calendarId) ? 1 : 0;
				Log.d("SelectCalendarActivity", "handleQueryResults calendarId = " + calendarId + ",main_visible = " + isMainVisible);

				// Every row, including those skipped below, is added to the calendar map by id and
				// name.
				CalendarContext.getInstance().setCalendarMap(cursor.getLong(0), calendarName);

				// In a do-while, continue still runs moveToNext, so the walk goes on and the
				// previous account values stay as they were.
				if (TextUtils.isEmpty(accountName)) {
					Log.w("SelectCalendarActivity", "calendarId:" + calendarId + " accountName is null, this should not happen");
					continue;
				}
				if (TextUtils.isEmpty(preAccountType)) {
				}

				// A new group starts when the account name changes, or when the type changes under
				// the same name. The exception is a new type that contains the previous one and
				// passes HtcUtils.isTaskAcoountType. Example: rows with names A, A, B and the same
				// type give two groups, the first holding two calendars.
				boolean newGroup = false;
				if (!preAccountName.equals(accountName)) {
					newGroup = true;
				} else if (preAccountName.equals(accountName) && accountType.equals(preAccountType)) {
					newGroup = false;
				} else if (preAccountName.equals(accountName) && !accountType.equals(preAccountType)) {
					if (accountType.contains(preAccountType) && HtcUtils.isTaskAcoountType(accountType)) {
						newGroup = false;
					} else {
						newGroup = true;
					}
				}

				if (newGroup) {
					// Each group gets a fresh tempList; later rows of the group are appended
					// through this reference.
					tempList = new ArrayList();
					subCalendar = new CalendarData(calendarId, accountType, accountName, calendarName, color, visible,
							ownerAccount, 0, null, isMainVisible);
					calendarList.add(subCalendar);
					tempList.add(subCalendar);
					subCalendar.setSubCalendar(tempList);
					Log.d("SelectCalendarActivity", "handleQueryResults, calendarid = " + calendarId +
							",accountType = "+accountType.toString() + ",visible = "+visible+",main_visible = " + isMainVisible);
					Log.d("SelectCalendarActivity", "handleQueryResults, subCalendarList.size()=" + tempList.size());
					// Kept as the parent value for every later row of this group.
					mainCalendarVisible = calendarId;
				} else {
					Log.d("SelectCalendarActivity", "handleQueryResults, mCursor.getPosition() =  " + cursor.getPosition() );

					// If any sub-calendar is main-visible, the group's top-level entry is marked
					// globally visible.
					if (isMainVisible == 1) {
						CalendarData data = (CalendarData)calendarList.get(calendarList.size()-1);
						data.setGlobalVisible(true);
						calendarList.set(calendarList.size()-1,data);
					}
					tempList.add(new CalendarData(calendarId, accountType, accountName, calendarName, color, visible,
							ownerAccount, mainCalendarVisible, null, isMainVisible));
					if(subCalendar != null) {
						subCalendar.setSubCalendar(tempList);
					}
				}
				// Updated only for rows that were not skipped, so grouping compares against the
				// last row that had an account name.
				preAccountType = accountType;
				preAccountName = accountName;
			} while (queryCursor.moveToNext());
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Linear search by calendar id that returns the first match's flag; an id not found returns
	 * true.
	 */
	public static boolean getIsMainVisibleFromListByCalendarId(ArrayList mainVisibleList, long calendarId) {
		Log.d("SelectCalendarActivity", "getIsMainVisibleFromListByCalendarId calendarId =" + calendarId);
		for (int i = 0; i < mainVisibleList.size(); i++) {
			if (((CalendarMainVisible) mainVisibleList.get(i)).getId() == calendarId) {
				Log.d("SelectCalendarActivity", "getIsMainVisibleFromListByCalendarId return =" +
						((CalendarMainVisible) mainVisibleList.get(i)).getMainVisible());
				return ((CalendarMainVisible) mainVisibleList.get(i)).getMainVisible();
			}
		}
		Log.d("SelectCalendarActivity", "getIsMainVisibleFromListByCalendarId cannot find mainVisible by calendarid, return true");
		return true;
	}
	
	private void setupFooter() {
		// Runs on each reload. It looks up the footer and both buttons, wires cancel to finish and
		// wires ok to the shared save listener.
		footer = (HtcFooter) this.findViewById(R.id.select_calendar_footer) ;
		footer.setVisibility(View.VISIBLE);
		footer.ReverseLandScapeSequence(true);
		HtcAssetUtils.initChinaFooter(this, footer);

		cancelButton = (HtcFooterButton) footer.findViewById(R.id.select_calendar_cancel);
		cancelButton.setOnClickListener(new FinishClickListener(this));
		okButton = (HtcFooterButton) footer.findViewById(R.id.select_calendar_ok);
		okButton.setOnClickListener(saveClickListener);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing and nulling the list, then notifying the adapter, leaves the view empty; a null
		// list also makes any later setupAdapter skip building an adapter.
		if(calendarList != null) {
			calendarList.clear();
			calendarList = null;
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}

		if (calendarChangedReceiver != null) {
			try {
				Log.i("SelectCalendarActivity", "unregisterReceiver(mIntentReceiver)");
				this.unregisterReceiver(calendarChangedReceiver);
			}
			catch (Exception e) {
				Log.w("SelectCalendarActivity", "mIntentReceiver not registered");
			}
		}
		if(adapter != null){
			adapter.dismissAlertDialog();
			adapter.dismissProgressDialog();
		}
	}

	private BroadcastReceiver calendarChangedReceiver = new ProviderChangedReceiver(this);
	private BroadcastReceiver goToTopReceiver = new GoToTopReceiver(this);
	public static void setSelectCalendarsListener(final ISelectCalendarsListener listener) {
		sCalendarsListener = listener;
	}
	
	/**
	 * Needs setupFooter to have run first, since it uses the buttons found there. Only the buttons
	 * are hidden, not the footer.
	 */
	final void hideFooterButtons() {
		okButton.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fills the stored main-visible list from the calendar provider only when read permission is
	 * granted and the stored list is empty. Each row becomes one entry, with main_visible equal to
	 * 1 read as true, and the filled list is saved to preferences.
	 */
	public static void copyMainVisibleInfoFromDBToPreference(Context context) {
		Log.i("SelectCalendarActivity", "copyMainVisibleInfoFromDBToPreference");
		ArrayList<CalendarMainVisible> mainVisibleList = CalendarContext.getInstance().getMainVisibleList();
		
		boolean bHasReadPermission = RequestPermissionUtil.checkRequiredPermission(context, new String[]{Manifest.permission.READ_CALENDAR});
		
		if(!bHasReadPermission) {
			Log.d("SelectCalendarActivity", "copyMainVisibleInfoFromDBToPreference, has no read permission. Size of list = " + mainVisibleList.size());
			return;
		}
		else if(mainVisibleList.size() == 0) {
			Log.v("SelectCalendarActivity", "copyMainVisibleInfoFromDBToPreference main visible calendar preference is empty, update mainvisible data from DB to preference");
			Cursor cursor = queryMainVisibleCursor(context);

			while(cursor.moveToNext()) {
				Long calendarId = 0L;
				calendarId = cursor.getLong(0);
				String accountName = cursor.getString(1);
				String accountType = cursor.getString(2);
				boolean bMainVisible = cursor.getInt(3) == 1;

				mainVisibleList.add(new CalendarMainVisible(calendarId, bMainVisible, accountName, accountType));
			}
			cursor.close();

			Log.v("SelectCalendarActivity", "copyMainVisibleInfoFromDBToPreference list size = " + mainVisibleList.size());
			CalendarContext.getInstance().saveMainVisibleListToPreference(mainVisibleList);
		}
		else {
			Log.v("SelectCalendarActivity", "copyMainVisibleInfoFromDBToPreference, mainvisible data already in prefence, don't need to copy");
		}
	}

	/**
	 * Queries all calendar rows with CALENDAR_PROJECTION and no selection or sort order.
	 */
	private static Cursor queryMainVisibleCursor(Context context){
		Log.v("SelectCalendarActivity", "queryCalendarMainVisibleData ++");
		ContentResolver resolver = context.getContentResolver();
		Log.v("SelectCalendarActivity", "queryCalendarMainVisibleData --");
		return resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, null, null, null);
	}

	/**
	 * Created once per activity and reused each time setupFooter wires the ok button.
	 * calendarUpdateListener is handed to the adapter when saving starts.
	 */
	private View.OnClickListener saveClickListener = new SaveClickListener(this);
	ICalendarUpdateListener calendarUpdateListener = new CalendarsUpdateCompletedListener(this);
}
