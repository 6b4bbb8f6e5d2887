/*
 * Fragment that hosts the search result list and keeps the time it should show. onCreate takes the
 * start time from saved state, then from the beginTime argument, then from the clock. onCreateView
 * wires a SearchAgendaListView to this fragment. onResume moves the list to that time and
 * registers for provider-change broadcasts, which onPause unregisters. Navigator calls move the
 * list and record the new time, and setQueryString switches the fragment into search mode.
 */
package com.htc.calendar.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.Navigator;
import com.htc.calendar.R;
import com.htc.calendar.Utils;
import com.htc.lib1.cc.widget.HtcEmptyView;

public class SearchAgendaFragment extends Fragment implements Navigator {

	/**
	 * Saved-state key from which onCreate reads a start time in UTC millis.
	 */
	protected static final String BUNDLE_KEY_RESTORE_TIME = "key_restore_time";
	private static boolean DEBUG = false;
	Time time;
	SearchAgendaListView listView;
	boolean resumed = false;
	boolean wasPaused = false;
	Context appContext = null;
	private String queryString = "";
	private boolean searchMode = false;
	/**
	 * Passed to Utils.getTimeZone as a listener, and also run directly on every resume.
	 */
	private Runnable resumeRunnable = new TimeZoneRefreshTask(this);
	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
	 * fragment is resumed.
	 */
	private BroadcastReceiver providerReceiver = new ProviderChangeReceiver(this);
	private BroadcastReceiver destroyReceiver = new DestroyReceiver(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getActivity().getApplicationContext();
		time = new Time(Utils.getTimeZone(appContext, resumeRunnable));
		long startUtcMillis = 0L;
		Bundle bundle = getArguments();
		if( savedInstanceState != null)
		{
			startUtcMillis = savedInstanceState.getLong(BUNDLE_KEY_RESTORE_TIME);
			if( DEBUG)
			{
				Log.v("SearchAgendaFragment", "Restore value from icicle: " + startUtcMillis);
			}
		}
		// 0 means "not set" at each step. Example: with no saved state and no beginTime argument,
		// both reads give 0 and the current time is used.
		if( startUtcMillis == 0)
		{
			if( bundle != null)
			{
				startUtcMillis = bundle.getLong("beginTime", 0L);
			}
			if( DEBUG)
			{
				Time time = new Time();
				time.set(startUtcMillis);
				Log.v("SearchAgendaFragment", "Restore value from intent: " + time.toString());
			}
		}
		if( startUtcMillis == 0)
		{
			if( DEBUG)
			{
				Log.v("SearchAgendaFragment", "Restored from current time");
			}
			startUtcMillis = System.currentTimeMillis();
		}
		startUtcMillis = HtcUtils.getCorrectMillis(startUtcMillis);
		time.set(startUtcMillis);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout parameters are not applied. The
		// agenda layout gets MATCH_PARENT in code.
		View view = inflater.inflate(R.layout.search_agenda_fragment, null);

		LinearLayout agendaLayout = (LinearLayout) view.findViewById(R.id.agenda_search_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		agendaLayout.setLayoutParams(params);

		listView = (SearchAgendaListView) view.findViewById(R.id.agenda_events_list);
		if( listView != null)
		{
			// Creates the list's controller. Without it, goTo and the selection getters on the
			// list do nothing or fall back to defaults.
			listView.initWindowAdapter(this);
			HtcEmptyView mEmptyView = (HtcEmptyView) view.findViewById(R.id.empty_view);
			listView.setEmptyView(mEmptyView);
			SearchDividerController mDividerController = new SearchDividerController(this);
			listView.setDividerController(mDividerController);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if( listView != null)
		{
			// On the first resume, or while in search mode, the list jumps to time. After an
			// ordinary pause and resume it keeps its position.
			if( !wasPaused || searchMode)
			{
				listView.goTo(time, true);
			}
			listView.onResume();
		}
		resumed = true;
		if( wasPaused)
		{
			wasPaused = false;
		}
		resumeRunnable.run();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PROVIDER_CHANGED);
		// Provider-change broadcasts carry a content URI, so the filter needs this scheme to match
		// them.
		filter.addDataScheme("content");
		getActivity().registerReceiver(providerReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		if( listView != null)
		{

			listView.onPause();
		}
		resumed = false;
		wasPaused = true;
		if( providerReceiver != null)
		{
			// unregisterReceiver throws if the receiver is not registered. The exception is logged
			// rather than allowed to crash the pause.
			try
			{
				if( getActivity() != null)
				{
					getActivity().unregisterReceiver(providerReceiver);

				}
			} catch (Exception e)
			{

				Log.w("SearchAgendaFragment", "mIntentReceiver not registered");
			}

		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if( destroyReceiver != null)
		{
			try
			{
				getActivity().unregisterReceiver(destroyReceiver);
			} catch (Exception e)
			{

				Log.w("SearchAgendaFragment", "mIntentReceiver not registered");
			}
		}
	}

	@Override
	public void goTo(Time goToTime, boolean ignoreTime, Time time2) {

	}

	/**
	 * forceGoToTime is ignored, and the list always gets true for ignoreTime. time changes only
	 * when a list exists.
	 */
	@Override
	public void goTo(Time goToTime, boolean forceGoToTime) {

		if( listView != null)
		{
			listView.goTo(goToTime, true);
			time = goToTime;
		}
	}

	/**
	 * Example: a current time of 14:37:52 becomes 14:00:00 in the configured zone, and normalize
	 * recomputes the remaining fields. The list is moved with ignoreTime false.
	 */
	@Override
	public void goToToday() {
		Time goTotime = new Time(Utils.getTimeZone(appContext, resumeRunnable));
		long timeMi = System.currentTimeMillis();
		goTotime.set(timeMi);
		goTotime.minute = 0;
		goTotime.second = 0;
		goTotime.normalize(false);
		time = goTotime;
		if( listView != null)
		{
			listView.goTo(goTotime, false);
		}
	}

	@Override
	public boolean getAllDay() {
		return false;
	}

	/**
	 * Uses the list's selected event start. It falls back to the fragment's own time when there is
	 * no list or the list reports 0.
	 */
	@Override
	public long getSelectedTime() {
		long selectedTime = 0;
		if( listView != null)
		{
			selectedTime = listView.getSelectedTime();
		}
		if( DEBUG)
		{
			Log.i("SearchAgendaFragment", "selectedTime: " + selectedTime);
			Utils.debugLongTime("SearchAgendaFragment", "getSelectedTime", selectedTime);
		}
		if( selectedTime == 0)
		{
			selectedTime = time.toMillis(false);
		}

		return selectedTime;
	}

	public static SearchAgendaFragment newInstance() {
		return new SearchAgendaFragment();

	}

	/**
	 * Setting a query also turns on search mode, so the next resume moves the list to time.
	 */
	public void setQueryString(String query) {
		this.searchMode = true;
		this.queryString = query;
	}

	public String getSearchQueryString() {
		return this.queryString;
	}

	public boolean getSearchMode() {
		return this.searchMode;
	}

	public void setSearchMode(boolean isInSearchMode) {
		this.searchMode = isInSearchMode;
	}



}
