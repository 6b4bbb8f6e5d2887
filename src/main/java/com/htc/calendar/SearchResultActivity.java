/*
 * Runs a calendar search for the query text carried by the launching intent and lists the matching
 * events, putting the match count into the title views. Each resume clears mLastQueryTime and
 * calls renewCursor, which starts an asynchronous query through QueryHandler only when mTime's
 * month or year differs from the last one queried. onQueryComplete then hands the cursor to the
 * hidden EventListView of the ViewSwitcher and flips to it, or shows the empty view instead. Time,
 * date and time zone broadcasts and changes to calendar events reset that guard and query again.
 * The selected time is saved across recreation, and the delete key removes the selected event.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.SearchManager;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Calendar;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Serves as the ViewFactory for its own ViewSwitcher, so both children are EventListViews built by
 * makeView, and as the Navigator that moves mTime.
 */
public class SearchResultActivity extends Activity implements	ViewSwitcher.ViewFactory, Navigator
{
	private static final String TAG = "SearchResultActivity";

	/**
	 * Bundle key for the selected time in milliseconds, written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	protected static final String BUNDLE_KEY_RESTORE_TIME = "key_restore_time";

	// Title text views provided by the HTC layout (shadow and foreground)
	private static final int NAME_TITLE = 34144637;
	private static final int SEARCH_TITLE = 34144638;

	private ViewSwitcher mViewSwitcher;

	private QueryHandler mQueryHandler;
	private ContentResolver mContentResolver;
	private String mQueryString;
	private Intent mQueryIntent;
	private Time mTime;
	private DeleteEventHelper mDeleteEventHelper;
	/**
	 * Row count of the last non-null query result, set in onQueryComplete and shown in the title.
	 */
	public int nResultCount = 0;

	/**
	 * Month and year of the last started query; year 0 and month 0 mean none, which forces
	 * renewCursor to query.
	 */
	private Time mLastQueryTime = new Time();

	private final Uri URI_INSTANCES_ID = Uri.parse("content://com.android.calendar/instances_id/");

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
     // Set requestFeature must be before setCotnentView
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_result_activity);
		mContentResolver = getContentResolver();
		mQueryIntent = getIntent();
		if (mQueryIntent != null)
		{

			// The search text, later passed as the only selection argument in renewCursor.
			mQueryString = mQueryIntent.getStringExtra(SearchManager.QUERY);
		}
		mQueryHandler = new QueryHandler(mContentResolver);
		mTime = new Time();
		// On recreation the saved selection takes precedence over the time in the intent.
		if (icicle != null)
		{
			mTime.set(icicle.getLong(BUNDLE_KEY_RESTORE_TIME));
		}
		else
		{
			mTime.set(Utils.timeFromIntent(getIntent()));
		}

		mViewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
		mViewSwitcher.setFactory(this);

		mDeleteEventHelper = new DeleteEventHelper(this, false /* do not exit when done */);
		setHtcTitle();
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");
		// No query runs here; onResume, which follows, clears the guard and re-queries with the
		// new text.
		setIntent(intent);
		mQueryIntent = intent;
		if (mQueryIntent != null)
		{
			mQueryString = mQueryIntent.getStringExtra(SearchManager.QUERY);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Clearing first makes every resume query again, even for the same month, so changes made
		// while paused show up.
		clearLastQueryTime();
		renewCursor();

		// Register for Intent broadcasts
		IntentFilter filter = new IntentFilter();

		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		// Both registrations are undone in onPause, keeping them tied to the resumed state.
		registerReceiver(mIntentReceiver, filter);
		mContentResolver.registerContentObserver(Calendar.Events.CONTENT_URI, true, mObserver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// getSelectedTime also moves mTime to the selected event's begin.
		outState.putLong(BUNDLE_KEY_RESTORE_TIME, getSelectedTime());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mContentResolver.unregisterContentObserver(mObserver);
		unregisterReceiver(mIntentReceiver);
	}

	@Override
   public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
    	return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		switch (keyCode)
		{

			case KeyEvent.KEYCODE_BACK :
				finish();
				return true;
			case KeyEvent.KEYCODE_DEL : {
					EventListView current = (EventListView) mViewSwitcher.getCurrentView();
					Cursor cursor = current.getCursor();
					if (cursor != null)
					{
						int listPos = current.getSelectedItemPosition();
						// The list position is mapped through the day adapter to a cursor row;
						// only a non-negative row is used, read as begin, end and event id from
						// columns 7, 8 and 9.
						listPos = current.getDayAdapter().getCursorPosition(listPos);
						if (listPos >= 0)
						{
							cursor.moveToPosition(listPos);
							long begin = cursor.getLong(7);
							long end = cursor.getLong(8);
							long id = cursor.getLong(9);
							// The helper was built not to exit when done, so the activity stays
							// open; the key still reaches super afterwards.
							mDeleteEventHelper.delete(begin, end, id, -1);
						}
					}
					break;
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A real Time never has year 0, so the next renewCursor sees a different month and queries.
	 */
	private void clearLastQueryTime()
	{
		mLastQueryTime.year = 0;
		mLastQueryTime.month = 0;
	}

	private void renewCursor()
	{
		// Re-run the query only if the month has changed or the content is invalid.
		if (mLastQueryTime.month != mTime.month || mLastQueryTime.year != mTime.year)
		{
			// Get the time range of the month in mTime.
			Time startRange = new Time();
			startRange.year = mTime.year;
			startRange.month = mTime.month;
			// normalize(true) yields the first instant of the month; month 11 plus one normalizes
			// to January of the next year.
			long start = startRange.normalize(true);

			startRange.month += 1;
			long end = startRange.normalize(true);

			StringBuilder searchQuery = new StringBuilder();
			searchQuery.append(start);
			searchQuery.append('/');
			searchQuery.append(end);
			// Read hide declined events from preferences
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// When set, rows whose selfAttendeeStatus equals 2 are also excluded.
			boolean hideDeclined = prefs.getBoolean("preferences_hide_declined", false);

			Uri searchUri = Uri
				.parse("content://com.android.calendar/suggestion/search_suggest_query");
			String selection;
			if (hideDeclined)
				selection = "selected=1 AND selfAttendeeStatus!=2";
			else
				selection = "selected=1";

			// Token 0 is also used by startQuery below, so any pending search is dropped before a
			// new one starts.
			mQueryHandler.cancelOperation(0);
			// avoid to query repeatedly
			mLastQueryTime.month = mTime.month;
			mLastQueryTime.year = mTime.year;

			mQueryHandler.startQuery(0, null, searchUri, EventListView.PROJECTION, selection,
				new String[]{mQueryString},
				"startDay ASC, begin ASC, title ASC");
		}
	}

	/**
	 * Scrolls the shown list to the day nearest mTime; does nothing until a cursor is loaded.
	 */
	private void selectTime()
	{
		EventListView current = (EventListView) mViewSwitcher.getCurrentView();
		if (current.getCursor() != null)
		{
			int day = current.getDayAdapter().findDayPositionNearestTime(mTime);
			current.setSelection(day);
		}
	}

	// ViewSwitcher.ViewFactory interface

	public View makeView()
	{
		// setFactory calls this for each of the switcher's two children; the background is set to
		// white only when theming is off.
		EventListView view = new EventListView(this);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT));
		view.setActivity(this);
		if (!Utils.isEnableTheme())
			view.setBackgroundColor(Color.WHITE);
		return view;
	}

	// Navigator interface

	public void goToToday()
	{
		// Goes through goTo without animation.
		Time today = new Time();
		today.set(System.currentTimeMillis());
		goTo(today, false);
	}

	public void goTo(Time time, boolean animate)
	{
		// For the loaded month only the selection moves; for another month mTime is stored but no
		// query starts here.
		if (mTime.year == time.year
			&& mTime.month == time.month)
		{
			mTime = time;
			selectTime();
		}
		else
		{
			mTime = time;
		}
	}

	public void goTo(Time time, boolean animate, Time where)
	{
	}

	/**
	 * Maps the selected list position to a cursor row and, if it is in range, moves mTime to that
	 * row's begin (column 7); a position with no row, giving a negative index, leaves mTime as it
	 * was.
	 */
	public long getSelectedTime()
	{
		EventListView current = (EventListView) mViewSwitcher.getCurrentView();
		int listPos = current.getSelectedItemPosition();
		listPos = current.getDayAdapter().getCursorPosition(listPos);

		Cursor cursor = current.getCursor();
		if (listPos >= 0 && listPos < cursor.getCount())
		{
			cursor.moveToPosition(listPos);
			mTime.set(cursor.getLong(7));
		}

		return mTime.toMillis(true);
	}

	public boolean getAllDay()
	{
		return false;
	}

	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// Clock or zone changes can change the month a time falls in, so the guard is cleared
			// and the query rerun.
			if (action.equals(Intent.ACTION_TIME_CHANGED)
				|| action.equals(Intent.ACTION_DATE_CHANGED)
				|| action.equals(Intent.ACTION_TIMEZONE_CHANGED))
			{
				clearLastQueryTime();
				renewCursor();
			}
		}
	};

	/**
	 * The Handler is made while the activity is constructed, so onChange is posted to the main
	 * thread.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler())
	{
		@Override
		public boolean deliverSelfNotifications()
		{
			return true;
		}

		@Override
		public void onChange(boolean selfChange)
		{
			clearLastQueryTime();
			renewCursor();
		}
	};

	private class QueryHandler extends AsyncQueryHandler
	{
		public QueryHandler(ContentResolver cr)
		{
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor)
		{
			Log.i(TAG, "onQueryComplete");
			// While finishing, the cursor is closed and given to no view.
			if (isFinishing())
			{
						if (cursor != null && !cursor.isClosed() )
						{
							cursor.close();
						}

			}
			else
			{
				Log.i(TAG, "onQueryComplete, !isFinishing,,next.setCursor");
				Log.i(TAG, "onQueryComplete, cursor:" + (cursor == null ? "isNull" : "not null"));

				if (cursor != null)
				{	cursor.move(-1);
				nResultCount = cursor.getCount();
				Log.d("SearchResultActivity", "nResultCount:" + nResultCount);

				// With rows, the count goes into both title views and the list replaces the empty
				// view; zero rows are handled like a null cursor.
				if	(nResultCount > 0)
				{
					((TextView)findViewById(NAME_TITLE)).setText(nResultCount + " "+getResources().getString(R.string.search_result_matched));
					((TextView)findViewById(SEARCH_TITLE)).setText(nResultCount + " "+ getResources().getString(R.string.search_result_matched));
					mViewSwitcher.setVisibility(View.VISIBLE);

					((TextView) findViewById(R.id.empty_view)).setVisibility(View.INVISIBLE);
				}
				else
				{
					showEmpty();
				}
			}
			else
			{
                showEmpty();
			}
			// Even a null cursor is set on the hidden child before it is shown, and the selection
			// is then moved to mTime's day.
			EventListView next = (EventListView) mViewSwitcher.getNextView();
			next.setCursor(cursor);
			mViewSwitcher.showNext();
			selectTime();
			}
		}
	}
	/**
	 * Both title views get the same search title, one serving as the shadow text.
	 */
	private void setHtcTitle()
	{
		Resources res = getResources();
		if (res == null)
		{
			Log.w(TAG, "res is null, on setHtcTitle");
		}

		String strTitle = res.getString(R.string.search_title);

		TextView tv = (TextView)findViewById(SEARCH_TITLE);
		tv.setText(strTitle);

		// Show bottom shadow
		tv = (TextView)findViewById(NAME_TITLE);
		tv.setText(strTitle);
	}
	/**
	 * Puts back the plain title without a count and swaps the list for the empty view.
	 */
	private void showEmpty()
	{
		String descText= getResources().getString(R.string.search_title);

		((TextView)findViewById(NAME_TITLE)).setText(descText);
		((TextView)findViewById(SEARCH_TITLE)).setText(descText);
		mViewSwitcher.setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.empty_view)).setVisibility(View.VISIBLE);
	}
	/**
	 * Reads the intent data as a numeric instance id, and Long.parseLong throws if it is not one.
	 * It looks the instance up, opens the event with begin and end extras, and then finishes.
	 */
	private void launchQueryDetail(Intent intentQuery)
	{
		Uri queryUri = intentQuery.getData();
		Log.i(TAG, "queryUri: " + queryUri);
		Log.d(TAG, "queryUri.toString(): " + queryUri.toString());
		if (TextUtils.isEmpty(queryUri.toString()))
			return;
		long tempEventId = Long.parseLong(queryUri.toString());

		if (mContentResolver == null)
			mContentResolver = getContentResolver();

		queryUri = ContentUris.withAppendedId(URI_INSTANCES_ID, tempEventId);
		Log.d(TAG, "Instances URI: " + queryUri);
		Cursor cursor = mContentResolver.query(queryUri,
			EventListView.PROJECTION, null, null, null);
		if (cursor != null)
		{
			if (cursor.getCount() != 0)
			{
				cursor.moveToFirst();
				long eventId = cursor.getLong(9);
				long begin = cursor.getLong(7);
				long end = cursor.getLong(8);

				queryUri = ContentUris.withAppendedId(Calendar.Events.CONTENT_URI, eventId);

				// All-day times are taken as Julian days in UTC, offset 0, and turned into local
				// midnight of the same date.
				boolean allDay = cursor.getInt(3) != 0;
				if (allDay)
				{
					Time travelTime = new Time();
					travelTime.setJulianDay(Time.getJulianDay(begin, 0));
					begin = travelTime.toMillis(false /* use isDst */);
					travelTime.setJulianDay(Time.getJulianDay(end, 0));
					end = travelTime.toMillis(false /* use isDst */);
				}

				Intent intent = new Intent(Intent.ACTION_VIEW, queryUri);
				intent.putExtra("beginTime", begin);
				intent.putExtra("endTime", end);
				startActivity(intent);

				// Finishes only when a row was found; the cursor is closed in either case.
				finish();
			}
			if ( !cursor.isClosed() )
			{
				cursor.close();
			}
		}

	}
}
