package com.htc.lib1.masthead.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.htc.lib1.masthead.R;
import com.htc.lib1.weather.resource.WeatherIcon;
import com.htc.lib1.weather.resource.WeatherText;
import com.htc.lib2.weather.WeatherLocation;
import com.htc.lib2.weather.WeatherRequest;
import com.htc.lib2.weather.WeatherUtility;

import java.util.Calendar;

/**
 * Keeps the masthead's time, date and weather: it tells its listener the time every minute and
 * on time, zone and format changes, and the weather of the current location (and of the home city
 * for a dual clock) whenever the weather provider has new results. Weather is read on a worker
 * thread; time changes and results are told on the thread that created the keeper.
 */
class WeatherTimeKeeper
{
	static final String TAG = WeatherTimeKeeper.class.getSimpleName();

	static final String APP_CURRENT_LOCATION = "com.htc.htclocationservice";
	static final String APP_HOME = "com.htc.android.worldclock.home";

	interface WeatherTimeChangedListener
	{
		/**
		 * timeText[0] is the local time as "h:mm" or "HH:mm", timeText[1] the home time or null.
		 */
		void onTimeChanged(CharSequence[] timeText, boolean animate);

		void onTimeRefreshed();

		/**
		 * timeOfDay[0] local, timeOfDay[1] home: 0 AM, 1 PM, -1 for a 24-hour clock or no clock.
		 */
		void onTimeOfDayChanged(int[] timeOfDay, boolean animate);

		void onHomeChanged();

		void onDateChanged(CharSequence[] dateText, CharSequence[] holidayText);

		/**
		 * weatherInfo[0] is the current location's weather, weatherInfo[1] the home city's.
		 */
		void onWeatherChanged(WeatherInfo[] weatherInfo);
	}

	/**
	 * One city's current weather as the masthead shows it. mId 0 means there is no weather, and
	 * mText then tells why.
	 */
	static class WeatherInfo
	{
		Drawable mIcon;
		int mId;
		CharSequence mText;
		CharSequence mText2;
		CharSequence mText3;
		String mWeatherWebLink;
		CharSequence mCity;
		CharSequence mTemperature;
		CharSequence mTempSymbol;
		boolean mIsLocationEnabled;
		boolean mIsAutoSync;
	}

	final Context mContext;
	final BroadcastReceiver mReceiver = new WeatherSyncReceiver(this);
	boolean mIsQuerying = false;
	boolean mQueryPending = false;

	private final WeatherTimeChangedListener mListener;
	private final WeatherMessageHandler mUiHandler;
	private final boolean mIsDualClock;
	private HandlerThread mThread;
	private WeatherTimeKeeperHandler mWorker;
	private WeatherSettingsObserver mSettingsObserver;
	private ContentObserver mHomeObserver;
	private BroadcastReceiver mTimeReceiver;
	private volatile String mUnit = "c";
	private boolean m24Hour;
	private volatile WeatherInfo[] mWeatherInfo = new WeatherInfo[2];

	WeatherTimeKeeper(Context context, WeatherTimeChangedListener listener, boolean isDualClock)
	{
		mContext = context;
		mListener = listener;
		mIsDualClock = isDualClock;
		mUiHandler = new WeatherMessageHandler(this);
	}

	/**
	 * Tells the time and date at once, then each minute, and reads the weather.
	 */
	void start()
	{
		if (mThread != null)
		{
			return;
		}
		reloadSettings(true);
		mThread = new HandlerThread(TAG);
		mThread.start();
		mWorker = new WeatherTimeKeeperHandler(this, mThread.getLooper());

		mTimeReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				reloadSettings(false);
				refresh(true, false);
				scheduleUpdate();
			}
		};
		IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
		timeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		mContext.registerReceiver(mTimeReceiver, timeFilter);

		ContentResolver resolver = mContext.getContentResolver();
		mSettingsObserver = new WeatherSettingsObserver(this);
		resolver.registerContentObserver(Settings.System.getUriFor(WeatherUtility.KEY_TEMPERATURE_UNIT), false, mSettingsObserver);
		resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.TIME_12_24), false, mSettingsObserver);
		mHomeObserver = new ContentObserver(mUiHandler)
		{
			@Override
			public void onChange(boolean selfChange)
			{
				mListener.onHomeChanged();
			}
		};
		try
		{
			resolver.registerContentObserver(WeatherUtility.LOCATIONS_URI, false, mHomeObserver);
		}
		catch (SecurityException e)
		{
			DebugLog.logWarn(TAG, "no weather provider: " + e);
		}

		new IntentFilterLoadTask(this).execute();
		refresh(true, false);
		scheduleUpdate();
		mWorker.sendEmptyMessage(247);
	}

	void stop()
	{
		mUiHandler.removeCallbacksAndMessages(null);
		if (mThread == null)
		{
			return;
		}
		unregister(mContext, mTimeReceiver);
		ContentResolver resolver = mContext.getContentResolver();
		resolver.unregisterContentObserver(mSettingsObserver);
		resolver.unregisterContentObserver(mHomeObserver);
		mWorker.removeCallbacksAndMessages(null);
		mWorker.sendEmptyMessage(243);
		mWorker.post(new LooperQuitter(this, mThread.getLooper()));
		mThread = null;
		mWorker = null;
	}

	/**
	 * The weather results of the current location's request and, for a dual clock, the home
	 * city's: the provider sends each with its request as category.
	 */
	IntentFilter createIntentFilter(Context context)
	{
		IntentFilter filter = new IntentFilter("com.htc.sync.provider.weather.result");
		filter.addCategory(WeatherRequest.generateWeatherRequestForCurrentLocation().toString());
		if (mIsDualClock)
		{
			String homeCode = queryLocation(context, APP_HOME, null).mCode;
			if (!TextUtils.isEmpty(homeCode))
			{
				filter.addCategory(WeatherRequest.generateWeatherRequestForLocCode(homeCode).toString());
			}
		}
		return filter;
	}

	/**
	 * Skipped when the keeper stopped while the filter was built.
	 */
	void registerWeatherReceiver(IntentFilter filter)
	{
		if (mThread == null || filter == null)
		{
			return;
		}
		mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
	}

	static void unregister(Context context, BroadcastReceiver receiver)
	{
		try
		{
			context.unregisterReceiver(receiver);
		}
		catch (IllegalArgumentException e)
		{
			DebugLog.logDebug(TAG, "receiver not registered");
		}
	}

	/**
	 * Reads the weather again on the worker thread; a read already waiting is not asked twice
	 * unless force.
	 */
	void loadWeather(boolean force)
	{
		WeatherTimeKeeperHandler worker = mWorker;
		if (worker == null || (mQueryPending && !force))
		{
			return;
		}
		mQueryPending = true;
		worker.sendEmptyMessage(241);
	}

	/**
	 * On the worker thread: the current location's weather, and the home city's for a dual clock.
	 */
	void queryWeather()
	{
		WeatherInfo[] info = new WeatherInfo[2];
		WeatherLocationInfo current = queryLocation(mContext, APP_CURRENT_LOCATION, null);
		info[0] = readWeather(WeatherRequest.generateWeatherRequestForCurrentLocation(), current.mName);
		if (mIsDualClock)
		{
			WeatherLocationInfo home = queryLocation(mContext, APP_HOME, null);
			if (!TextUtils.isEmpty(home.mCode))
			{
				info[1] = readWeather(WeatherRequest.generateWeatherRequestForLocCode(home.mCode), home.mName);
			}
		}
		mWeatherInfo = info;
		mUiHandler.sendEmptyMessage(246);
	}

	/**
	 * On the worker thread. Reads the weather again when force or when none was read yet;
	 * withCurrent false keeps what is shown.
	 */
	void requestWeather(boolean withCurrent, boolean force)
	{
		if (withCurrent && (force || mWeatherInfo[0] == null))
		{
			mIsQuerying = true;
			queryWeather();
			mIsQuerying = false;
		}
	}

	private WeatherInfo readWeather(WeatherRequest request, String cityName)
	{
		WeatherInfo info = new WeatherInfo();
		info.mIsLocationEnabled = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE,
				Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
		info.mIsAutoSync = ContentResolver.getMasterSyncAutomatically();
		info.mText2 = mContext.getText(R.string.masthead_st_location_service_off);
		info.mText3 = mContext.getText(R.string.masthead_st_auto_sync_off);
		info.mCity = cityName;
		Bundle weather = null;
		try
		{
			weather = WeatherRequest.request(mContext, request);
		}
		catch (Exception e)
		{
			DebugLog.logWarn(TAG, "weather request failed: " + e);
		}
		Bundle current = weather != null ? weather.getBundle("curWeatherData") : null;
		if (current == null)
		{
			info.mText = mContext.getText(R.string.masthead_st_weather_unavailable);
			return info;
		}
		info.mId = current.getInt("currConditionID", 0);
		info.mText = WeatherText.getConditionText(mContext, info.mId);
		info.mIcon = new WeatherIcon().getConditionIconLight(mContext, info.mId);
		String locName = current.getString("curLocName");
		if (!TextUtils.isEmpty(locName))
		{
			info.mCity = locName;
		}
		String unit = mUnit;
		info.mTemperature = current.getString("f".equals(unit) ? "currTempF" : "currTempC");
		info.mTempSymbol = unit.toUpperCase();
		return info;
	}

	void updateWeatherViews()
	{
		mListener.onWeatherChanged(mWeatherInfo);
	}

	/**
	 * Rereads the temperature unit and the 12/24-hour setting; a changed unit rereads the weather.
	 */
	void reloadSettings(boolean init)
	{
		String unit = WeatherUtility.getTemperatureUnit(mContext);
		boolean unitChanged = !unit.equals(mUnit);
		mUnit = unit;
		m24Hour = DateFormat.is24HourFormat(mContext);
		if (!init && unitChanged)
		{
			loadWeather(true);
		}
	}

	/**
	 * Tells the time and the AM/PM state, and the date when withDate.
	 */
	void refresh(boolean withDate, boolean animate)
	{
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(currentTimeMillis());
		CharSequence time = DateFormat.format(m24Hour ? "HH:mm" : "h:mm", now);
		mListener.onTimeChanged(new CharSequence[] { time, null }, animate);
		int timeOfDay = m24Hour ? -1 : now.get(Calendar.AM_PM);
		mListener.onTimeOfDayChanged(new int[] { timeOfDay, -1 }, animate);
		if (withDate)
		{
			mListener.onDateChanged(new CharSequence[] { getDate(mContext, now, mIsDualClock), null },
					new CharSequence[] { null, null });
		}
		mListener.onTimeRefreshed();
	}

	/**
	 * The next refresh at the start of the next minute.
	 */
	void scheduleUpdate()
	{
		mUiHandler.removeMessages(244);
		long now = currentTimeMillis();
		mUiHandler.sendEmptyMessageDelayed(244, 60000L - now % 60000L);
	}

	/**
	 * The wall clock time as the system keeps it.
	 */
	private static long currentTimeMillis()
	{
		Time now = new Time();
		now.setToNow();
		return now.toMillis(false);
	}

	/**
	 * The weekday and date, e.g. "Tuesday, March 5"; abbreviated for a dual clock.
	 */
	static CharSequence getDate(Context context, Calendar calendar, boolean abbreviated)
	{
		int flags = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
		if (abbreviated)
		{
			flags |= DateUtils.FORMAT_ABBREV_ALL;
		}
		return DateUtils.formatDateTime(context, calendar.getTimeInMillis(), flags);
	}

	/**
	 * The first city the app saved in the weather provider, filled into info (a new one when
	 * null); its values stay null when the app saved none.
	 */
	static WeatherLocationInfo queryLocation(Context context, String app, WeatherLocationInfo info)
	{
		if (info == null)
		{
			info = new WeatherLocationInfo();
		}
		WeatherLocation[] locations = WeatherUtility.loadLocations(context.getContentResolver(), app);
		if (locations.length > 0)
		{
			info.mName = locations[0].getName();
			info.mCode = locations[0].getCode();
			info.mCountry = locations[0].getCountry();
			info.mLatitude = locations[0].getLatitude();
			info.mLongitude = locations[0].getLongitude();
		}
		return info;
	}

	/**
	 * The country of the home city with that code; null when there is none.
	 */
	static String queryCountry(Context context, String code)
	{
		if (TextUtils.isEmpty(code))
		{
			return null;
		}
		for (WeatherLocation location : WeatherUtility.loadLocations(context.getContentResolver(), APP_HOME))
		{
			if (code.equals(location.getCode()))
			{
				return location.getCountry();
			}
		}
		return null;
	}
}
