package com.htc.lib1.masthead.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.htc.lib1.masthead.R;

/**
 * The masthead: a clock with AM/PM, the date and the current weather of the device's location.
 * It starts keeping time and weather when attached to a window and stops when detached; stop()
 * ends it for good.
 */
public class Masthead extends FrameLayout
{
	public static final String TAG = Masthead.class.getSimpleName();

	/**
	 * Taps on the masthead's parts.
	 */
	public interface ClickListener
	{
		void onClickClock();

		void onClickWeather();

		void onClickHomeWeather();

		void onClickSettings();
	}

	Context appContext;
	WidgetLayout mainWidget;
	WidgetLayout mirrorWidget;
	WidgetLayout homeWidget;
	WeatherLocationInfo homeLocation = new WeatherLocationInfo();
	String homeCountryInfo;
	/**
	 * The home city as it was before the latest home change.
	 */
	WeatherLocationInfo homeChangeArgs;
	/**
	 * Time (0), time of day (1), date (2) and weather (3) updates that came while detached.
	 */
	final Runnable[] pendingActions = new Runnable[4];
	/**
	 * Elapsed realtime before which updates wait; 0 lets them run at once.
	 */
	long uiUpdateDelayUntil = 0;
	LoadDataTask loadDataTask;

	private final boolean mIsDualClock = false;
	private final ClockStyle mClockStyle = ClockStyle.Tradition;
	private DisplayMode mDisplayMode = DisplayMode.Normal;
	private String mDisplayModeName = DisplayMode.Normal.name();
	private final WeatherTimeListener mTimeListener = new WeatherTimeListener(this);
	private WeatherTimeKeeper mKeeper;
	private HandlerThread mWorkThread;
	private MastheadHandler mHandler;
	private boolean mStopped = false;

	public Masthead(Context context)
	{
		this(context, null);
	}

	public Masthead(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		int layoutId = R.layout.specific_theme0_weather_clock_4x1;
		View root = LayoutInflater.from(context).inflate(layoutId, this, false);
		addView(root);
		mainWidget = new WidgetLayout(context, root, false, layoutId);
		mainWidget.bind(mClockStyle, mDisplayMode, false, false, mIsDualClock, false, false, false);
	}

	/**
	 * Shown over a reminder on the lock screen: the masthead only shows, its parts take no taps.
	 */
	public void applyReminderViewSetting()
	{
		mainWidget.setClickEnabled(false);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (mStopped)
		{
			return;
		}
		// Updates that came while detached are shown now.
		for (int i = 0; i < pendingActions.length; i++)
		{
			if (pendingActions[i] != null)
			{
				post(pendingActions[i]);
				pendingActions[i] = null;
			}
		}
		new StartWorkTask(this).run();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		new StopWorkTask(this).run();
		super.onDetachedFromWindow();
	}

	/**
	 * Runs when the home city and country are loaded: starts the time and weather keeper.
	 */
	void start()
	{
		if (mStopped || appContext == null)
		{
			return;
		}
		if (mWorkThread == null)
		{
			mWorkThread = new HandlerThread(TAG);
			mWorkThread.start();
			mHandler = new MastheadHandler(this, mWorkThread.getLooper());
		}
		homeChangeArgs = homeLocation;
		if (mKeeper == null)
		{
			mKeeper = new WeatherTimeKeeper(appContext, mTimeListener, mIsDualClock);
		}
		mKeeper.start();
		new UpdateDisplayTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		scheduleMessage(3001, 0);
		if (mIsDualClock)
		{
			scheduleMessage(4001, 0);
		}
	}

	/**
	 * Stops keeping time and weather for good, e.g. when the lock screen goes.
	 */
	public void stop()
	{
		mStopped = true;
		new StopWorkTask(this).run();
		if (mWorkThread != null)
		{
			mHandler.removeCallbacksAndMessages(null);
			mWorkThread.quit();
			mWorkThread = null;
			mHandler = null;
		}
	}

	void stopWeatherTimeKeeper()
	{
		if (mKeeper != null)
		{
			mKeeper.stop();
		}
	}

	void scheduleMessage(int what, long delayMillis)
	{
		MastheadHandler handler = mHandler;
		if (handler != null)
		{
			handler.removeMessages(what);
			handler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}

	/**
	 * The home city changed: its country code and weather are read again.
	 */
	void handleHomeChanged(WeatherLocationInfo previousHome)
	{
		DebugLog.logDebugFormat(TAG, "home changed from %s", previousHome != null ? previousHome.mCode : null);
		homeChangeArgs = homeLocation;
		scheduleMessage(4001, 0);
		if (mKeeper != null)
		{
			mKeeper.loadWeather(true);
		}
	}

	void setWeatherDisplay(WeatherTimeKeeper.WeatherInfo[] weatherInfo)
	{
		if (weatherInfo[0] != null)
		{
			mainWidget.setWeather(weatherInfo[0], !mDisplayMode.isPowersaving());
			if (mirrorWidget != null)
			{
				mirrorWidget.setWeather(weatherInfo[0], !mDisplayMode.isPowersaving());
			}
		}
		if (homeWidget != null && weatherInfo.length > 1 && weatherInfo[1] != null)
		{
			homeWidget.setWeather(weatherInfo[1], !mDisplayMode.isPowersaving());
		}
		post(new RequestLayoutTask(this));
	}

	/**
	 * Holidays show where the layout has a place for them.
	 */
	boolean isHolidaySupported()
	{
		return findViewById(R.id.holiday_name) != null;
	}

	boolean isHolidayEnabled()
	{
		return !mDisplayMode.isPowersaving();
	}

	/**
	 * Off the UI thread: the display mode follows the battery saver.
	 */
	void refreshSettings()
	{
		PowerManager pm = appContext != null ? (PowerManager) appContext.getSystemService(Context.POWER_SERVICE) : null;
		boolean powerSaving = pm != null && pm.isPowerSaveMode();
		mDisplayModeName = (powerSaving ? DisplayMode.Powersaving : DisplayMode.Normal).name();
	}

	DisplayMode getDisplayModeFromString(Context context)
	{
		try
		{
			return DisplayMode.valueOf(mDisplayModeName);
		}
		catch (IllegalArgumentException e)
		{
			return DisplayMode.Normal;
		}
	}

	/**
	 * Power saving hides the weather and keeps the clock.
	 */
	void applyDisplayMode(Context context, DisplayMode mode)
	{
		if (mode == mDisplayMode)
		{
			return;
		}
		mDisplayMode = mode;
		mainWidget.setContentVisible(!mode.isPowersaving());
		if (mode.isPowersaving())
		{
			mainWidget.setClockDisplay(true);
		}
	}

	static void setText(TextView view, String text)
	{
		view.setText(text);
	}
}
