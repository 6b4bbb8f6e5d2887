/*
 * Shows one day's calendar events as a list inside a two-child view switcher, lets the user swipe
 * to the previous or next day, and can show a weather panel under the list. A day change goes
 * through goTo, which picks the slide animations, asks for weather and calls renewCursor.
 * renewCursor builds a Julian-day instances URI and either posts it to a background HandlerThread
 * or starts the AsyncQueryHandler directly; onQueryComplete then flips the switcher and gives the
 * cursor to the list that was just shown. Weather lookups run on the background handler, which
 * fills mCalWeatherData under its lock and posts to mHandler so the views change on the UI thread.
 * A content observer, a broadcast receiver and onResume also trigger requeries, and mLastQueryTime
 * skips a repeat query for the same day until clearLastQueryTime resets it.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Calendar;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.htc.calendar.widget.HtcViewSwitcher;
import com.htc.util.weather.WSPData;
import com.htc.util.weather.WSPUtility;
import com.htc.util.weather.WeatherLocation;
import com.htc.util.weather.WeatherUtility;
import com.htc.weather.StateResources;
import com.htc.widget.HtcListItemSeparableType;

/**
 * Acts as the switcher's ViewFactory, so both children are EventListViews built by makeView, and
 * as the click listener for views created in inflateAddNewEventView and for the search button.
 */
public class DayEventListActivity extends Activity implements ViewSwitcher.ViewFactory,
		View.OnClickListener, Navigator, Animation.AnimationListener {
	/**
	 * Setting LOCATION_SERVICE package name, use package name to check if
	 * LocationService is installed in the device.
	 * 
	 */
	public final static String LOCATION_SERVICE_PACKAGE_NAME = "com.htc.htclocationservice";
	/**
	 * Together with LOCATION_SERVICE_PACKAGE_NAME it forms the package list that isShowWeather and
	 * getCityCode pass to WeatherUtility.loadMultiAppLocations.
	 */
	public final static String WEATHER_APP_PACKAGE_NAME = "com.htc.elroy.Weather";

	/** For weather resource string */
	private static final String degree_symbol = "\u00b0";
	/**
	 * Suffix added to a city name found through the current location; onCreate sets it to a space
	 * followed by the localized label.
	 */
	private String mCurrentLabel = "";
	public static final long MAX_ANIMATION_DURATION = Long.MAX_VALUE;
	/**
	 * Slide length in milliseconds that onScroll passes to gotoAnimationPass or
	 * gotoAnimationFuture when a swipe starts a day change.
	 */
	public static final long NORMAL_ANIMATION_DURATION = 150;
	/**
	 * Shared by all four slide animations. onScroll feeds it the drag distance while a swipe
	 * lasts, and finish() ends it. Its end listener, set in onCreate, scales the current durations
	 * of both switcher animations to zero.
	 */
	private ManipulateInterpolator mInterpolator = new ManipulateInterpolator(300);
	/**
	 * Set when a swipe starts a day change and cleared by onDown and onAnimationEnd. While it is
	 * true, later scroll events only move the interpolator and single taps are reported as
	 * handled.
	 */
	private boolean mInManipulation = false;
	/**
	 * Display density, read in onCreate; it turns the 132 dp swipe threshold and the 90 dp weather
	 * panel height into pixels.
	 */
	private float mScale = 1.0f;
	private final static String TAG = "DayEventListActivity";
	private GestureDetector mGestureDetector;
	private HtcViewSwitcher mViewSwitcher;
	private Intent mIntent;
	/**
	 * The day being shown. goTo replaces the object itself, and getSelectedTime can overwrite it
	 * with the begin time of the selected row.
	 */
	private Time mCurrentTime;
	/**
	 * Date of the last query started. renewCursor skips when its year, month and day equal
	 * mCurrentTime's, and clearLastQueryTime zeroes it so the next call queries again. The weather
	 * code also reads it as the date whose forecast to show.
	 */
	private Time mLastQueryTime = new Time();
	private ContentResolver mContentResolver;
	/**
	 * Created on the UI thread in onCreate, so its onQueryComplete runs there even when startQuery
	 * is called from the background handler.
	 */
	private QueryHandler mQueryHandler;
	/**
	 * The forward pair is used when goTo moves to a later time and the backward pair when it moves
	 * to an earlier one; all four are loaded in onCreate.
	 */
	protected Animation mInAnimationForward;
	protected Animation mOutAnimationForward;
	protected Animation mInAnimationBackward;
	protected Animation mOutAnimationBackward;
	private static final boolean CALDEBUG = true;
	private TextView mTitleTextView;
	private TextView mTitleTextViewShadow;
	private Button mSearchImg;
	private View mAddNewEventView;
	/**
	 * Taken from the launching intent's "beginTime" extra, or the current time if that extra is
	 * absent; checkShowMe passes it on when it switches to the other day view.
	 */
	private long mStartMillis;

	// Direction of the current swipe: -1 previous day, 1 next day, 0 none.
	private int mIsNext = 0;

	/**
	 * Lets onQueryComplete give focus to the list only for the first result after onCreate.
	 */
	private boolean mNeedRequest1st = true;
	// Weather data of the selected location
	private WeatherData mCalWeatherData = new WeatherData();
	private WSPData mWspData;
	// Check if using user's current location
	private boolean mUsingCurrentLocation = false;
	/**
	 * Set by getCityCode when no city code is stored and the current-location request fails, so
	 * the first stored location is used. In that case the weather handler keeps that location's
	 * name, and initialReceiver adds no weather filters.
	 */
	private boolean mIsCleanBoot = false;
	protected static final String BUNDLE_KEY_RESTORE_TIME = "key_restore_time";
	private static final String KEY_BUNDLE_URI = "query_uri";
	private static final String KEY_BUNDLE_SELECTION = "query_selection";
	/**
	 * Incremented for each query. The previous value is cancelled before each new query, so only
	 * the newest day's query is left pending. It is static, so every instance of this activity
	 * shares it.
	 */
	private static int mQueryToken = 0;
	/**
	 * False between onPause and onResume. While paused, a change notification only sets it back to
	 * true; onResume forces a requery anyway.
	 */
	private boolean mDirtyNeedRequery = true;
	/**
	 * Marks the paused state. It blocks both observer requeries and receiver registration in
	 * mHandler.
	 */
	private boolean mDirtyPausedNow = false;
	/**
	 * A value of -1 means no change has been seen since onCreate or onNewIntent. The first change
	 * requeries at once and moves it to 0. Later changes are debounced: each one removes the
	 * runnable posted under the previous token, increments the token and reposts five seconds
	 * later. Example: changes at 0 s, 1 s and 2 s give one query at 0 s and one at about 7 s.
	 */
	private int mCheckOnChangeQueryToken = -1;
	/**
	 * Result of the last isShowWeather call; the weather handler combines it with the forecast
	 * date check before asking the UI to show the panel.
	 */
	private boolean showWeather;
	/**
	 * Codes handled by LoadEventsWeatherHandler on the background thread.
	 */
	private static final int MSG_LOAD_EVENTS = 1;
	private static final int MSG_STOP = 2;
	private static final int MSG_EXIST = 3;
	private static final int MSG_WEATHER_GET_WEATHER_INFO = 4;
	private static final int MSG_WEATHER_REQUEST_CITY_CODE_FOR_SHOW_WEATHER = 5;
	/**
	 * Sent only to mHandler, while MSG_EXIST goes to the background handler, so the shared value 3
	 * is read by different handlers.
	 */
	private static final int MSG_WEATHER_REGISTER_RECEIVER = 3;

	/**
	 * Codes read by mHandler's dispatchMessage on the UI thread.
	 */
	private static final int MSG_UI_UPDATE_WEATHER = 1;
	private static final int MSG_UI_CLEAR_EWATHER = 2;

	/**
	 * Runs LoadEventsWeatherHandler; onCreate starts it and onDestroy asks it to quit through
	 * MSG_EXIST.
	 */
	private HandlerThread mBackgroundThread;
	/**
	 * Null when the thread or its looper is unavailable. In that case renewCursor queries and
	 * cancels through mQueryHandler directly.
	 */
	private Handler mBackgroundHandler;
	private Handler mUIHandler;
	/**
	 * Set by initialReceiver and cleared by onPause, so the receiver is unregistered only when it
	 * was registered.
	 */
	private boolean isReceiverRegistered = false;
	/**
	 * City code returned by getCityCode; empty when the current location is used or no location is
	 * known.
	 */
	private String mCityCode = "";
	private String mCityName = "";

	// Delay before re-querying after repeated content changes
	private static final int DELAY_PERIOD_CHECK = 5000;
	/**
	 * Time, date, time zone and calendar-change broadcasts clear mLastQueryTime and requery the
	 * current day. Any other action this receiver gets is one of the weather actions added by
	 * initialReceiver. If it carries a non-empty "settingData" extra, weather is fetched again,
	 * either for the current location or for mCityCode.
	 */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_TIME_CHANGED)
						|| action.equals(Intent.ACTION_DATE_CHANGED)
						|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)
						|| action.equals("action.calendars.picker.changed")
						|| action.equals("com.htc.calendar.event_changed")) {
					Log.v(TAG, "action:" + action);
					clearLastQueryTime();
					renewCursor();
				} else {
					String temperature = intent.getStringExtra("settingData");
					if (!TextUtils.isEmpty(temperature)) {
						if (mUsingCurrentLocation) {
							mBackgroundHandler.sendEmptyMessage(MSG_WEATHER_GET_WEATHER_INFO);
						} else {
							// send weather request with saved citycode
							Message msg = mBackgroundHandler.obtainMessage(
									MSG_WEATHER_GET_WEATHER_INFO, mCityCode);
							mBackgroundHandler.sendMessage(msg);
						}
					}
				}

			}
		}
	};
	/**
	 * Delayed requery posted by mObserver. Exceptions from renewCursor are caught and dropped, so
	 * a failing delayed query does not propagate out of the UI thread's handler.
	 */
	private Runnable mCheckOnChangeQueryRunnable = new Runnable() {
		public void run() {
			try {
				debug("Runnable mCheckOnChangeQueryToken: " + mCheckOnChangeQueryToken);
				renewCursor();
			} catch (Exception ex) {
			}
		}
	};
	/**
	 * The observer for fetching updated events.
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		// Returning true asks for notifications of changes made by this process as well, such as
		// an event edited from this app.
		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			debug("mObserver.onChange mDirtyNeedRequery:" + mDirtyNeedRequery + " mDirtyPausedNow:"
					+ mDirtyPausedNow);
			// Requeries only while resumed and armed; otherwise it just re-arms the flag.
			if (mDirtyNeedRequery && !mDirtyPausedNow) {
				clearLastQueryTime();
				debug("onChange mCheckOnChangeQueryToken: " + mCheckOnChangeQueryToken);
				// First change since creation or a new intent: requery now and move the token to 0
				// so later changes are debounced.
				if (mCheckOnChangeQueryToken < 0) {
					renewCursor();
					mCheckOnChangeQueryToken++;
				} else {
					// Token 0 has nothing posted under it, so removal is needed only from 1
					// upward.
					if (mCheckOnChangeQueryToken > 0) {
						debug("Cancel mCheckOnChangeQueryToken:" + mCheckOnChangeQueryToken
								+ " renewCursor");
						mUIHandler.removeCallbacks(mCheckOnChangeQueryRunnable,
								mCheckOnChangeQueryToken);
					}
					mCheckOnChangeQueryToken++;
					mUIHandler.postAtTime(mCheckOnChangeQueryRunnable, mCheckOnChangeQueryToken,
							SystemClock.uptimeMillis() + DELAY_PERIOD_CHECK);
				}
			} else {
				mDirtyNeedRequery = true;
			}
		}
	};

	/**
	 * Attached to the two incoming animations in onCreate; when a slide ends it calls
	 * slidingFinish on both switcher children.
	 */
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Log.i(TAG, "===> onAnimationEnd");
			EventListView etList = ((EventListView) mViewSwitcher.getCurrentView());
			etList.slidingFinish();
			EventListView etListNext = ((EventListView) mViewSwitcher.getNextView());
			etListNext.slidingFinish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Runs the instances query on the platform's worker thread and gets the result back on the UI
	 * thread.
	 */
	private class QueryHandler extends AsyncQueryHandler {
		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null cursor leaves the switcher unchanged.
			if (cursor == null) {
				return;
			}

			// While the activity is finishing, the cursor is closed instead of being handed to a
			// view.
			if (!isFinishing()) {
				int nCursorCount = cursor.getCount();
				Log.i(TAG, "nCursorCount:" + nCursorCount);

				// The hidden child is taken before showNext. After showNext it is the current
				// view, and getNextView returns the other child, which etListOther reads.
				EventListView etListNext = (EventListView) mViewSwitcher.getNextView();

				mViewSwitcher.showNext();

				// The single mAddNewEventView can have only one parent, so the first list that
				// needs a header gets it and the second gets a freshly inflated copy.
				if (etListNext.getHeaderViewsCount() == 0) {
					EventListView etListOther = (EventListView) mViewSwitcher.getNextView();
					etListNext.addHeaderView(etListOther.getHeaderViewsCount() == 0 ? mAddNewEventView
							: inflateAddNewEventView());
				}

				etListNext.setCursor(cursor);
				// Only a non-empty result moves the selection to the row nearest mCurrentTime.
				// selectTime reads getCurrentView, which after showNext is this same list.
				if (nCursorCount != 0) {
					selectTime();
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					etListNext.setLayoutParams(params);
				}
				etListNext.bringToFront();
				etListNext.invalidateViews();
				etListNext.invalidate();
				etListNext.requestLayout();
				etListNext.clearChoices();
				if (mNeedRequest1st) {
					etListNext.requestFocus();
					mNeedRequest1st = false;
				}
				// Marks the list as settled after the flip, undoing the flag set by onScroll when
				// the swipe started.
				etListNext.mIsSliding = false;
				setTitle();
			} else if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds a header row for creating an event; the tag gives its list separator type, and this
	 * activity handles clicks on its large_text child.
	 */
	private View inflateAddNewEventView() {
		View view = getLayoutInflater().inflate(R.layout.add_new_event, null);
		view.setTag(new HtcListItemSeparableType(true, false));
		view.findViewById(R.id.large_text).setOnClickListener(this);
		((TextView) view.findViewById(R.id.item_active_mainframe_large_text))
				.setText(R.string.add_new_event);
		return view;
	}

	/**
	 * The gesture detector sees each event before the children do, so a horizontal drag across the
	 * list is taken here; unhandled events go to the views as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Formats mCurrentTime as a one-day range with weekday, year, date and abbreviated month, and
	 * writes the same text to the title and to its shadow view.
	 */
	private void setTitle() {
		int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
		long dateMillis = mCurrentTime.toMillis(false);
		String strTitle = Utils.formatDateRange(this, dateMillis, dateMillis, flags);

		mTitleTextView = (TextView) findViewById(R.id.date_title);
		mTitleTextView.setText(strTitle);

		mTitleTextViewShadow = (TextView) findViewById(R.id.date_title_shadow);
		mTitleTextViewShadow.setText(strTitle);
	}

	/**
	 * Sets the duration of both forward slide animations; onScroll passes
	 * NORMAL_ANIMATION_DURATION.
	 */
	public void gotoAnimationFuture(long duration) {
		mInAnimationForward.setDuration(duration);
		mOutAnimationForward.setDuration(duration);
	}

	public void gotoAnimationPass(long duration) {
		mInAnimationBackward.setDuration(duration);
		mOutAnimationBackward.setDuration(duration);
	}

	/**
	 * Builds the UI, restores or reads the day, sets up animations, the swipe detector and the
	 * background thread, and finally registers the events observer; the first query happens in
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.day_event_list_activity);
		mCurrentLabel = " " + getResources().getString(R.string.label_current);

		CalendarPreferenceActivity.checkHtcCustomization(this);

		mContentResolver = getContentResolver();
		mQueryHandler = new QueryHandler(mContentResolver);

		mCurrentTime = new Time();

		mIntent = getIntent();

		// A saved state takes priority over the intent, so a recreated activity reopens on the
		// time saved by onSaveInstanceState.
		if (icicle != null) {
			mCurrentTime.set(icicle.getLong(BUNDLE_KEY_RESTORE_TIME));
		} else {
			mStartMillis = mIntent.getLongExtra("beginTime", System
					.currentTimeMillis());
			mCurrentTime.set(mStartMillis);
		}

		setTitle();

		mViewSwitcher = (HtcViewSwitcher) findViewById(R.id.switcher);
		// The switcher gets its EventListView children from makeView.
		mViewSwitcher.setFactory(this);
		// Name of the event list view
		String activityString = CalendarApplication.ACTIVITY_NAMES[4];

		// Store this view as the preferred detailed view.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Records this list view as the preferred detailed day view in the default shared
		// preferences.
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("preferredDetailedView", activityString);
		ed.apply();

		mAddNewEventView = inflateAddNewEventView();

		// Setup animation
		mInAnimationForward = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		mOutAnimationForward = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		mInAnimationBackward = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		mOutAnimationBackward = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

		// All four animations share one interpolator, so a swipe drives whichever pair goTo
		// installs.
		mInAnimationForward.setInterpolator(mInterpolator);
		mOutAnimationForward.setInterpolator(mInterpolator);
		mInAnimationBackward.setInterpolator(mInterpolator);
		mOutAnimationBackward.setInterpolator(mInterpolator);
		// When the interpolator ends, the switcher's current animations are scaled to zero
		// duration so the slide finishes immediately.
		mInterpolator.setOnInterpolatorListener(new ManipulateInterpolator.InterpolatorListener() {
			public void onInterpolatorEnd() {
				Animation anim = mViewSwitcher.getInAnimation();
				if (anim != null) {
					anim.scaleCurrentDuration(0f);
				}
				anim = mViewSwitcher.getOutAnimation();
				if (anim != null) {
					anim.scaleCurrentDuration(0f);
				}
			}
		});
		// Only the incoming animations carry the listener, so slidingFinish runs once per slide.
		mInAnimationForward.setAnimationListener(mAnimationListener);
		mInAnimationBackward.setAnimationListener(mAnimationListener);

		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// During a swipe, the lifting tap is reported as handled instead of passing on.
				if (mInManipulation)
					return true;
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				mInManipulation = false;
				mIsNext = 0;
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			// A horizontal drag longer than 132 dp starts one day change per gesture; later scroll
			// events in the same gesture only move the interpolator. Example: at density 2.0,
			// dragging from x=500 to x=200 gives offset 300, which exceeds 264, so the next day
			// loads. A drag to the right gives a negative offset and loads the previous day.
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				boolean isScrolled = false;

				float offset = e1.getX() - e2.getX();
				final float minAbsX = Math.abs(offset);

				final float OK_TO_SCROLL_LEFT_RIGHT = 132.0f * mScale;
				if (minAbsX > OK_TO_SCROLL_LEFT_RIGHT) {
					// When HtcUtils.IsNextViewValid rejects the move, the scroll is reported as
					// not handled and no day change happens.
					if (!HtcUtils.IsNextViewValid(mCurrentTime, offset, 4)) {
						isScrolled = false;
					} else {
						if (!mInManipulation) {
							mInManipulation = true;
							mViewSwitcher.clearFocus();

							EventListView etList = ((EventListView) mViewSwitcher.getCurrentView());
							etList.clearChoices();

							mInterpolator.reset();

							// Works on a copy, so mCurrentTime is unchanged until goTo replaces
							// it.
							Time gotoTime = new Time();
							gotoTime.set(mCurrentTime.toMillis(false));

							if (offset < 0f) {
								mIsNext = -1;
								// go to previous day
								gotoTime.monthDay--;

								gotoAnimationPass(NORMAL_ANIMATION_DURATION);
							} else {
								mIsNext = 1;
								// go to tomorrow
								gotoTime.monthDay++;

								gotoAnimationFuture(NORMAL_ANIMATION_DURATION);
							}
							// Normalizing carries day overflow into the month and year; for
							// example, day 32 of January becomes February 1, and day 0 of March
							// becomes the last day of February.
							gotoTime.normalize(true);
							goTo(gotoTime, true);
							if (etList != null) {
								etList.mIsSliding = true;
							}
							// mInManipulation was set above and goTo does not clear it, so the
							// interpolator is finished right after the day change starts.
							if (mInManipulation) {
								mInterpolator.finish();
							}
						} else {
							// The interpolator is updated only while the drag continues in the
							// direction that started the swipe, that is, when the sign of offset
							// matches mIsNext.
							if ((mIsNext * (int) offset) > 0) {
								mInterpolator.setCurrentInterpolation(Math.abs(offset));
							}
						}
						isScrolled = true;
					}

				} else {
					isScrolled = super.onScroll(e1, e2, distanceX, distanceY);
				}
				return isScrolled;
			}

		});

		// On a fresh instance the thread is null, so the first branch creates and starts it. If no
		// looper is available, mBackgroundHandler stays null and queries fall back to
		// mQueryHandler.
		if (null == mBackgroundThread) {
			mBackgroundThread = new HandlerThread("LoadEventsBgThread",
					android.os.Process.THREAD_PRIORITY_DEFAULT);
			mBackgroundThread.start();

			if (null != mBackgroundThread && mBackgroundThread.isAlive()) {
				Looper myLooper = mBackgroundThread.getLooper();
				if (null != myLooper) {
					mBackgroundHandler = new LoadEventsWeatherHandler(myLooper);
				} else {
					Log.w(TAG, "get Looper is null");
					mBackgroundHandler = null;
				}
			} else {
				Log.e(TAG, "mBackgroundThread is null or mBackgroundThread is not alive");
			}
		} else {
			// A thread that exists but is not alive is started; start throws if it has already
			// run, and that case is caught and logged.
			if (!mBackgroundThread.isAlive()) {
				try {
					// The thread exists but has not started yet, so start it.

					mBackgroundThread.start();

				} catch (Exception except) {
					Log.e(TAG, "mBackgroundThread is not alive, and " + "can't start it");
				}
			}
			if (mBackgroundThread.isAlive()) {
				Looper myLooper = mBackgroundThread.getLooper();
				if (null != myLooper) {
					mBackgroundHandler = new LoadEventsWeatherHandler(myLooper);
				} else {
					Log.w(TAG, "get Looper is null");
					mBackgroundHandler = null;
				}
			} else {
				mBackgroundHandler = null;
				Log.w(TAG, "mBackgroundThread still can't start it, so "
						+ "set mBackgroundHandler to null");
			}
		}

		// Read after the gesture detector is created but before any gesture can arrive, so
		// onScroll always uses the real density.
		mScale = getResources().getDisplayMetrics().density;

		mNeedRequest1st = true;
		mUIHandler = new Handler();
		// Registered for descendant URIs too, so any event change reaches mObserver; onDestroy
		// unregisters it.
		mContentResolver.registerContentObserver(Calendar.Events.CONTENT_URI, true, mObserver);
	}

	/**
	 * Clears the sliding flag and asks for layout on both lists, ends the swipe state and removes
	 * the switcher's animation.
	 */
	public void onAnimationEnd(Animation animation) {
		EventListView etList = ((EventListView) mViewSwitcher.getCurrentView());
		EventListView etListNext = ((EventListView) mViewSwitcher.getNextView());

		etList.mIsSliding = false;
		etList.requestLayout();
		etListNext.mIsSliding = false;
		etListNext.requestLayout();

		mInManipulation = false;
		mViewSwitcher.invalidate();
		mViewSwitcher.clearAnimation();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * On finger up or cancel during a swipe, the interpolator is finished before the event is
	 * offered to the gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
			if (mInManipulation) {
				mInterpolator.finish();
				if (mIsNext != 0
						&& mInterpolator.getCurrentInterpolation() < (mInterpolator
								.getMaxInterpolation() / 2)) {

				}
			}

		}
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		Log.i(TAG, "onTrackballEvent ev: " + ev.getAction());
		return super.onTrackballEvent(ev);
	}

	/**
	 * Moves to the new intent's time and resets change tracking, so the next content change
	 * requeries at once. No query is made here; onResume, which follows, clears mLastQueryTime and
	 * requeries.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mIntent = intent;
		long ll = Utils.timeFromIntentInMillis(mIntent);
		mCurrentTime.set(ll);
		setTitle();

		mStartMillis = mIntent.getLongExtra("beginTime", System
				.currentTimeMillis());
		mDirtyNeedRequery = true;
		mCheckOnChangeQueryToken = -1;
	}

	/**
	 * Opens the event editor for a one-hour event starting at mCurrentTime after
	 * HtcUtils.correctNewEventStartTime adjusts the start; for example, an adjusted start of 10:00
	 * gives an end of 11:00. Utils.checkDefaultInsertCalendar is called before the editor starts.
	 */
	public void addNewEvent() {
		long startMillis = mCurrentTime.toMillis(false);
		startMillis = HtcUtils.correctNewEventStartTime(false, startMillis);
		long endMillis = startMillis + DateUtils.HOUR_IN_MILLIS;
		Utils.checkDefaultInsertCalendar(this);
		// Go to EditEvent
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setClassName(this, EditEvent.class.getName());
		intent.putExtra("beginTime", startMillis);
		intent.putExtra("endTime", endMillis);
		intent.putExtra("allDay", false);
		startActivity(intent);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			// Falls back to the current child when neither list has focus.
			EventListView etList = (EventListView) mViewSwitcher.getFocusedChild();
			if (etList == null) {
				etList = (EventListView) mViewSwitcher.getCurrentView();
			}
			Cursor c = etList.getCursor();
			if (c == null) {
			} else if (c.getCount() == 0) {
				if (c.getCount() == 0) {
					// No event in this day
					addNewEvent();
				}
			} else {
				int viewPos = etList.getSelectedItemPosition();
				// A selected row that maps to cursor position 0 also opens the editor; other rows
				// do nothing here.
				if (etList.getDayAdapter().getCursorPosition(viewPos) == 0) {
					// The selected row is the Add New Event header
					addNewEvent();
				}
			}
		}
			break;
		}

		// DPAD_CENTER is still passed to super after the editor is opened.
		return super.onKeyUp(keyCode, event);
	}

	public void onClick(View v) {
		if (v == mAddNewEventView) {
			addNewEvent();
		} else if (v == mSearchImg) {
			onSearchRequested();
		}
	}

	/**
	 * Runs on every resume. When the start day view preference is "0", it opens DayActivity at
	 * mStartMillis and finishes this activity, so the rest of onResume works on a finishing
	 * activity.
	 */
	private void checkShowMe() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String start_dayview_mode = prefs.getString(ViewsPreferenceActivity.KEY_START_DAYVIEW,
				(String) getResources().getString(R.string.preferences_start_dayview_default));

		Log.d(TAG, "checkShowMe:" + start_dayview_mode);
		if (start_dayview_mode.equals("0")) {
			Log.d(TAG, "switch: Event list --> Time grid");
			Utils.dayViewSwitcher(this, DayActivity.class.getName(), mStartMillis);
			finish();
		}
	}

	/**
	 * Weather is shown only when the setting is on and at least one location is stored. When it is
	 * off, mHandler clears the panel on both lists. It runs on the background thread for the
	 * city-code message and on the UI thread inside mHandler.
	 */
	private boolean isShowWeather() {
		// Load locations from both Calendar and Weather
		String[] pkgname = { LOCATION_SERVICE_PACKAGE_NAME, WEATHER_APP_PACKAGE_NAME };
		WeatherLocation[] weather_locs = WeatherUtility.loadMultiAppLocations(
				getContentResolver(), pkgname);
		int count = weather_locs.length;
		showWeather = (ViewsPreferenceActivity.showWeatherInfo(this) && (count != 0));
		Log.d(TAG, "weather-info " + (showWeather ? "on" : "off"));
		if (!showWeather) {
			mHandler.sendEmptyMessage(MSG_UI_CLEAR_EWATHER);
		}
		return showWeather;
	}

	/**
	 * Starts the weather chain on the background thread, forces a requery of the current day by
	 * clearing mLastQueryTime, and re-arms change tracking so the observer can requery again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, System.currentTimeMillis() + " >> onResume");
		checkShowMe();
		mBackgroundHandler.sendEmptyMessage(MSG_WEATHER_REQUEST_CITY_CODE_FOR_SHOW_WEATHER);
		// reset time means no data in this time.
		clearLastQueryTime();
		renewCursor();
		mDirtyNeedRequery = true;
		mDirtyPausedNow = false;
		Log.i(TAG, System.currentTimeMillis() + " << onResume");
	}

	/**
	 * Time, date, time zone and calendar-change actions are always added. When weather is on, the
	 * weather result and settings actions are added too, with categories for the chosen location
	 * and for the temperature unit. After a clean-boot fallback, no weather action is added.
	 */
	private void initialReceiver(boolean bIsShowWeather) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction("action.calendars.picker.changed");
		filter.addAction("com.htc.calendar.event_changed");
		if (bIsShowWeather) {

			if (mUsingCurrentLocation) {
				filter.addAction("com.htc.sync.provider.weather.result");
				filter.addCategory(WSPUtility.generateWSPReqestForCurrentLocation().toString());
				filter.addAction("com.htc.sync.provider.weather.SETTINGS_UPDATED");
				// add temperature unit filter
				filter.addCategory("com.htc.sync.provider.weather.setting.temperatureunit");
			} else {
				if (!mIsCleanBoot) {
					filter.addAction("com.htc.sync.provider.weather.result");
					try {
						// A city code that cannot be turned into a request is logged, and the
						// filter is still registered without that category.
						filter.addCategory(WSPUtility.generateWSPRequestForLocCode(mCityCode)
								.toString());
					} catch (Exception e) {
						Log.e(TAG, "City code exception: " + e.toString());
					}
					filter.addAction("com.htc.sync.provider.weather.SETTINGS_UPDATED");
					// add temperature unit filter
					filter.addCategory("com.htc.sync.provider.weather.setting.temperatureunit");
				} else {
					Log.i(TAG,
							"Can't get city code from WeatherUtility, don't add "
									+ "category in receiver");
				}
			}
		}

		registerReceiver(mIntentReceiver, filter);
		// Lets onPause know it has to unregister.
		isReceiverRegistered = true;
		Log.i(TAG, "Receiver registered.");
	}

	/**
	 * dispatchMessage is overridden without calling super, so every message is handled here and
	 * handleMessage below is not reached.
	 */
	private Handler mHandler = new Handler() {
		/**
		 * Update or clear the weather views and register the receiver on the UI thread.
		 */
		public void dispatchMessage(Message msg) {
			if (msg.what == MSG_UI_UPDATE_WEATHER) {
				Boolean show = (Boolean) msg.obj;
				setWeatherLayout(show);
			} else if (msg.what == MSG_UI_CLEAR_EWATHER) {
				EventListView etList = (EventListView) mViewSwitcher.getCurrentView();
				EventListView etListNext = (EventListView) mViewSwitcher.getNextView();
				cleanWeatherData(etList);
				cleanWeatherData(etListNext);
				mViewSwitcher.invalidate();
			} else if (msg.what == MSG_WEATHER_REGISTER_RECEIVER) {
				// Registers at most once per resume. It runs on the UI thread, the same thread on
				// which onPause changes both flags.
				if (!mDirtyPausedNow && !isReceiverRegistered) {
					initialReceiver(isShowWeather());
				}
			} else {
				Log.w(TAG, "Can't handle message [" + msg.what + "]");
			}
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the cached forecast for the date in mLastQueryTime while holding the weather lock.
	 * Time months start at 0, so January, stored as 0, is looked up as 1. Fields 0 to 5 are read
	 * into icon, condition, Celsius high and low, and Fahrenheit high and low, as the local names
	 * show.
	 */
	private void setWeatherLayout(boolean show) {
		Log.i(TAG, "setWeatherLayout:" + show);
		if (show) {
			synchronized (mCalWeatherData) {
			int year = mLastQueryTime.year;
			int month = mLastQueryTime.month + 1;
			int monthday = mLastQueryTime.monthDay;
			String statusIcon = mCalWeatherData.getWeatherData(year, month, monthday, 0);
			String conditionId = mCalWeatherData.getWeatherData(year, month, monthday, 1);
			Log.i(TAG, "statusIcon: " + statusIcon + " conditionId: " + conditionId);
			Drawable d = null;
			String conditionText = "";
			StateResources mStateRes = new StateResources();
			mStateRes.init(this);
			try {
				// A non-numeric icon code ends the update without touching the views, so any
				// earlier panel stays as it was.
				d = mStateRes.getLargeConditionIcon(Integer.parseInt(statusIcon));
				conditionText = mStateRes.getConditionText(Integer.parseInt(statusIcon));
			} catch (NumberFormatException nfe) {
				Log.w(TAG, "", nfe);
				return;
			}
			/* Get temperature */
			String c_H = mCalWeatherData.getWeatherData(year, month, monthday, 2);
			String c_L = mCalWeatherData.getWeatherData(year, month, monthday, 3);
			String f_H = mCalWeatherData.getWeatherData(year, month, monthday, 4);
			String f_L = mCalWeatherData.getWeatherData(year, month, monthday, 5);
			final String KEY_WEATHER_SETTING_TEMPERATURE_UNIT = "com.htc.sync.provider.weather.setting.temperatureunit";
			String unit = Settings.System.getString(getContentResolver(),
					KEY_WEATHER_SETTING_TEMPERATURE_UNIT);
			String high_label, low_label;
			String high_value, low_value;
			Log.i(TAG, "Unit:" + unit);

			// A missing or empty unit setting means Celsius, and only exactly "f" selects
			// Fahrenheit. Example: Celsius values 25 and 18 give the texts 25°C and 18°C.
			if (TextUtils.isEmpty(unit)) {
				unit = "c";
			}

			if (unit.equals("f")) {
				high_value = f_H + degree_symbol + "F";
				low_value = f_L + degree_symbol + "F";
				Log.i(TAG, "(" + f_H + degree_symbol + "~" + f_L + degree_symbol + ")");
			} else {
				high_value = c_H + degree_symbol + "C";
				low_value = c_L + degree_symbol + "C";
				Log.i(TAG, "(" + c_H + degree_symbol + "~" + c_L + degree_symbol + ")");
			}
			high_label = getResources().getString(R.string.label_temp_h);
			low_label = getResources().getString(R.string.label_temp_l);

			// set data to current and next views
			EventListView etListNext = (EventListView) mViewSwitcher.getNextView();
			EventListView etList = (EventListView) mViewSwitcher.getCurrentView();

			String cityName = null;
			// An empty cached name falls back to the localized current-location label.
			if (TextUtils.isEmpty(mCalWeatherData.name)) {
				Resources res = getResources();
				cityName = res.getString(R.string.label_current_location);
			} else {
				cityName = mCalWeatherData.name;
			}

			setWeatherData(etListNext, cityName, conditionText, d, high_label, high_value,
					low_label, low_value);
			setWeatherData(etList, cityName, conditionText, d, high_label, high_value, low_label,
					low_value);
			mStateRes.clear();
			}

		} else {
			// A false flag clears only the hidden child; clearing both lists is done through
			// MSG_UI_CLEAR_EWATHER.
			EventListView etListNext = (EventListView) mViewSwitcher.getNextView();
			cleanWeatherData(etListNext);
		}

	}

	/**
	 * Reserves a 90 dp bottom border for the panel before filling it; for example, density 1.5
	 * gives 135 pixels. A null view is skipped.
	 */
	private void setWeatherData(EventListView view, String cityName, String conditionText,
			Drawable d, String high_label, String high_value, String low_label, String low_value) {
		if (null != view) {
			float weatherHeight = 90.0f * mScale;
			view.setBottomBorderHeight((int) weatherHeight);
			view.enableWeather(true);
			view.invalidate();
			view.requestLayout();
			view.requestFocus();
			view.setWeatherData(cityName, conditionText, d, high_label, high_value, low_label,
					low_value);
		}
	}

	/**
	 * Shrinks the bottom border back to 10 pixels and hides the panel; a null view is only logged.
	 */
	private void cleanWeatherData(final EventListView view) {
		if (view == null) {
			Log.w(TAG, "cleanWeatherData EventListView is null");
		} else {
			view.setBottomBorderHeight(10);
			view.enableWeather(false);
			view.invalidate();
			view.requestLayout();
			view.requestFocus();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		// Saves the selected row's begin time, or the shown day when no event row applies;
		// onCreate restores it.
		out.putLong(BUNDLE_KEY_RESTORE_TIME, getSelectedTime());
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Together with mDirtyPausedNow this stops observer requeries until onResume.
		mDirtyNeedRequery = false; // Do not check on change if app ui is paused
		// for scenario: Back from another app and Resume
		mDirtyPausedNow = true;

		// The flag is cleared before unregistering, so a failed unregister is not retried.
		if (isReceiverRegistered) {
			isReceiverRegistered = false;
			try {
				unregisterReceiver(mIntentReceiver);
				Log.i(TAG, "Unregister receiver");
			} catch (Exception e) {
				Log.w(TAG, "Unable to unregister receiver");
			}
		} else {
			Log.i(TAG, "No receiver register.");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background thread is told to quit through its own queue, so messages queued before
		// it are handled first.
		mContentResolver.unregisterContentObserver(mObserver);
		if (null != mBackgroundHandler) {
			mBackgroundHandler.sendEmptyMessage(MSG_EXIST);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuHelper.onPrepareOptionsMenu(this, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuHelper.onCreateOptionsMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (MenuHelper.onOptionsItemSelected(this, item, this)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back finishes the activity at once and is reported as handled; other keys go to super.
		case KeyEvent.KEYCODE_BACK: {
			finish();
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Zeroes the date fields so the next renewCursor finds no match with mCurrentTime and queries
	 * again.
	 */
	private void clearLastQueryTime() {
		mLastQueryTime.year = 0;
		mLastQueryTime.month = 0;
		mLastQueryTime.monthDay = 0;
		mLastQueryTime.hour = 0;
		mLastQueryTime.minute = 0;
	}

	/*
	 * Queries the events of the current day unless that day was the last one
	 * queried. Runs on the UI thread; the query itself is posted to the
	 * background handler when available.
	 */
	private void renewCursor() {

		// Both strings are used only in log output.
		String strLast = String.format("%d/%d/%d %d:%d", mLastQueryTime.year, mLastQueryTime.month,
				mLastQueryTime.monthDay, mLastQueryTime.hour, mLastQueryTime.minute);
		String strCurr = String.format("%d/%d/%d %d:%d", mCurrentTime.year, mCurrentTime.month,
				mCurrentTime.monthDay, mCurrentTime.hour, mCurrentTime.minute);

		// Only the calendar date is compared; hour and minute are stored but do not affect the
		// skip.
		if ((mLastQueryTime.month == mCurrentTime.month)
				&& (mLastQueryTime.year == mCurrentTime.year)
				&& (mLastQueryTime.monthDay == mCurrentTime.monthDay)) {
			Log.v(TAG, "Avoid query time to close, so SKIP it. Last:" + strLast + " Curr:" + strCurr);
		} else {
			// Midnight of the shown day, normalized ignoring DST, gives the Julian day, which is
			// appended as the last path segment of the instances URI.
			Time time = new Time();
			time.year = mCurrentTime.year;
			time.month = mCurrentTime.month;
			time.monthDay = mCurrentTime.monthDay;
			time.hour = 0;
			time.minute = 0;
			time.second = 0;
			int julian_day = Time.getJulianDay(time.normalize(true), time.gmtoff);
			Log.i(TAG, String.format("  ==> %d/%d/%d julian_day:%d Last:%s Curr:%s", time.year,
					(time.month + 1), (time.monthDay), julian_day, strLast, strCurr));
			String currJullianDay = String.valueOf(julian_day);
			Uri uri = Uri.withAppendedPath(Calendar.Instances.CONTENT_BY_JULIANDAY_URI, currJullianDay);

			// Limits the rows to instances from calendars whose selected column is 1.
			String selection = "selected=1";

			// cancel the previous query
			if (mBackgroundHandler != null) {
				Message msg = mBackgroundHandler.obtainMessage(MSG_STOP, mQueryToken, 0);
				mBackgroundHandler.sendMessage(msg);
			} else {
				mQueryHandler.cancelOperation(mQueryToken);
			}

			mLastQueryTime.month = mCurrentTime.month;
			mLastQueryTime.year = mCurrentTime.year;
			mLastQueryTime.monthDay = mCurrentTime.monthDay;
			mLastQueryTime.hour = mCurrentTime.hour;
			mLastQueryTime.minute = mCurrentTime.minute;
			// The cancel above used the old token; the new query gets the incremented one.
			mQueryToken++;
			// Rows are sorted by start day, then begin time, then title, on both paths.
			if (mBackgroundHandler != null) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_BUNDLE_URI, uri.toString());
				bundle.putString(KEY_BUNDLE_SELECTION, selection);
				Message msg = mBackgroundHandler.obtainMessage(MSG_LOAD_EVENTS, mQueryToken, 0,
						bundle);
				mBackgroundHandler.sendMessage(msg);
			} else {
				mQueryHandler.startQuery(mQueryToken, null, uri, EventListView.PROJECTION,
						selection, null, "startDay ASC, begin ASC, title ASC");
			}
		}
	}

	private void debug(String msg) {
		// CALDEBUG is a compile-time true, so every call logs at debug level.
		if (CALDEBUG) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Selects the row nearest mCurrentTime in the visible list; nothing happens while that list
	 * has no cursor.
	 */
	private void selectTime() {
		EventListView etList = (EventListView) mViewSwitcher.getCurrentView();
		if (etList.getCursor() != null) {
			int position = etList.getDayAdapter().findDayPositionNearestTime(mCurrentTime);
			etList.setSelection(position);
		}
	}

	/**
	 * Each child hides its day info, fills the switcher, keeps a reference to this activity, and
	 * gets an opaque white background when theming is off.
	 */
	public View makeView() {
		EventListView etList = new EventListView(this);
		etList.setShowDayInfo(false);
		etList.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		etList.setActivity(this);
		if (!Utils.isEnableTheme()) {
			etList.setBackgroundColor(0xFFFFFFFF);
		}

		return etList;
	}

	public void goToToday() {
		Time now = new Time();
		now.set(System.currentTimeMillis());
		goTo(now, false);
	}

	public void goTo(Time time, boolean animate, Time focusOn) {

	}

	public void goTo(Time time, boolean animate) {
		// Same date: mCurrentTime takes the caller's object and only the selection moves, with no
		// requery and no animation. A different date installs the animations, asks for weather and
		// requeries; the switcher flips later in onQueryComplete.
		if ((mCurrentTime.year == time.year) && (mCurrentTime.month == time.month)
				&& (mCurrentTime.monthDay == time.monthDay)) {
			// mCurrentTime now refers to the caller's Time object, so later changes to it by
			// either side are shared.
			mCurrentTime = time;
			selectTime();
		} else {
			// before() compares full times, so a later time slides forward and an earlier or equal
			// one slides backward.
			if (mCurrentTime.before(time)) {
				mViewSwitcher.setInAnimation(mInAnimationForward);
				mViewSwitcher.setOutAnimation(mOutAnimationForward);
			} else {
				mViewSwitcher.setInAnimation(mInAnimationBackward);
				mViewSwitcher.setOutAnimation(mOutAnimationBackward);
			}
			mCurrentTime = time;
			// An empty city code is sent as a message with no object, which the weather branch
			// handles as the current location or as no data.
			if (mUsingCurrentLocation || TextUtils.isEmpty(mCityCode)) {
				mBackgroundHandler.sendEmptyMessage(MSG_WEATHER_GET_WEATHER_INFO);
			} else {
				Message msg = mBackgroundHandler.obtainMessage(MSG_WEATHER_GET_WEATHER_INFO,
						mCityCode);
				mBackgroundHandler.sendMessage(msg);
			}

			renewCursor();
			EventListView etList = ((EventListView) mViewSwitcher.getCurrentView());
			// Stops the list's ancestors from taking over the rest of this touch gesture.
			etList.requestDisallowInterceptTouchEvent(true);
		}
	}

	public long getSelectedTime() {
		Time beginTime = null;
		EventListView etList = (EventListView) mViewSwitcher.getCurrentView();
		// A count of 1 means the list holds only the header row.
		if (etList.getCount() == 1) {
			Log.w(TAG, "only add new event in list view");
			beginTime = mCurrentTime;
		} else {
			int position = etList.getSelectedItemPosition();
			// The selected row is mapped to a cursor position. If that position is inside the
			// cursor, mCurrentTime is set from column 7 of the cursor, and the result is returned
			// in milliseconds.
			position = etList.getDayAdapter().getCursorPosition(position);

			Cursor cursor = etList.getCursor();
			if ((position >= 0) && (position < cursor.getCount())) {
				cursor.moveToPosition(position);
				mCurrentTime.set(cursor.getLong(7));
			}
			beginTime = mCurrentTime;
		}

		return beginTime.toMillis(false);
	}

	public boolean getAllDay() {
		return false;
	}

	/**
	 * Extract city code function
	 * 
	 * @return the city code, or an empty string when current location is used
	 */

	private String getCityCode() {
		String cityCode = ViewsPreferenceActivity.getCityCode(this);
		final String TAG = "DayEventListActivity";
		Log.d(TAG, "getCityCode cityCode: " + cityCode);
		// cityCode format: "cityIndex:cityCode"
		int selectedIndex = 0;
		if (!TextUtils.isEmpty(cityCode)) {
			int nSpecIndex = cityCode.indexOf(":");
			String strIdx = cityCode.substring(0, nSpecIndex);
			cityCode = cityCode.substring(nSpecIndex + 1);

			try {
				selectedIndex = Integer.parseInt(strIdx);
			} catch (Exception e) {
				// if split city values have problem, still use current
				// location.
				Log.w(TAG, "can't get user selected city index");
				selectedIndex = 0;
			}
		} else {
			cityCode = "";
		}
		Log.d(TAG, "getCityCode selectedIndex: " + selectedIndex);
		// Index 0, including an empty or unparsable value, tries the current location first.
		if (0 == selectedIndex) {
			// selected index = 0 means use current location
			WSPData tempWSPdata = WSPUtility.request(this,
					WSPUtility.generateWSPReqestForCurrentLocation());
			if ((null == tempWSPdata) && TextUtils.isEmpty(cityCode)) {
				// try to use the first manual city in WeatherUtility if using
				// current location failed and cityCode is empty
				final String[] pkgname = { LOCATION_SERVICE_PACKAGE_NAME, WEATHER_APP_PACKAGE_NAME };
				WeatherLocation[] weather_locs = WeatherUtility.loadMultiAppLocations(
						getContentResolver(), pkgname);
				Log.d(TAG, "WeatherLocation length : " + weather_locs.length);
				if (weather_locs.length > 0) {
					mCityName = weather_locs[0].getName();
					cityCode = weather_locs[0].getCode();
					mUsingCurrentLocation = false;
					mIsCleanBoot = true;
					Log.i(TAG, "Clean boot, use the first city in WeatherUtility.");
				} else {
					mCityName = "";
					cityCode = "";
					Log.i(TAG, "Clean boot & can't get citycode from " + "WeatherUtility.");
				}

			} else if (null == tempWSPdata) {
				mUsingCurrentLocation = false;
				mIsCleanBoot = false;
			} else {
				mUsingCurrentLocation = true;
				mIsCleanBoot = false;
				cityCode = "";
			}

		} else {
			mUsingCurrentLocation = false;
			mIsCleanBoot = false;
		}

		return cityCode;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Packs the flag into an MSG_UI_UPDATE_WEATHER message so setWeatherLayout runs on the UI
	 * thread.
	 */
	void handleWeatherMessage(boolean show) {
		Message msg = mHandler.obtainMessage(MSG_UI_UPDATE_WEATHER, show);
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs on mBackgroundThread. It starts and cancels event queries, quits the thread, fetches
	 * weather, and resolves the city code. Results go to the UI thread through mQueryHandler and
	 * mHandler.
	 */
	private class LoadEventsWeatherHandler extends Handler {
		public LoadEventsWeatherHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOAD_EVENTS) {
				int token = msg.arg1;
				Bundle bundle = (Bundle) msg.obj;
				String strUri = bundle.getString(KEY_BUNDLE_URI);
				String strSelection = bundle.getString(KEY_BUNDLE_SELECTION);

				// The query runs on the AsyncQueryHandler worker, and its result is delivered to
				// mQueryHandler's UI-thread looper.
				Uri uri = Uri.parse(strUri);
				mQueryHandler.startQuery(token, null, uri, EventListView.PROJECTION, strSelection,
						null, "startDay ASC, begin ASC, title ASC");

			} else if (msg.what == MSG_STOP) {
				int token = msg.arg1;
				// Drops only queries the worker has not started yet; a query already running still
				// completes.
				mQueryHandler.cancelOperation(token);
			} else if (msg.what == MSG_EXIST) {
				try {
					if (mBackgroundThread.isAlive()) {
						mBackgroundThread.quit();
						Log.v(TAG, "[mBackgroundThread quit]");
					}
				} catch (Exception ex) {
					Log.e(TAG, "mBackgroundThread stop fail");
				}

			} else if (msg.what == MSG_WEATHER_GET_WEATHER_INFO) {
				// A message sent with sendEmptyMessage has no object, so cityCode is null here;
				// only the current-location mode can continue without one.
				String cityCode = (String) msg.obj;
				if (TextUtils.isEmpty(cityCode) && !mUsingCurrentLocation) {
					handleWeatherMessage(false);
					Log.w(TAG, "cityCode is null");
					return;
				} else {
					try {
						if (mUsingCurrentLocation) {
							mWspData = WSPUtility.request(DayEventListActivity.this,
									WSPUtility.generateWSPReqestForCurrentLocation());
							mCityName = (null == mWspData) ? "" : mWspData.getCurLocName();
							// set label current location
							if (TextUtils.isEmpty(mCityName)) {
								Resources res = getResources();
								mCityName = res.getString(R.string.label_current_location);
							} else {
								// A found name gets mCurrentLabel appended, so "Name" becomes
								// "Name" plus the localized current label.
								mCityName += mCurrentLabel;
							}
						} else {
							mWspData = WSPUtility.request(DayEventListActivity.this,
									WSPUtility.generateWSPRequestForLocCode(cityCode));
							// After a clean-boot fallback, the name set by getCityCode is kept;
							// otherwise the name comes from preferences.
							if (!mIsCleanBoot) {
								mCityName = ViewsPreferenceActivity
										.getCityName(DayEventListActivity.this);
							}
						}
						// A missing result or one without weather data hides the panel through
						// handleWeatherMessage(false).
						if (null == mWspData) {
							handleWeatherMessage(false);
							Log.w(TAG, "mWspData is null");
							return;
						} else if (!mWspData.hasWeatherData()) {
							handleWeatherMessage(false);
							Log.w(TAG, "mWspData is no weather data");
							return;
						}
					} catch (Exception e) {
						// mWspData is null, show no data
						Log.w(TAG, "Crash on WSPUtility", e);
						mWspData = null;
						handleWeatherMessage(false);
						return;
					}

					Log.i(TAG, "mUsingCurrentLocation : " + String.valueOf(mUsingCurrentLocation)
							+ " mIsCleanBoot : " + String.valueOf(mIsCleanBoot));
					Log.i(TAG, "mCityName : " + mCityName + " cityCode : " + cityCode);

					boolean bCheckDateRange;
					// The whole cache is replaced under the lock, and the date check against the
					// last queried day is done inside the same lock, so setWeatherLayout does not
					// read a half-filled set.
					synchronized (mCalWeatherData) {
					mCalWeatherData.cleanData();
					mCalWeatherData.name = mCityName;
					mCalWeatherData.currentCondition = mWspData.getCurConditionId();
					// Both the condition and the icon fields take the same condition id.
					mCalWeatherData.currentIcon = mWspData.getCurConditionId();
					mCalWeatherData.currentTempC = String.valueOf(mWspData.getCurTempC());
					mCalWeatherData.currentTempF = String.valueOf(mWspData.getCurTempF());
					mCalWeatherData.forecastCondition = mWspData.getFstConditionId();
					mCalWeatherData.forecastIcon = mWspData.getFstConditionId();
					mCalWeatherData.forecastDate = mWspData.getFstDate();
					mCalWeatherData.forecastHighTempC = mWspData.getFstHighTempC();
					mCalWeatherData.forecastHighTempF = mWspData.getFstHighTempF();
					mCalWeatherData.forecastLowTempC = mWspData.getFstLowTempC();
					mCalWeatherData.forecastLowTempF = mWspData.getFstLowTempF();
					mCalWeatherData.forecastName = mWspData.getFstName();
					// The forecast count equals the number of forecast dates returned.
					mCalWeatherData.totalForecast = mWspData.getFstDate().size();

					// send message to ui thread, let ui thread to update weather
					// layout
					bCheckDateRange = mCalWeatherData.checkDateRange(mLastQueryTime
							.toMillis(false));
					}
					// The panel is shown only when weather is enabled and the cached forecast
					// covers the last queried day.
					handleWeatherMessage(showWeather && bCheckDateRange);
				}

			} else if (msg.what == MSG_WEATHER_REQUEST_CITY_CODE_FOR_SHOW_WEATHER) {
				// 1. request city code from weather app 2. check if show
				// weather or not 3. request weather info 4. register receiver
				mCityCode = getCityCode();
				Log.d(TAG, "mUsingCurrentLocation: " + mUsingCurrentLocation + " cityCode: "
						+ mCityCode);

				if (isShowWeather()) {
					if (mUsingCurrentLocation || TextUtils.isEmpty(mCityCode)) {
						mBackgroundHandler.sendEmptyMessage(MSG_WEATHER_GET_WEATHER_INFO);
					} else {
						Message msgCityCode = mBackgroundHandler.obtainMessage(
								MSG_WEATHER_GET_WEATHER_INFO, mCityCode);
						mBackgroundHandler.sendMessage(msgCityCode);
					}
				}

				Log.i(TAG, "ready to register receiver");
				// Receiver registration is requested even when weather is off, because time and
				// calendar broadcasts are always needed; mHandler skips it if the activity has
				// paused.
				Message msgInitReceiver = mHandler.obtainMessage(MSG_WEATHER_REGISTER_RECEIVER);
				mHandler.sendMessage(msgInitReceiver);
			} else {
				Log.w(TAG, "Can't handle message [" + msg.what + "]");
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		// Delegates search to Utils.onSearchRequestedLocked and returns its result.
		return Utils.onSearchRequestedLocked(this);
	}
}
