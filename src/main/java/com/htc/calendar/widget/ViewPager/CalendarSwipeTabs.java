/*
 * Draws a three-label title strip for the pager: left, center and right show the adapter's page
 * titles for the current position minus one, the current position and plus one, in upper case. The
 * current position comes from a BasePagerAdapter. An ACTION_DOWN beyond the left or right bound is
 * forwarded as that adapter's tab click. Every draw refreshes the labels, calling setText only
 * where they differ, and isTextViewLengthChanged caches the three text lengths between calls.
 * Background and colors follow the orientation and are recomputed on configuration change, and
 * display metrics are cached in static fields shared by all instances.
 */
package com.htc.calendar.widget.ViewPager;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.calendar.CalendarUtils;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.R;
import com.htc.calendar.widget.TabTextView;

public class CalendarSwipeTabs extends HtcCarouselWidget {
	protected final String TAG = "CalendarSwipeTabs";

	
	CalendarSwipeTabs(Context context) {
		this(context, null);
	}

	public CalendarSwipeTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		// Colors are picked from the orientation at creation time; the center tab later gets the
		// full color and the side tabs the dimmed one.
		updateBackground();
		setPadding(0, 0, 0, 0);		
	
		
		final int orientation = context.getResources().getConfiguration().orientation;
		
		mCurrentTabTextColor = getTabTextColor(orientation);
		mOtherTabTextColor = getDimmedTabTextColor(orientation);

	
	}
	
	@Override
	protected String getLeftText() {
		String text = "";

		// On the first page pos is -1, so the left label is empty; it is also empty when there is
		// no adapter or the title is null.
		int pos = getCurrentPosition()-1;

		if (pos<0) {
			return text;
		}
		
		CharSequence sequence = null;
	
		if (mAdapter!=null && mAdapter.getPageTitle(pos)!=null) {
			sequence = mAdapter.getPageTitle(pos);
			text = sequence.toString();
		}

		return text;
	}	
	
	@Override
	protected String getCurrentText() {
		String text = "";
		
		int pos = getCurrentPosition();

		CharSequence sequence = null;
	
		if (mAdapter!=null && mAdapter.getPageTitle(pos)!=null) {
			sequence = mAdapter.getPageTitle(pos);
			text = sequence.toString();
		}

		return text;
	}	
	
	@Override
	protected String getRightText() {
		String text = "";

		// The right label is empty past the last page; e.g. 5 pages with current position 4 gives
		// pos 5 > 4. It is also empty when there is no adapter or the title is null.
		int pos = getCurrentPosition()+1;		
	
		if (mAdapter!=null) {
			if (pos > mAdapter.getCount() - 1) {
				return text;
			}
			
			CharSequence sequence = null;
					
			if(mAdapter.getPageTitle(pos)!=null) {
				sequence = mAdapter.getPageTitle(pos);
				text = sequence.toString();
			}
		}

		return text;
	}	
	
	@Override
	protected int getCurrentPosition() { 
		// Falls back to position 0 when the adapter is missing or is not a BasePagerAdapter.
		int position=0;
	
		if (mAdapter!=null && mAdapter instanceof BasePagerAdapter) {
			position = ((BasePagerAdapter)mAdapter).getCurrentTabPos(); 
		}
		
		return position;
	}

	
	private void clickLeftTab() {
		if (mAdapter!=null && mAdapter instanceof BasePagerAdapter) {
			((BasePagerAdapter)mAdapter).doLeftTabClick();
		}
	}
	
	private void clickRightTab() {
		if (mAdapter!=null && mAdapter instanceof BasePagerAdapter) {
			((BasePagerAdapter)mAdapter).doRightTabClick();		
		}
	}
	
 	@Override
 	protected boolean goToCalendarPage(MotionEvent event) {
		// Touches within mGap of either bound return false. Every other x returns true, but only
		// an ACTION_DOWN outside the bounds clicks a tab. For example, with mLeftBound 100,
		// mRightBound 300 and mGap 10: x 50 on down clicks left, x 105 returns false, and x 200
		// returns true with no click.
		final boolean handled = true;
		int x = (int) event.getX();

		// touches inside the center tab area are not handled here
		if (mLeftBound + mGap >= x || x >= mRightBound - mGap) {
			if (x < mLeftBound) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					clickLeftTab();
				}
			} else if (x > mRightBound) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					clickRightTab();
				}
			} else {
				return false;
			}
		}
		return handled;
	}
	 	
	@Override
	protected void addTextView() {
		// Children are added in the order left, center, right. updateTabView,
		// isTextViewLengthChanged and updateTabTextColor2 find the tabs by child index 0, 1 and 2.
		String left = getLeftText().toUpperCase();
		String center = getCurrentText().toUpperCase();
		String right = getRightText().toUpperCase();
		
		TextView leftView = createTextView(0,left);
		TextView centerView = createTextView(1,center);
		TextView rightView = createTextView(2,right);	
		
		addView(leftView);
        addView(centerView);
		addView(rightView);
	}
	
	/**
	 * The height comes from the swipe tab dimension. The text is measured with the view's paint
	 * after the style and typeface are set, so the width check matches what will be drawn.
	 */
	private TextView createTextView(int position, String text) {
		int widgetHeight = getWidgetHeight();
		
		TabTextView tv = new TabTextView(this.getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, widgetHeight);

		tv.setLayoutParams(params);
		tv.setSingleLine();	
		tv.setText(text.toUpperCase());
		tv.setTextAppearance(getContext(), R.style.swipe_tab_text);
		
		tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		
		
		tv.setFocusable(false);
	
		// ellipsize the tab text when it is wider than the maximum tab width

		float measuredWidth = tv.getPaint().measureText(tv.getText(), 0,
				tv.getText().length());
		
		
		// Text wider than mTabMaxWidth is cut at the end, and END's ordinal is recorded for this
		// tab. Otherwise START's ordinal is recorded, but the view itself gets no ellipsize.
		if (measuredWidth > mTabMaxWidth) {
			mTabEllipsize[position] = TextUtils.TruncateAt.END.ordinal();
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER);
		} else {
			mTabEllipsize[position] = TextUtils.TruncateAt.START.ordinal();
			tv.setEllipsize(null);
			tv.setGravity(Gravity.CENTER);
		}
	
		// Only the center tab (index 1) gets the current-tab color and the indicator.
		if (position == 1) {
			tv.setTextColor(mCurrentTabTextColor);
			tv.setDrawIndicator(true);
		} else {
			tv.setTextColor(mOtherTabTextColor);
		}
		
		
		return tv;
	}
		
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The display cache, tab bar height and background are refreshed before the existing tabs
		// are recolored for the new orientation.
		super.onConfigurationChanged(newConfig);
		updateDisplay();
		initTabBar();
		updateBackground();

		updateTabTextColor2(newConfig.orientation);
	}
	
	
	/**
	 * Fills the static display fields only the first time they are needed.
	 */
	private void ensureDisplay() {
		if (display == null) {
			updateDisplay();
		}
	}

	/**
	 * These are static, so any instance's updateDisplay overwrites them for all instances.
	 * isPortrait is true for rotations 0 and 180.
	 */
	private static boolean isPortrait;
	private static Display display;
	private static int displayDensity;
	
	private void updateDisplay() {
		display = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		DisplayMetrics display_metrics = new DisplayMetrics();
		display.getMetrics(display_metrics);
		displayDensity = display_metrics.densityDpi;
		
		int mDisplayOrientation = display.getRotation();

		isPortrait = mDisplayOrientation == Surface.ROTATION_0;
		isPortrait = isPortrait || (mDisplayOrientation == Surface.ROTATION_180);
	}
	
	/**
	 * ensureDisplay is called first, but the returned height comes only from the dimension
	 * resource.
	 */
	private int getWidgetHeight() {
		ensureDisplay();

		int widgetHeight = (int) getResources().getDimension(R.dimen.swipe_tab_height);
	
		return widgetHeight;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The labels are refreshed just before the children draw, so each frame matches the
		// adapter's current position.
		updateTabView();
		super.dispatchDraw(canvas);
	}
	
	/**
	 * The existing text is upper-cased before comparing, and setText is called only on a real
	 * difference. This avoids a new layout request on every draw.
	 */
	public void updateTabView() {
		int count = 3;
		String left = getLeftText().toUpperCase();
		String center = getCurrentText().toUpperCase();
		String right = getRightText().toUpperCase();
		
		for (int index = 0; index < count; index++) {
			TextView tab = (TextView) getChildAt(index);
			if (tab == null) {
				Log.d(TAG, "tab is null");
				continue;
			}
			
			String text = tab.getText().toString().toUpperCase();

			if (index == 0) {
				if (!text.equals(left)) {
					tab.setText(left);
				}
			} else if (index == 1) {
				if (!text.equals(center)) {
					tab.setText(center);
				}
			} else if (index == 2) {
				if (!text.equals(right)) {
					tab.setText(right);
				}
			}	
		}
}
	
	// stores the tab text lengths and reports whether any of them changed
	@Override
	protected boolean isTextViewLengthChanged() {
		// A missing child counts as length 0. When any length differs from the cached one, all
		// three are stored and true is returned; e.g. cached 10/11/10 and new 10/12/10 returns
		// true, and an immediate second call returns false.
		boolean isTextChange = false;
		int leftLength, centerLength, rightLength;

		TextView left = (TextView) getChildAt(0);
		if (left!=null) {
			leftLength = left.getText().length();
		}
		else {
			leftLength = 0;
			Log.d(TAG, "leftview is null");
		}
		
	    TextView center = (TextView) getChildAt(1);
	    if (center!=null) {
	    	centerLength = center.getText().length();
	    }
	    else {
	    	centerLength = 0;
	    	Log.d(TAG, "centerview is null");
	    }

		TextView right = (TextView)getChildAt(2);
		if (right!=null) {
			rightLength = right.getText().length();
		}
		else {
			rightLength = 0;
			Log.d(TAG, "rightview is null");
		}
		
		

		if (mCenterTextLength != centerLength ||
		    mRightTextLength != rightLength ||
		    mLeftTextLength != leftLength){
			mCenterTextLength = centerLength;
			mRightTextLength = rightLength;
			mLeftTextLength = leftLength;			
			isTextChange = true;
		}
	
		return isTextChange;
	}
	
/*****************************************************************************************/
/* Initialize the tab bar layout with the widget height.
 */
	@Override
	protected void initTabBar()	{
	    // The RelativeLayout params replace any existing ones, so the strip's parent has to be a
	    // RelativeLayout.
	    int widgetHeight = this.getWidgetHeight();
	    
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, widgetHeight);
	    
		this.setLayoutParams(params);
}

	
/*****************************************************************************************/	
	private void updateBackground() {
		// Landscape always gets a flat list-bottom color. In portrait the tab texture is used
		// unless it is null or zoom is on, in which case the multiply color is used.
		Context context = this.getContext();
		
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {	
			setBackgroundColor(HtcAssetUtils.getListItemBgBottomColor(getContext()));
		} else {
			Drawable background = HtcAssetUtils.getTabTexture(context);
			
			if (background != null && !CalendarUtils.isZoom(context)) {
				setBackground(background);
			} else {
				setBackgroundColor(HtcAssetUtils.getMultiplyColor(getContext()));
			}
		}
	}
	
	
	/**
	 * The two colors are recomputed for the new orientation and applied to the existing tabs: the
	 * center tab gets the current color and the side tabs the dimmed one.
	 */
	private void updateTabTextColor2(int orientation) {
		mCurrentTabTextColor = getTabTextColor(orientation);
		mOtherTabTextColor = getDimmedTabTextColor(orientation);
		
		int count = 3;
		for (int index = 0; index < count; ++index) {
			TextView tab = (TextView) getChildAt(index);
			if (tab == null) {
				Log.d(TAG, "updateTabTextColor(), tab is null");
				continue;
			}

			if (index == 1) {
				tab.setTextColor(mCurrentTabTextColor);
			} else {
				tab.setTextColor(mOtherTabTextColor);
			}
		}
	}
	
/*****************************************************************************************/	
	
	private int getTabTextColor(int orientation) {
		int getDarkColor = HtcAssetUtils.getDarkPrimaryFontColor(getContext());
		int getTabColor = HtcAssetUtils.getTabFontColor(getContext());
		// Landscape uses the tab font color; every other orientation uses the dark primary font
		// color.
		return (Configuration.ORIENTATION_LANDSCAPE == orientation) ? getTabColor : getDarkColor;
	}
	
	private int getDimmedTabTextColor(int orientation) {
		// The mask keeps RGB and caps the alpha byte at 0xA6; e.g. 0xFF202020 becomes 0xA6202020,
		// while a color with lower alpha keeps only the bits the mask allows.
		int darkColor = HtcAssetUtils.getDarkPrimaryFontColor(getContext()) & 0xA6FFFFFF;
		int tabColor = HtcAssetUtils.getTabFontColor(getContext()) & 0xA6FFFFFF;
		return (Configuration.ORIENTATION_LANDSCAPE == orientation) ? tabColor : darkColor;
	}
	
	
/*****************************************************************************************/		
}
