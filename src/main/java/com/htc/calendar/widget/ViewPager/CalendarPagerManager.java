/*
 * Maps pager positions to fixed-length spans of days between a minimum and a maximum Julian day,
 * with subclasses supplying the bounds, the span length and the offset of the selected day inside
 * a span. Page start times are computed from the position. When a page is bound, startQuery shifts
 * the selected time by that offset, applies mSelectedHour, initializes the CalendarView and
 * reloads its events. Navigation and lifecycle calls from the owner are passed on to the three
 * pooled views in mViewLists. In preview mode the launching intent's extras become an event that
 * the view's PreviewManager shows.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.htc.calendar.CalendarFragment;
import com.htc.calendar.CalendarView;
import com.htc.calendar.Event;
import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.PreviewManager;
import com.htc.calendar.R;

public abstract class CalendarPagerManager extends ViewPagerManager {
/*****************************************************************************************/
/*  Abstract Method
	/*****************************************************************************************/ 
	abstract protected int getMinJulianDay();
	abstract protected int getMaxJulianDay();
	abstract protected int getDayNum();
	abstract protected  int getSelectedDayOffset();


	
/*****************************************************************************************/
/*  Constructor 
/*****************************************************************************************/
	public CalendarPagerManager(Fragment frag, Time initTime) {
		// The pager gets the activity and this manager only if mViewPager is non-null after the
		// base constructor. Without this link, CalendarViewPager has no pull-down gesture and no
		// current view to send scale callbacks to.
		super(frag, initTime);
		if (mViewPager != null) {	
			((CalendarViewPager)mViewPager).setMainActivity(mFragment.getActivity());
			((CalendarViewPager)mViewPager).setViewPagerManager(this);
		}
		
	}

	
/*****************************************************************************************/
/*  Protected Method
	/*****************************************************************************************/ 	
	
	@Override
	protected int getPageCount() {
		// Integer division drops any partial span, and the +1 counts the page at the minimum day;
		// e.g. min 100, max 110, day count 7 gives 10 / 7 = 1, so 2 pages starting at days 100 and
		// 107.
		int mCount = (getMaxJulianDay() - getMinJulianDay()) / getDayNum();
		return mCount + 1;
	}	
	
	@Override
	protected Time getPageStartTime(int position) {
		int correctPosition = getCorrectPosition(position);
		// The position is passed through getCorrectPosition first and then scaled by the span
		// length; e.g. min 100, span 7, corrected position 2 gives Julian day 114.
		int julianDay = getMinJulianDay() + getDayNum() * correctPosition;
		
		Time pageStartTime = getTempTime();
		HtcTimeUtils.setHTCJulianDay(pageStartTime, julianDay);	
		
		return pageStartTime;
	}
	
	@Override
	protected void startQuery(View view, Time selectedTime) {
		// This mutates the caller's Time. monthDay may run past the end of the month, and
		// normalize(true) rolls it over while ignoring the DST flag; e.g. Jan 30 plus an offset of
		// 3 gives monthDay 33, which becomes Feb 2.
		selectedTime.monthDay += getSelectedDayOffset();
		selectedTime.hour = mSelectedHour;
		selectedTime.normalize(true);
		
		// initView runs before reloadEvents so that the reload uses the new selected day and an
		// emptied event cache.
		this.initView(view, selectedTime);

		((CalendarView) view).reloadEvents();
	}
	
	/**
	 * Configuration is checked and the view updated before the cached events are cleared. The
	 * reload that startQuery triggers next therefore does not reuse the events this pooled view
	 * held for an earlier page.
	 */
	@Override
	protected void initView(View view, Time selectedTime) {
		((CalendarView) view).setSelectedDay(selectedTime, false);
		((CalendarView) view).checkConfiguration();
		((CalendarView) view).updateView();
		((CalendarView) view).clearCachedEvents();
	}

	@Override
	protected Time getViewSelectedTime(int position) {
		// getIndex maps the pager position to one of the pooled views, so the selected day
		// returned is whatever that view currently holds.
		int i = getIndex(position);		
		return ((CalendarView) mViewLists.get(i)).getSelectedDay();
	}

	
	/**
	 * Only acts when the activity intent carries isPreview=true. A null view, a null intent or a
	 * missing PreviewManager only logs. mFragment must already be attached, because getActivity()
	 * is dereferenced before any check.
	 */
	protected void addExtraForView(CalendarView view) {
		// if is isPreview, then show fake data on it.
		Intent intent = mFragment.getActivity().getIntent();
		
		if (view == null || intent == null) {
			Log.d("CalendarPagerManager", "view or intent is null");
			return;
		}
		
		if (intent.getBooleanExtra("isPreview", false)) {
			Event fakeEvent = createPreviewEvent(intent);
			
			boolean isEditable = intent.getBooleanExtra("isEditable", false);
			PreviewManager previewManager = view.getPreviewManager();
			
			if (previewManager != null) {
				previewManager.initPreviewEvent(fakeEvent);
				previewManager.enableEditable(isEditable);
			} else {
				Log.d("CalendarPagerManager", "preview manager is null");
			}
		} else {
			Log.d("CalendarPagerManager", "it's not preview view");
		}
	}

	/**
	 * Missing extras fall back to -1 ids, null strings and allDay false. A null or empty title is
	 * replaced by the no-title string, and the fixed organizer value marks the event as the
	 * preview. If dtStart and dtEnd are absent, the default values are one hour apart.
	 */
	private Event createPreviewEvent(Intent intent) {
		Event event = new Event();

		event.id = intent.getLongExtra("eventId", -1);
		event.calendarId = intent.getLongExtra("calenadrId", -1);
		event.iCalGUID = intent.getStringExtra("guid");
		event.title = intent.getStringExtra("title");
		event.location = intent.getStringExtra("location");
		event.allDay = intent.getBooleanExtra("allDay", false);
		
		event.organizer = "fake_calendar_preview";
		event.guestsCanModify = false;
		
		if (TextUtils.isEmpty(event.title)) {
			event.title = mContext.getResources().getString(R.string.no_title_label);
		}
		
		event.color = -1237980;	
		
		// default preview event lasts one hour
		event.startMillis = intent.getLongExtra("dtStart", 1281510000000L); 
		event.endMillis = intent.getLongExtra("dtEnd", 1281513600000L);
		Time startTime = new Time();
		Time endTime = new Time();
		startTime.set(event.startMillis);
		// Start and end times are stored as minutes since midnight in the Time's zone; e.g. 14:30
		// gives 14 * 60 + 30 = 870.
		event.startTime = startTime.hour * 60 + startTime.minute;
		endTime.set(event.endMillis);
		event.endTime = endTime.hour * 60 + endTime.minute;
		
		event.startDay = HtcTimeUtils.getHTCJulianDay(startTime.timezone, event.startMillis);
		event.endDay = HtcTimeUtils.getHTCJulianDay(endTime.timezone, event.endMillis);
		

		// an event ending at midnight ends at the end of the previous day
		if (event.endTime == 0 && event.endDay > event.startDay) {
			// For example, an event from 22:00 on day 500 to 00:00 on day 501 becomes day 500 with
			// endTime 1440, so it is not drawn as a zero-length slice on day 501.
			event.endTime = 24 * 60;
			--event.endDay;
		}
		
		return event;
	}
	
	
/*****************************************************************************************/
/* PagerManager Life Cycle Method
/*****************************************************************************************/	
	
	@Override
	public void doGoTo(Time time) {
		// After the base navigation, open popups on the three pooled views are dismissed so none
		// stays attached to a page that is no longer shown. The loop expects mViewLists to be
		// non-null and to hold at least three entries.
		super.doGoTo(time);

		for(int i=0; i<3; i++) {
			CalendarView view = (CalendarView)mViewLists.get(i);
			
			if (view!=null) {
				view.dismissPopupEvent();
			}
		}		
	}
	
	@Override
	public void goToLeftPage() {
		super.goToLeftPage();
		for(int i=0; i<3; i++) {
			CalendarView view = (CalendarView)mViewLists.get(i);
			
			if (view!=null) {
				view.dismissPopupEvent();
			}
		}			
	}
	
	@Override
	public void goToRightPage() {
		super.goToRightPage();
		for(int i=0; i<3; i++) {
			CalendarView view = (CalendarView)mViewLists.get(i);
			
			if (view!=null) {
				view.dismissPopupEvent();
			}
		}			
	}
	
	/**
	 * Skipped once doDestroy has nulled the list. Each view re-reads its configuration before
	 * invalidate so that the redraw uses it.
	 */
	public void refreshAllView() {
		if (mViewLists != null) {
			for (View view : mViewLists) {
				((CalendarView) view).checkConfiguration();
				view.invalidate();
			}
		}		
	}

	@Override
	public void doResume() {
		// The base resume runs first. Then each pooled view resumes, and focus is given to the
		// current page so that key input reaches it.
		super.doResume();
		
		if (mViewLists == null) {
			Log.d("CalendarPagerManager", "doResume() - mViewLists is null ");
		}
		else {
			for(int i=0; i<3; i++) {
				CalendarView view = (CalendarView)mViewLists.get(i);
				
				if (view!=null) {
					view.doResume();
				}
			}			
			
			getCurrentView().requestFocus();
		}
	}
	
	@Override
	public void doPause() {
		super.doPause();
		if (mViewLists == null) {
			Log.d("CalendarPagerManager", "doPause() - mViewLists is null ");
		}
		else {
			for(int i=0; i<3; i++) {
				CalendarView view = (CalendarView)mViewLists.get(i);
				
				if (view!=null) {
					view.doPause();
				}
			}			
		}
	}
	
	@Override
	public void doDestroy() {	
		((CalendarViewPager)mViewPager).release();
		super.doDestroy();
		if (mViewLists == null) {
			Log.d("CalendarPagerManager", "doDestory() - mViewLists is null ");
		}
		else {
			for(int i=0; i<3; i++) {
				CalendarView view = (CalendarView)mViewLists.get(i);
				
				if (view!=null) {
					view.doDestroy();
				}
			}
			
			mViewLists.clear();
			mViewLists = null;
		}
	}
	
	@Override
	public void doEventChanged() {
		// The cache is cleared before the reload so each view fetches events again rather than
		// showing stale data. No base-class call is made here.
		if (mViewLists == null) {
			Log.d("CalendarPagerManager", "doEventChanged() - mViewLists is null ");
		}
		else {
			for(int i=0; i<3; i++) {
				CalendarView view = (CalendarView)mViewLists.get(i);
				
				if (view!=null) {
					view.clearCachedEvents();
					view.reloadEvents();
				}
			}
		}		
	}
	
	@Override
	protected void doPageScrollStateChanged(int state) {
		super.doPageScrollStateChanged(state);
	
		// The pager keeps this state so that onTouchEvent can skip scale detection while the state
		// is 1.
		if (mViewPager != null) {
			((CalendarViewPager)mViewPager).setScrollStatus(state);
		}
	}
	
	@Override
	protected void doPageSelected(int position) {
		super.doPageSelected(position);
		// The selected day is taken from the view behind the new position. It is reported only
		// while the fragment is added, which avoids calling into a detached CalendarFragment.
		Time selectedTime = getViewSelectedTime(position);
		
		if (mFragment != null && mFragment.isAdded()) {
			((CalendarFragment)mFragment).doPageSelected(selectedTime);
		}		
	}
}
