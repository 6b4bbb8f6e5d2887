/*
 * Panel under the month view that shows the first event of the selected day, or a holiday or
 * workday label when the holiday manager marks the day. It also shows a count of further events
 * that switches to the agenda. update chooses the content from the event list and the holiday
 * data, and bindViews sets texts, visibility, background and click targets from that choice. The
 * right-hand count gives press feedback by recoloring its texts on touch. Labels and colors are
 * read from resources once, at construction.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.calendar.CalendarContext;
import com.htc.calendar.Event;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib1.HtcCalendarFramework.util.calendar.holidays.HolidayManager;
import com.htc.lib1.HtcCalendarFramework.util.calendar.holidays.HolidayUtils;

import java.util.ArrayList;
import java.util.Map;

public class MonthAgenda extends RelativeLayout implements
		View.OnTouchListener {
    
    /**
     * Shared log tag, also used by the agenda switch listener.
     */
    static String LOG_TAG = "MonthAgenda_Log";

    // Memory Cache
	private Resources resources;
	private String nextLabel;
	private String holidayLabel;
	private String workdayLabel;
	private String noEventLabel;

	// HTC Sense
	private int holidayType;
	private int overlayColor;
	private int holidayColor;
	private int workdayColor;

	// Copy List
	ArrayList events;
	/**
	 * Set to the first event when update shows one, and cleared when the day has no events. A
	 * holiday or workday display leaves it unchanged.
	 */
	Event selectedEvent;

	private LinearLayout placeholderLayout = null;
	/**
	 * Source of holiday data. Until it is set, update skips the holiday check.
	 */
	private HolidayManager holidayManager = null;

	// View
	private LinearLayout emptyLayout;
	private TextView titleView;
	private LinearLayout locationLayout;
	private ImageView locationIcon;
	private TextView locationView;
	private LinearLayout durationLayout;
	private ImageView durationIcon;
	private TextView durationView;
	private LinearLayout rightLayout;
	private View dividerView;
	private TextView dayLabelView;
	private TextView countView;
	private TextView unitView;

	// Agenda switch Listener
	private View.OnClickListener switchAgendaListener = new SwitchAgendaClickListener(this);

	// New Event Listener
	private OnClickListener newEventListener = new NewEventClickListener(this);

	// Default click listener
	private View.OnClickListener defaultClickListener = new MonthAgendaClickListener(this);

	public MonthAgenda(Context context) {
		super(context);
		initViews(context);
	}

	public MonthAgenda(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MonthAgenda(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {

		// The holiday type is read only under China Sense. Elsewhere it stays 0, so update never
		// takes the holiday branch.
		if (HtcUtils.isChinaSense()) {
			holidayType = HolidayUtils.getHolidayType(context);
		}

		resources = context.getResources();
		nextLabel = resources.getString(R.string.start_duration_sign);
		holidayLabel = resources.getString(R.string.sbnt_holiday);
		workdayLabel = resources.getString(R.string.sbnt_work_day);
		noEventLabel = resources.getString(R.string.no_event);
		overlayColor = HtcAssetUtils.getOverlayColor(context);
		holidayColor = resources.getColor(R.color.holiday_and_sunday);
		workdayColor = resources.getColor(R.color.work_day);

		// Inflate
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view, so the findViewById lookups below find its
		// children.
		inflater.inflate(R.layout.month_agenda, this, true);

		// Widgets
		emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
		titleView = (TextView) findViewById(R.id.title);
		locationLayout = (LinearLayout) findViewById(R.id.location_view);
		locationIcon = (ImageView) locationLayout.findViewById(R.id.icon_1);
		locationIcon.setImageResource(R.drawable.ic_generic_timezone);
		locationView = (TextView) locationLayout.findViewById(R.id.main_text);
		durationLayout = (LinearLayout) findViewById(R.id.duration_view);
		durationIcon = (ImageView) durationLayout.findViewById(R.id.icon_1);
		durationIcon.setImageResource(R.drawable.ic_calendar);
		durationView = (TextView) durationLayout.findViewById(R.id.main_text);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		dayLabelView = (TextView) findViewById(R.id.day_label);
		countView = (TextView) findViewById(R.id.count);
		unitView = (TextView) findViewById(R.id.unit);
		dividerView = findViewById(R.id.divider);

		// The touch listener only recolors texts and returns false, so the click listener set in
		// bindViews still fires.
		if (rightLayout != null) {
			rightLayout.setOnTouchListener(this);
		}
	}

	/**
	 * A holiday panel is never empty and counts every event as a further event. A normal day shows
	 * its first event and counts only the rest. Examples: a normal day with 3 events shows the
	 * count "2" and the switch; with 1 event there is no switch; with 0 events the empty view
	 * appears. A holiday with 2 events shows "2"; with 0 events it has no switch.
	 */
	private void bindViews(boolean isHolidayOrSunday, int eventCount,
			int textColor, String title, String duration, String location) {

		boolean isEmptyEvent = (isHolidayOrSunday ? false : eventCount <= 0);
		boolean isSwitchAgendaAvailable = (isHolidayOrSunday ? eventCount > 0
				: eventCount > 1);
        boolean hasLocation = false;
        
		String countTxt = "";
		String unitTxt = "";

		if (!isEmptyEvent) {
		    
            hasLocation = !TextUtils.isEmpty(location);
            // A null or empty location becomes an empty string.
            location = hasLocation ? location : "";
		    
			countTxt = isHolidayOrSunday ? String.valueOf(eventCount) : String.valueOf(eventCount - 1);
			unitTxt = (isSwitchAgendaAvailable ? nextLabel : "");
		}

		// Background
		setBackgroundResource(isEmptyEvent ? R.drawable.timelinepanel_noevent
				: R.drawable.timelinepanel_whole);

		// View
		if (titleView != null) {
			titleView.setText(title);
			titleView.setTextColor(textColor);
			titleView.setVisibility(isEmptyEvent ? View.GONE : View.VISIBLE);
		}
		if (locationView != null) {
			locationView.setText(duration);
		}
		if (locationLayout != null) {
			locationLayout.setVisibility(isEmptyEvent ? View.GONE : View.VISIBLE);
		}

		if (locationIcon != null) {
		    locationIcon.setVisibility(isHolidayOrSunday ? View.GONE : View.VISIBLE);
		} 
		if (durationView != null) {
			durationView.setText(location);
		}
		if (durationLayout != null) {
			durationLayout.setVisibility(isEmptyEvent ? View.GONE : View.VISIBLE);
		}
        if (durationIcon != null) {
            // The icon in this row appears only when a location was given.
            durationIcon.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        } 
		if (rightLayout != null) {
			rightLayout.setVisibility(isSwitchAgendaAvailable ? View.VISIBLE : View.GONE);
		}
		if (dividerView != null) {
			dividerView.setVisibility(isSwitchAgendaAvailable ? View.VISIBLE : View.GONE);
		}
		if (isSwitchAgendaAvailable) {
			if (countView != null) {
				countView.setText(countTxt);
				countView.requestLayout();
			}
			if (unitView != null) {
				final String upperUnitTxt = HtcUtils.toUpperCase(unitTxt);
				unitView.setText(upperUnitTxt);
			}
		}
		if (emptyLayout != null) {
			emptyLayout.setVisibility(isEmptyEvent ? View.VISIBLE : View.GONE);
		}

		// Tapping an empty day opens a new event. Holiday panels are made unclickable.
		setOnClickListener(isEmptyEvent ? newEventListener : defaultClickListener);
		setClickable(isHolidayOrSunday ? false : true);
		// The right-hand listener is cleared when no switch is offered.
		setRightViewClickListener(isSwitchAgendaAvailable ? switchAgendaListener : null);
	}

	private void setRightViewClickListener(OnClickListener l) {

		if (rightLayout != null) {
			rightLayout.setOnClickListener(l);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// On down, the count texts are painted in the overlay color. On up or cancel, their styles
		// are restored.
		final int eventAction = event.getAction();
		if (eventAction == MotionEvent.ACTION_DOWN) {

			// Set Text Color
			if (dayLabelView != null) {
				dayLabelView.setTextColor(overlayColor);
			}
			if (countView != null) {
				countView.setTextColor(overlayColor);
			}
			if (unitView != null) {
				unitView.setTextColor(overlayColor);
			}
		} else if (eventAction == MotionEvent.ACTION_UP || eventAction == MotionEvent.ACTION_CANCEL) {

			// Set Text Apperance
			if (dayLabelView != null) {
				dayLabelView.setTextAppearance(getContext(), R.style.agendaDayUnit);
			}
			if (countView != null) {
				countView.setTextAppearance(getContext(), R.style.agendaCount);
			}
			if (unitView != null) {
				unitView.setTextAppearance(getContext(), R.style.agendaCountUnit);
			}
		}

		return false;
	}

	public void update(ArrayList events) {

		// Saved so that resetHoliday can rebind with the same list.
		this.events = events; // Save Events
		boolean isHolidayOrSunday = false;
		String title = "";
		String location = "";
		String duration = "";
		String padLeftImageHexCode = "";
		String padRightImageHexCode = "";
		boolean isHoliday = false;

		int eventCount = 0;
		int textColor = Color.TRANSPARENT;
		Event event = null;

		// Sense Holiday
		if (HtcUtils.isChinaSense() && holidayType == 1 && holidayManager != null) {
			// Reached only under China Sense with holiday type 1 and a manager set. The check uses
			// midnight of the selected day, and normalize fills in weekDay for the weekend test.
			Time time = new Time();
			time.set(CalendarContext.getInstance().getCurrentSelectedTime());
			time.hour = 0;
			time.minute = 0;
			time.second = 0;
			time.normalize(true);
			Map apiMap = holidayManager.getCalendar(time.year, time.month, time.monthDay);
			padLeftImageHexCode = (String) apiMap.get("PublicHoliday");
			padRightImageHexCode = (String) apiMap.get("WorkdayString");
			isHoliday = holidayManager.isHoliday(time.year, time.month, time.monthDay);
			// A holiday qualifies when the manager supplies a PublicHoliday string. Otherwise, a
			// Saturday or Sunday qualifies when it has a WorkdayString, and it is shown as a
			// workday.
			isHolidayOrSunday = isHoliday ? !TextUtils.isEmpty(padLeftImageHexCode) : (time.weekDay == Time.SATURDAY || time.weekDay == Time.SUNDAY) && !TextUtils.isEmpty(padRightImageHexCode);
		}
		eventCount = events != null ? events.size() : 0;

		if (isHolidayOrSunday) {
			textColor = isHoliday ? holidayColor : workdayColor;
			title = isHoliday ? holidayLabel : workdayLabel;
			// The holiday or workday string goes into the duration slot, and the location stays
			// empty.
			duration = isHoliday ? padLeftImageHexCode : padRightImageHexCode;
			location = "";
		} else if (eventCount > 0) {
			// Only the first event is shown; the others feed the count.
			event = (Event) events.get(0);
			textColor = event.color;
			title = event.getTitle();
			location = event.getLocation();
			duration = event.getDuration();
			selectedEvent = event;

		} else {
			title = "";
			selectedEvent = null;
		}
		bindViews(isHolidayOrSunday, eventCount, textColor, title, duration, location);
	}

	/**
	 * Rebinds with the saved list, for example after setHolidayManager has supplied holiday data.
	 */
	public void resetHoliday() {
		update(events);
	}

	public void setHolidayManager(HolidayManager holidayManager) {
		this.holidayManager = holidayManager;
	}
}
