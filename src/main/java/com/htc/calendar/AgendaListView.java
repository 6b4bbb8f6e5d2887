package com.htc.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.htc.calendar.widget.HtcListViewEx;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.OnPullDownListener;

/**
 * The list of one agenda page. Rows come from controller, which exists only after
 * initWindowAdapter; until then the list shows nothing and time queries fall back to defaults.
 * mode is the fragment's mode: 0 opens events, any other value picks one for the caller (3 as a
 * vCalendar, 4 and 5 as an event URI, 5 without associated notes).
 */
public class AgendaListView extends HtcListViewEx {
	private static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

	AgendaController controller;
	Activity activity;
	DeleteEventHelper deleteHelper;
	int mode = 0;
	int selectedPosition = -1;
	AgendaEvent selectedEvent;
	/**
	 * The day this page was last moved to; null before the first goTo.
	 */
	private Time viewTime;
	private int visibleFirstIndex = 0;

	MenuItem.OnMenuItemClickListener menuItemClickListener = new AgendaMenuItemClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new AgendaItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AgendaItemLongClickListener(this);
	private OnCreateContextMenuListener contextMenuListener = new AgendaContextMenuListener(this);
	private OnPullDownListener pullDownListener = new AgendaPullDownListener(this);

	public AgendaListView(Context context)
	{
		super(context, null);
		setupListView();
	}

	public AgendaListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupListView();
	}

	private void setupListView() {
		setOnItemClickListener(itemClickListener);
		setOnItemLongClickListener(itemLongClickListener);
		setOnCreateContextMenuListener(contextMenuListener);
		setOnPullDownListener(pullDownListener);
		setCacheColorHint(Color.TRANSPARENT);
		setVerticalFadingEdgeEnabled(false);
		setFastScrollEnabled(false);
	}

	/**
	 * Must run before goTo: it creates the controller that queries and fills this list.
	 */
	public void initWindowAdapter(AgendaFragment fragment)
	{
		activity = fragment.getActivity();
		controller = new AgendaController(mContext, this);
		deleteHelper = new DeleteEventHelper(activity, false);
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public boolean isPickMode()
	{
		return mode != 0;
	}

	/**
	 * Mode 5 returns an event URI without the notes associated with events.
	 */
	public boolean excludeNotes()
	{
		return mode == 5;
	}

	public void setHideDeclinedEvents(boolean hide)
	{
		if( controller != null)
		{
			controller.setHideDeclinedEvents(hide);
		}
	}

	/**
	 * Queries the day of time; queryType is the controller's query type (1 rebuilds the list).
	 */
	public void goTo(Time time, boolean forced, int queryType)
	{
		// A copy: the pager hands every page the same Time, which it sets again for the next page.
		viewTime = new Time(time);
		if( controller != null)
		{
			controller.refresh(time, forced, queryType);
		}
	}

	/**
	 * May return null.
	 */
	public Time getViewTime()
	{
		return viewTime;
	}

	/**
	 * The current time until the page has been moved to a day.
	 */
	public long getViewMillis()
	{
		if( viewTime == null)
		{
			return System.currentTimeMillis();
		}
		return viewTime.toMillis(true);
	}

	/**
	 * Fallback order: the selected event's start; the page's day if the selected row has no
	 * event; the page's day (or the current time) when nothing is selected.
	 */
	public long getSelectedTime() {
		int position = getSelectedItemPosition();
		if( position >= 0 && controller != null)
		{
			AgendaEvent event = controller.getEventByPosition(position);
			if( event != null)
			{
				debugLog("getSelectedTime event.id: " + event.eventId);
				return event.begin;
			}
			Log.w("AgendaListView", "getSelectedTime event is null");
		}
		return getViewMillis();
	}

	public void clearPreviousData()
	{
		if( controller != null)
		{
			controller.clearPreviousData();
		}
	}

	public void releaseCountTimer()
	{
		if( controller != null)
		{
			controller.releaseCountTimer();
		}
	}

	/**
	 * Releases the adapter's rows; with destroy the controller is closed as well, and this list
	 * needs initWindowAdapter again.
	 */
	public void release(boolean destroy)
	{
		if( controller != null)
		{
			controller.release();
			if( destroy)
			{
				controller.close();
				controller = null;
			}
		}
	}

	public void onResume() {
		if( visibleFirstIndex > 0)
		{
			setSelection(visibleFirstIndex);
		}
	}

	public void onPause() {
		// Scrolling by zero stops any fling in progress, so the recorded first index is where the
		// list actually stops.
		smoothScrollBy(0, 0);
		visibleFirstIndex = getFirstVisiblePosition();
		Log.v("AgendaListView", "onPause mVisibleFirstIndex is :" + visibleFirstIndex);
	}

	void debugLog(String msg)
	{
		if( DEBUG)
		{
			Log.d("AgendaListView", msg);
		}
	}

	/**
	 * Exceptions from touch handling are logged and swallowed, and the event then counts as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
}
