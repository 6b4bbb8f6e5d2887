/*
 * List view for search results that hands data loading to a SearchController created in
 * initWindowAdapter. That call must come before goTo, selection lookups or deletion do anything.
 * Row positions are turned into events through the controller's getEventByPosition, giving an
 * event's start millis or a delete request through DeleteEventHelper. Click, long-click and scroll
 * handling live in listener classes that receive this view, and the controller is closed when the
 * view leaves its window.
 */
package com.htc.calendar.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.htc.calendar.DeleteEventHelper;
import com.htc.calendar.Utils;
import com.htc.calendar.widget.HtcListViewEx;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

public class SearchAgendaListView extends HtcListViewEx {
	SearchController controller;

	SearchEvent cachedEvent;

	private DeleteEventHelper deleteHelper;
	private static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
	Time firstScrollTime;
	int scrollIndex = 0;
	int visibleFirstIndex = 0;
	int startIndex, endIndex;
	int windowSize = 2;
	private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);
	Runnable timeZoneListener = null;
	long selectedStartMillis = -1L;
	long selectedEndMillis = -1L;
	long selectedEventId = -1L;
	String selectedEventTitle = null;
	public SearchAgendaListView(Context context)
	{
		super(context, null);
		mContext = context;
		setupListView();
	}

	public SearchAgendaListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		setupListView();
	}

	private void setupListView() {
		// itemClickListener and itemLongClickListener are field initializers. They run after the
		// superclass constructor and before this method, so both are already non-null here even
		// though one is declared further down.
		setOnItemClickListener(itemClickListener);

		setOnItemLongClickListener(itemLongClickListener);
		setCacheColorHint(Color.TRANSPARENT);
		setVerticalFadingEdgeEnabled(false);

		setFastScrollEnabled(false);

	}

	public void initWindowAdapter(SearchAgendaFragment fragment)
	{
		controller = new SearchController(mContext, this, fragment);

		deleteHelper = new DeleteEventHelper(fragment.getActivity(), false);
		// scrollListener is declared below but is already set by field initialization when this
		// runs.
		setOnScrollListener(scrollListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if( controller != null)
		{
			controller.close();
		}
	}

	private AdapterView.OnItemLongClickListener itemLongClickListener = new SearchItemLongClickListener(this);
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return super.dispatchPopulateAccessibilityEvent(event);
	}

	public void goTo(Time time, boolean ignoreTime)
	{
		if( controller != null)
		{
			controller.refresh(time, ignoreTime);
		}
	}

	/**
	 * Reloads around the first visible event's start time, or the current time when that is 0.
	 * controller is used without a check, so initWindowAdapter must have run.
	 */
	public void refresh(boolean forced) {
		Log.v("AgendaListView", " refresh Agenda List View ! forced " + " is:" + forced);

		long firstVisibleTime=getFirstVisibleTime();

		Log.v("AgendaListView", "  goToTime!!!!!" + firstVisibleTime);

		if( firstVisibleTime <= 0L)
		{
			firstVisibleTime=System.currentTimeMillis();
		}

		Time time = new Time(Utils.getTimeZone(mContext, timeZoneListener));
		time.set(firstVisibleTime);
		Log.v("AgendaListView", "  time is " + time);
		controller.refresh(time, forced);
	}

	public void refreshToday(boolean forced, int source) {
		if( controller != null)
		{
			long goToTime=System.currentTimeMillis();
			Log.v("AgendaListView", "  goToTime is " + goToTime);
			Time time = new Time(Utils.getTimeZone(mContext, timeZoneListener));
			time.set(goToTime);
			Log.v("AgendaListView", "  refreshToday is " + goToTime);

			controller.refresh(time, forced);
		}
	}

	/**
	 * Deletes the event at the selected position, if the controller finds one. Its start, end and
	 * id go to DeleteEventHelper.delete with -1 as the last argument.
	 */
	public void deleteSelectedEvent()
	{
		int selectItemPosition = getSelectedItemPosition();
		SearchEvent event;
		if( controller != null)
		{
			event = controller.getEventByPosition(selectItemPosition);
		}
		else
		{
			event = null;
		}

		if( event != null && deleteHelper != null)
		{
			deleteHelper.delete(event.startMillis, event.endMillis, event.eventId, -1);
		}

	}

	/**
	 * Returns the first child whose local visible rectangle has a non-negative top, or null when
	 * no child qualifies.
	 */
	public View getFirstVisibleView()
	{
		Rect firstListItemRect = new Rect();

		int childCount = this.getChildCount();
		View view;

		for( int i = 0; i < childCount; i++)
		{
			view = this.getChildAt(i);
			view.getLocalVisibleRect(firstListItemRect);

			if( firstListItemRect.top >= 0)
			{
				return view;
			}
		}
		return null;
	}

	/**
	 * Three cases: a selected event gives its start millis. A selected row with no event gives the
	 * first visible time, which may be 0. No selection or no controller gives the current time.
	 */
	public long getSelectedTime() {
		int position = this.getSelectedItemPosition();
		long time = 0;
		if( position >= 0 && controller != null)
		{
			SearchEvent event = controller.getEventByPosition(position);
			if( event != null)
			{
				if( DEBUG)
				{
					Log.d("AgendaListView", "getSelectedTime event.id: " + event.eventId);
				}
				time = event.startMillis;
			}
			else
			{
				Log.w("AgendaListView", "getSelectedTime event is null");
				time = getFirstVisibleTime();
			}
		}
		else
		{
			if( DEBUG)
			{
				Log.v("AgendaListView", "getSelectedTime position: " + position);
			}
			time = System.currentTimeMillis();
		}
		return time;
	}

	public long getFirstVisibleTime()
	{
		int firstVisiblePosition = getFirstVisiblePosition();
		long millis = 0;
		if(DEBUG) Log.v("AgendaListView", "getFirstVisiblePosition = " + firstVisiblePosition);
		// Position 0 is read as position 1, so a list scrolled to the top reports the row after
		// the first.
		if(firstVisiblePosition == 0) {
			firstVisiblePosition = firstVisiblePosition + 1;
		}

		if( firstVisiblePosition != -1 && controller != null)
		{
			SearchEvent event = controller.getEventByPosition(firstVisiblePosition);
			if( event != null)
			{
				Log.v("AgendaListView", "getFirstVisibleTime event.begin is :" + event.startMillis);
				Log.v("AgendaListView", "getFirstVisibleTime event.title is :" + event.title);

				millis = event.startMillis;
			}
		}
		// 0 means no event was found. Callers such as refresh replace it with the current time.
		return millis;
	}

	private AbsListView.OnScrollListener scrollListener = new SearchAgendaScrollListener(this);
	public void onResume() {
		if( selectionPosition < 0)
		{
			setSelection(selectionPosition);
		}
	}


	public void onPause() {
		// A zero-distance smooth scroll stops any fling in progress, so the recorded first visible
		// position is not moving.
		smoothScrollBy(0, 0);

		visibleFirstIndex = getFirstVisiblePosition();
		Log.v("AgendaDataController", "onPause mVisibleFirstIndex is :" + visibleFirstIndex);

		if( controller != null)
		{
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Exceptions from the superclass are logged and swallowed, and the event is then reported
		// as handled by returning true.
		boolean ret = true;
		try
		{
			ret = super.onTouchEvent(ev);
		} catch (Exception e)
		{
			Log.e("AgendaListView", "onTouchEvent" );
		}
		return ret;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Same handling as onTouchEvent: a failing key dispatch is logged and reported as handled.
		boolean ret = true;
		try
		{
			ret = super.dispatchKeyEvent(event);
		} catch (Exception e)
		{
			Log.e("AgendaListView", "dispatchKeyEvent" );
		}
		return ret;
	}

	public Time getFirstScrollVisibleTime()
	{

		Log.i("AgendaListView", "getFirstScrollVisibleTime is :" + firstScrollTime);
		// Returns the package-visible field as is, which starts out null.
		return firstScrollTime;
	}

	int selectionPosition = -1;


}
