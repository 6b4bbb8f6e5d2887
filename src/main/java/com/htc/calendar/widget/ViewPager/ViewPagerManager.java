/*
 * Connects a fragment's pager, its tab strip and a ring of three reusable page views, and answers
 * the adapter through IPagerManager. Position p is shown by view p mod 3, so three views serve
 * every position, and instantiateItem reloads a view with its new position's start time.
 * Subclasses define the page count, the mapping between times and positions, the views and their
 * titles. The constructor needs the fragment's view to contain the pager and the tabs, and
 * doDestroy detaches the adapter and nulls its references.
 */
package com.htc.calendar.widget.ViewPager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.IChinaActivityNavigator;
import com.htc.calendar.R;
import com.htc.lib1.cc.view.viewpager.HtcViewPager.OnPageChangeListener;

import java.util.ArrayList;

public abstract class ViewPagerManager implements
		BasePagerAdapter.IPagerManager {

	protected Context mContext;
	protected Fragment mFragment;

	protected BaseViewPager mViewPager;
	protected CalendarSwipeTabs mTabs;

	protected Time mTempTime = new Time();
	protected BasePagerAdapter mPagerAdapter;
	protected ArrayList<View> mViewLists;
	/**
	 * Size of the view ring; getIndex reduces every position modulo this.
	 */
	protected final int BUFFER_NUM = 3;
	/**
	 * Set from the system language; when true, positions are mirrored and the next and previous
	 * labels swap.
	 */
	protected boolean mIsArabic = false;
	private String labelCurrent = "";
	private String labelNext = "";
	private String labelPrevious = "";
	protected int mSelectedHour = 0;

	public ViewPagerManager(Fragment fragment, Time selectedTime) {
		mContext = fragment.getActivity();
		mFragment = fragment;
		mViewLists = new ArrayList();

		// Must run before getSelectedPosition, since getCorrectPosition reads mIsArabic to mirror
		// positions.
		initResources(mContext);

		int position = getSelectedPosition(selectedTime);
		mPagerAdapter = new BasePagerAdapter(this);
		mViewPager = findViewPager();
		setSelectedHour(selectedTime.hour);

		// All three views start with the selected time; each is given its own page's time when
		// instantiateItem queries it.
		for (int i = 0; i < BUFFER_NUM; i++) {
			View v = createView();
			initView(v, selectedTime);
			mViewLists.add(v);
		}

		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(position, false);
		// pageChangeListener is a field initializer, so it already exists when the constructor
		// body runs.
		mViewPager.setOnPageChangeListener(pageChangeListener);

		mTabs = findPagerTab();
		mTabs.setAdapter(mPagerAdapter);

		if (isChinaNavigatorFragment(mFragment)) {
			mTabs.setVisibility(View.GONE);
		}

		Log.d("ViewPagerManager", "<<----------ViewPagerManager----------->>");
		Log.d("ViewPagerManager", "position:" + position);
		Log.d("ViewPagerManager", "<<------------------------------------->>");
	}

	public BaseViewPager getViewPager() {
		return mViewPager;
	}

	public View getSelectedView(Time selected) {
		int position = getSelectedPosition(selected);
		return (mViewLists != null) ? getPage(position, false) : null;
	}

	protected abstract int getPageCount();

	protected abstract int getSelectedPosition(Time time);

	protected abstract View createView();

	protected abstract void initView(View view, Time startTime);
	
	protected abstract Time getViewSelectedTime(int position);

	protected abstract Time getPageStartTime(int position);

	protected abstract void startQuery(View view, Time startTime);

	protected abstract BaseViewPager findViewPager();

	protected abstract CalendarSwipeTabs findPagerTab();

	protected abstract String getTitle(int position);

	public abstract void doEventChanged();
	
	protected void initResources(Context context) {
		mIsArabic = HtcUtils.getSystemLanguage(context).equals("ar");

		Resources res = context.getResources();
		labelCurrent = res.getString(R.string.day_view_label_current);
		labelNext = res.getString(R.string.day_view_label_next);
		labelPrevious = res.getString(R.string.day_view_label_previous);
	}

	protected Time getTempTime() {
		String tz = Time.getCurrentTimezone();
		// The shared Time follows the device's current timezone, so any zone change is applied
		// before reuse; callers all get the same instance.
		if (!mTempTime.timezone.equals(tz)) {
			mTempTime.switchTimezone(tz);
		}
		return mTempTime;
	}

	/**
	 * Returns the ring view for a position, first loading it with that page's start time if
	 * startQuery is set; a missing view is logged and gives null.
	 */
	protected View getPage(int position, boolean startQuery) {
		int index = getIndex(position);
		View v = mViewLists.get(index);
		if (v == null) {
			Log.d("ViewPagerManager", "view is null, position:" + position);
			return null;
		}

		if (startQuery) {
			Time t = getPageStartTime(position);
			startQuery(v, t);
		}
		return v;
	}

	protected int getIndex(int position) {
		// Adding BUFFER_NUM first keeps -1 in range: -1 → 2, 0 → 0, 5 → 2.
		int mod = (position + BUFFER_NUM) % BUFFER_NUM;
		return mod;
	}

	private void setSelectedHour(int hour) {
		mSelectedHour = hour;
	}

	/*
	 * Whether the fragment is hosted by an IChinaActivityNavigator activity
	 * on China Sense.
	 */
	private boolean isChinaNavigatorFragment(Fragment fragment) {
		boolean isChinaSense = false;
		if (fragment != null && HtcUtils.isChinaSense()) {
			Activity activity = fragment.getActivity();
			if (activity != null && (activity instanceof IChinaActivityNavigator)) {
				isChinaSense = true;
			}
		}
		return isChinaSense;
	}

	public String getCurrentTitle() {
		int position = getCurrentPosition();
		return getTitle(position);
	}

	protected int getCorrectPosition(int position) {
		if (mIsArabic) {
			// Mirrors the order: with 816 pages, position 0 becomes 815 and 542 becomes 273.
			position = getPageCount() - position - 1;
		}

		return position;
	}

	protected void doPageScrollStateChanged(int state) {
		if (mTabs != null) {
			mTabs.onPageScrollStateChanged(state);
		}
	}

	protected void doPageSelected(int position) {
	}

	protected void doPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void doResume() {
	}

	public void doPause() {
	}

	/**
	 * After this the pager, tabs, adapter, context and fragment are null, so methods that use them
	 * must not run again.
	 */
	public void doDestroy() {
		mViewPager.setAdapter(null);
		mPagerAdapter.release();

		mViewPager = null;
		mTabs = null;
		mPagerAdapter = null;
		mContext = null;
		mFragment = null;
	}

	public void doGoTo(Time time) {
		doGoTo(time, false);
	}

	public void doGoTo(Time time, boolean animate) {
		int position = getSelectedPosition(time);
		// The hour is stored before moving the pager, so queries for the target page use it.
		setSelectedHour(time.hour);

		mViewPager.setCurrentItem(position, animate);
		getCurrentView().requestFocus();
		if (mTabs != null) {
			mTabs.updateTabView();
		}
	}

	public int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	public View getCurrentView() {
		int position = getCurrentPosition();
		return mViewLists.get(getIndex(position));
	}

	public View getRightView() {
		boolean isArrive = false;
		int position = getCurrentPosition();
		int index = position + 1;
		View v = null;

		// Past the last page there is no right view and null is returned.
		if (index > getPageCount() - 1) {
			isArrive = true;
		}
		if (!isArrive) {
			v = mViewLists.get(getIndex(index));
		}

		return v;
	}

	public View getLeftView() {
		boolean isArrive = false;
		int position = getCurrentPosition();
		int index = position - 1;
		View v = null;

		if (index < 0) {
			isArrive = true;
		}
		if (!isArrive) {
			v = mViewLists.get(getIndex(index));
		}

		return v;
	}

	public void goToRightPage() {
		int position = mViewPager.getCurrentItem() + 1;
		if (position > getPageCount() - 1) {
			Log.d("ViewPagerManager",
					"[Unexpected] goToRightPage - position > Count");
			return;
		}
		mViewPager.setCurrentItem(position, true);
	}

	public void goToLeftPage() {
		int position = mViewPager.getCurrentItem() - 1;
		if (position < 0) {
			Log.d("ViewPagerManager", "[Unexpected] goToLeftPage - position < 0");
			return;
		}
		mViewPager.setCurrentItem(position, true);
	}

	public Time getCurrentSelectedTime() {
		// getIndex maps 0..2 to itself, so getViewSelectedTime applying getIndex again still picks
		// the current slot.
		return getViewSelectedTime(getIndex(getCurrentPosition()));
	}

	public boolean withInCurrentPage(Time time) {
		int current = this.getCurrentPosition();
		return (getSelectedPosition(time) == current);
	}

	/**
	 * Prefixes the title with the current, next or previous label. With mirrored Arabic positions
	 * the higher position is the previous page, so those two labels swap; positions further away
	 * keep the bare title.
	 */
	protected String withExtraTitle(int position, int current, String title) {
		if (position == current) {
			title = labelCurrent + "(" + title + ")";
		} else if (position == (current + 1)) {
			if (mIsArabic) {
				title = labelPrevious + "(" + title + ")";
			} else {
				title = labelNext + "(" + title + ")";
			}
		} else if (position == (current - 1)) {
			if (mIsArabic) {
				title = labelNext + "(" + title + ")";
			} else {
				title = labelPrevious + "(" + title + ")";
			}
		}
		return title;
	}

	public void release() {
	}

	/**
	 * Receives the pager's page-change callbacks on behalf of this manager.
	 */
	OnPageChangeListener pageChangeListener = new PagerPageChangeListener(
			this);

	/**
	 * IPagerManager callbacks from the adapter; tab clicks below map to animated page moves.
	 */
	@Override
	public int getToalPageCount() {
		return getPageCount();
	}

	@Override
	public String getPageTitle(int position) {
		return getTitle(position);
	}

	@Override
	public View instantiateItem(int position) {
		return getPage(position, true);
	}

	@Override
	public int getCurrentTabPos() {
		return getCurrentPosition();
	}

	@Override
	public void doRightTabClick() {
		this.goToRightPage();
	}

	@Override
	public void doLeftTabClick() {
		this.goToLeftPage();
	}
}
