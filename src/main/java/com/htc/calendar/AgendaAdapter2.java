/*
 * Turns a list of day headers and event entries into list rows, choosing one of four row layouts
 * per item and filling in the time range, the detail text, a count-down and up to two info rows
 * (cross-day range, location, attendees). Attendee names are requested by event id; the result
 * comes back through loadAttendees, which checks that the row still shows the same event, writes
 * the text and caches it per screen orientation so later binds skip the query. Count-down views
 * are tracked in a static map keyed by event id, and countDownEventId lets only one ongoing event
 * run a timer until releaseCountTimer clears it. Day lookup is a recursive binary search over
 * items sorted by start day. getView resets and consumes the shared fields remainingWidth and
 * noRightMargin in a fixed order.
 */
package com.htc.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.calendar.AgendaController.EventContent;
import com.htc.calendar.AgendaController.EventHeader;
import com.htc.calendar.utils.AttendeeDataHandler;
import com.htc.calendar.utils.IDataResult;
import com.htc.calendar.widget.HtcAgendaMeettingInfo;
import com.htc.calendar.widget.HtcCountDownView;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcListItemSeparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/** Adapter to show agenda events. */
public class AgendaAdapter2 extends ArrayAdapter {
	static String TAG = "AgendaAdapter";
	private static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
	/**
	 * Offset added to positions returned by the binary search, so a hit on a day header yields the
	 * row just after it.
	 */
	private int skipStep = 1;
	/**
	 * Static, so it is shared by every adapter instance; keys are event ids cast to int and
	 * autoboxed, values are the count-down views running for upcoming events.
	 */
	static ConcurrentHashMap countDownViews = new ConcurrentHashMap();
	private Context context;
	private LayoutInflater inflater;
	private int layoutResId;
	private Resources resources;

	/**
	 * The three info-row kinds that bindLayoutRow can place into the first or second meeting-info
	 * layout.
	 */
	private int crossDayRowType = 0;
	private int locationRowType = 1;
	private int attendeeRowType = 2;
	private IDataResult.IAttendeeListenerWithCookies attendeeListener;
	private Paint paint = new Paint();

	/**
	 * Width in pixels handed to the attendee formatter through AgendaItem.status; it starts each
	 * bind at 0, may be set to the count-down width by updateCountDown, and computeRemainingWidth
	 * then turns it into the parent width minus the reserved space.
	 */
	private int remainingWidth = 0;
	private int textSizePx = 0;

	/**
	 * -1 means no ongoing event owns the running count-down yet; the first ongoing event bound
	 * claims it.
	 */
	private long countDownEventId = -1;
	/**
	 * Two hours, or 7,200,000 ms; an upcoming event starting within this window reserves space for
	 * its count-down.
	 */
	private long countDownWindowMillis = 2 * 3600 * 1000;
	/**
	 * Set by updateCountDown and read by setDataText and restoreMargin in the same getView call;
	 * getView resets it after each content row.
	 */
	private boolean noRightMargin = false;

	/**
	 * Attendee text keyed by int event id, kept per orientation because the text is fitted to the
	 * width available in that orientation.
	 */
	private HashMap portraitAttendees = null;
	private HashMap landscapeAttendees = null;

	/**
	 * Height applied by setFixedHeight to data areas whose parent is a RelativeLayout.
	 */
	int threeLineItemHeight = 0;

	/*
	 * View types returned by getItemViewType
	 */
	public static final int TYPE_DATA = 0;
	public static final int TYPE_SEPARATE = 1;
	public static final int TYPE_ALL_DAY = 2;
	public static final int TYPE_ALL_DAY_WITH_MULTIPLE_LINE = 3;

	public AgendaAdapter2(Context context, int resource, ArrayList events) {
		super(context, resource, events);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResId = resource;
		resources = context.getResources();
		// Reads the text size of the list body style, defaulting to 0; loadAttendees later
		// measures attendee names with it.
		TypedArray a = context.obtainStyledAttributes(null, R.styleable.TextView, 0, R.style.list_body_text);
		textSizePx = a.getDimensionPixelSize(2, 0);
		a.recycle();
		threeLineItemHeight = HtcAssetUtils.getThreeLineListItemHeight(context);

	}

	/**
	 * Returns the position in the agenda corresponding to the day of the given
	 * time. Assumes the events are ordered by start time.
	 */
	public int findDayPositionNearestTime(Time time, int requestId, int endDay) {
		// When the list is empty the result is 0 whatever the time; when it has items, time must
		// be non-null because its millis are converted to a julian day.
		if (getCount() == 0 && time == null) {
			return 0;
		}

		if (getCount() > 0) {
			int julianDay = Time.getJulianDay(time.toMillis(false), time.gmtoff);
			return binarySearchDayPosition(julianDay, 0, getCount() - 1);
		}

		return 0;
	}

	/**
	 * Runs the same search on a new thread and reports through the listener; an empty list with a
	 * non-null time produces no callback.
	 */
	public void findDayPositionNearestTime(final IResult.IIntResult listener, Time time, int requestId, int endDay) {
		if (getCount() == 0 && time == null) {
			listener.onIntResult(0);
		} else if (getCount() > 0) {
			int julianDay = Time.getJulianDay(time.toMillis(false), time.gmtoff);
			new Thread(new DayPositionSearchTask(this, julianDay, listener)).start();
		}
	}

	/**
	 * Binary searches for the given julian day returning the position of the
	 * first event in that day or the position of the first event on a day
	 * before that.
	 * 
	 * @param julianDay
	 *            the day to search for
	 * @param start
	 *            the start position for the search
	 * @param end
	 *            the end position for the search
	 */
	int binarySearchDayPosition(int julianDay, int start, int end) {
		// Items alternate between headers, which carry a julian day, and contents, which carry a
		// start day. Example: items [header 100, content 100, header 101, content 101, content
		// 101] searched for day 101 give firstDay 100 and lastDay -1, since the last item is
		// content; the midpoint 2 is the header of day 101, so the result is 2 + 1 = 3, the first
		// event of that day. Searching for day 100 hits julianDay <= firstDay and returns 0 + 1 =
		// 1.
		if (getCount() == 0) {
			return start;
		}
		Object fstItem = getItem(start);
		Object lstItem = getItem(end);

		int firstDay = -1;
		int lastDay = -1;
		if (fstItem instanceof EventHeader) {
			EventHeader fstHeader = (EventHeader) fstItem;
			firstDay = fstHeader.getjulianDay();
		}

		if (lstItem instanceof EventHeader) {
			EventHeader lstHeader = (EventHeader) lstItem;
			lastDay = lstHeader.getjulianDay();
		}

		// A range of one item returns the row after it, treating that item as the day's header.
		if (start == end) {
			return start + skipStep;
		}
		int position = (start + end) / 2;
		Object item = getItem(position);

		int rangeDay = -1;

		if (item instanceof EventContent) {
			EventContent eventContent = (EventContent) item;
			rangeDay = eventContent.getStartDay();
		} else {
			EventHeader header = (EventHeader) item;
			rangeDay = header.getjulianDay();
		}

		// The bounds checks apply only when the range ends are headers; content at either end
		// leaves the day at -1, which disables the check.
		if (firstDay != -1 && julianDay <= firstDay) {
			return start + skipStep;
		} else if (lastDay != -1 && julianDay >= lastDay) {
			return end;
		} else if (julianDay == rangeDay) {
			// Landing on content of the wanted day recurses left while keeping the midpoint, so
			// the search can walk back to that day's header; because the midpoint is always below
			// end, the range shrinks each time.
			if (getItem(position) instanceof EventContent) {
				return binarySearchDayPosition(julianDay, start, position);
			} else {
				return position + skipStep;
			}
		} else if (julianDay < rangeDay) {
			return binarySearchDayPosition(julianDay, start, position);
		} else if (julianDay > rangeDay) {
			// The midpoint is excluded on the right-hand recursion, since its day is already known
			// to be earlier.
			return binarySearchDayPosition(julianDay, position + 1, end);
		}

		return start;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return, 0 through 3, so the list can recycle
		// views per type.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// hasSecondLine is checked before isTitleOnly, so order decides ties. Example: a flag 1
		// event with an empty location that spans days gets the two-line layout; the same event on
		// one day gets the all-day layout; an all-day flag 0 event with a location gets the normal
		// data layout.
		if (getCount() > 0) {
			if (getItem(position) instanceof EventHeader) {
				return TYPE_SEPARATE;

			} else if (getItem(position) instanceof EventContent) {
				Object objEvent = getItem(position);
				if (objEvent != null) {

					EventContent eventContent = ((EventContent) objEvent);

					if (hasSecondLine(eventContent)) {
						return TYPE_ALL_DAY_WITH_MULTIPLE_LINE;
					} else if (isTitleOnly(eventContent)) {
						return TYPE_ALL_DAY;
					}
					return TYPE_DATA;
				}
			}
		}

		return TYPE_DATA;
	}

	/**
	 * Row 0 fills the first layout and row 1 the second; any later row is dropped. The margin is
	 * restored before the text is set, so a recycled layout takes the current noRightMargin state.
	 */
	private void bindLayoutRow(int currentRow, int currentType, HtcAgendaMeettingInfo firstLayoutRow, HtcAgendaMeettingInfo secondLayoutRow, EventContent content) {
		if (currentRow > 1) {
			return;
		}

		HtcAgendaMeettingInfo currentLayout = (currentRow == 0 ? firstLayoutRow : secondLayoutRow);
		restoreMargin(currentLayout);

		if (currentType == crossDayRowType) {
			HtcAgendaMeettingInfo layout = (currentRow == 0 ? firstLayoutRow : secondLayoutRow);
			setCrossDayText(layout, content);
		}

		if (currentType == locationRowType) {
			HtcAgendaMeettingInfo layout = (currentRow == 0 ? firstLayoutRow : secondLayoutRow);
			setLocationText(layout, content);
		}

		if (currentType == attendeeRowType) {
			HtcAgendaMeettingInfo layout = (currentRow == 0 ? firstLayoutRow : secondLayoutRow);
			bindAttendeeText(layout, content);
		}
	}

	private void setCrossDayText(HtcAgendaMeettingInfo layout, EventContent content) {
		String begin = null;
		String end = null;

		// All-day events convert their start and end julian days to millis; timed events use their
		// begin and end millis directly.
		if (content.getAllDay()) {
			Time beginTime = new Time();
			Time endTime = new Time();
			long startMillis = HtcTimeUtils.setHTCJulianDay(beginTime, content.getStartDay());
			long endMillis = HtcTimeUtils.setHTCJulianDay(endTime, content.getEndDay());
			begin = Utils.formatDateRange(context, startMillis, startMillis, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
			end = Utils.formatDateRange(context, endMillis, endMillis, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);

		} else {
			Time endTime = new Time();
			endTime.set(content.getEnd());

			// An end exactly at midnight belongs to the previous day. For example, an event ending
			// at 00:00:00 on the 5th is shown as ending on the 4th.
			if (endTime.hour == 0 && endTime.minute == 0 && endTime.second == 0) {
				endTime.monthDay -= 1;

			}

			begin = Utils.formatDateRange(context, content.getBegin(), content.getBegin(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
			// normalize(true) folds the decremented day back into a valid date, so monthDay 0
			// becomes the last day of the previous month before formatting.
			end = Utils.formatDateRange(context, endTime.normalize(true), endTime.normalize(true), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);

		}
		layout.setCrossDay(HtcTimeUtils.getHtcTimeString(begin + " - " + end));

	}

	private void setLocationText(HtcAgendaMeettingInfo layout, EventContent content) {
		layout.setLocation(content.getLocation());
	}

	private void bindAttendeeText(HtcAgendaMeettingInfo layout, EventContent content) {
		// A cached entry stops a new query even when it is empty; an empty cached string leaves
		// the layout's attendee text as it is.
		if (content != null && hasCachedAttendee((int) content.getEventID())) {
			String attendeeList = getCachedAttendee((int) content.getEventID());
			if (!TextUtils.isEmpty(attendeeList)) {
				layout.setAttendee(attendeeList);
			}
		} else {
			if (content != null) {
				// AgendaItem fields are reused to carry the request: title holds the organizer,
				// startTime the event id, subtitle the account name and status the available
				// width. Tagging the layout lets loadAttendees detect that the row was rebound to
				// another event.
				AgendaItem agendaItem = new AgendaItem();
				agendaItem.title = content.getOrganizer();
				agendaItem.startTime = content.getEventID();
				agendaItem.meetingInfo = layout;
				agendaItem.subtitle = content.getAccountName();
				agendaItem.status = remainingWidth;

				layout.setTag(agendaItem);
				bindAttendeeList(content, layout);
			}
		}

	}

	private void setDataText(TextView dataView, EventContent eventContent) {
		// Falls back to the no-detail string when the data is null, empty or only whitespace.
		String detail = resources.getString(R.string.no_detail_data);
		String eventContentData = eventContent.getData();
		if (!TextUtils.isEmpty(eventContentData)) {
			eventContentData = eventContentData.trim();
			if (!TextUtils.isEmpty(eventContentData)) {
				detail = eventContentData;
			}
		}
		if (dataView != null) {
			dataView.setText(detail);
		}

		// The right margin is dropped only when updateCountDown has reserved room for a count-down
		// earlier in the same getView call.
		if (dataView != null) {
			if (dataView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (dataView.getLayoutParams());

				if (noRightMargin) {
					params.rightMargin = 0;
					dataView.setLayoutParams(params);
				} else {
					params.rightMargin = (int) resources.getDimension(R.dimen.htc_agenda_list_item_margin_right);
					dataView.setLayoutParams(params);
				}

			} else if (dataView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (dataView.getLayoutParams());

				if (noRightMargin) {
					params.rightMargin = 0;
					dataView.setLayoutParams(params);
				} else {
					params.rightMargin = (int) resources.getDimension(R.dimen.htc_agenda_list_item_margin_right);
					dataView.setLayoutParams(params);
				}

			}

		}

	}

	private void resetCountDown(HtcCountDownView countdownView, EventContent eventContent) {
		if (countdownView != null) {
			// Hiding the view and cancelling its timer first keeps a recycled view from showing
			// the previous event's count-down; only flags 3 and 4 arm it again.
			countdownView.setVisibility(View.GONE);
			countdownView.cancelCountDown();
			if (eventContent.getFlag() == 3 || eventContent.getFlag() == 4) {
				updateCountDown(eventContent, countdownView);
			}
		}

	}

	private void setTimeRange(TextView beginTextView, TextView endTextView, EventContent content) {

		// Flags 1 and 6 count as special and show the all-day label instead of times.
		if (isSpecialFlag(content.getFlag())) {
			// special events show "all day" in the begin view and hide the end view.
			if (beginTextView != null && resources != null) {
				beginTextView.setText(resources.getString(R.string.all_day_event));

			}

			if (endTextView != null) {
				endTextView.setVisibility(View.GONE);
			}

		} else {
			// CrossDay
			if (endTextView != null) {
				endTextView.setVisibility(View.VISIBLE);
			}

			if (content.isCrossDay()) {
				// Cross-day timed events take their text from the sub data split on "-": for
				// example "A-B" shows "A-" in the begin view and "B" in the end view. A dash at
				// index 0 is ignored, and only the first two parts are used.
				if (content.getSubData() != null && content.getSubData().indexOf("-") > 0) {
					String[] split = content.getSubData().split("-");
					if (split != null && split.length > 0) {
						beginTextView.setText(split[0] + "-");
						endTextView.setText(split[1]);
					}
				}

			} else {
				// Times follow the user's 12 or 24 hour setting through DateFormat.getTimeFormat.
				String beginTime = DateFormat.getTimeFormat(context).format(content.getBegin());
				String endTime = DateFormat.getTimeFormat(context).format(content.getEnd());
				beginTime = beginTime + "-";
				if (beginTextView != null) {

					beginTextView.setText(beginTime);
				}

				if (endTextView != null) {
					endTextView.setText(endTime);
				}

			}

		}

	}

	private void setVisibilityByFlag(View root, EventContent content) {
		if (root != null) {
			// The root view is shown only for flag 6; every other flag hides it.
			if (content.getFlag() == 6) {
				root.setVisibility(View.VISIBLE);
			} else {
				root.setVisibility(View.GONE);
			}
		}
	}

	private void bindMeetingInfo(EventContent content, HtcAgendaMeettingInfo firstLayoutRow, HtcAgendaMeettingInfo secondLayoutRow, ViewGroup parent) {

		// set firstLayoutRow and secondLayoutRow's position
		firstLayoutRow.setDisable();
		// Both layouts are disabled and untagged before any row is bound, so a row left unused
		// does not keep text or a pending attendee request from an earlier event.
		secondLayoutRow.setDisable();
		// a recycled row drops the attendee request of its previous event
		firstLayoutRow.setTag(null);
		secondLayoutRow.setTag(null);

		// set the first row's condition
		boolean existFirstLayoutRow = false;

		// Info rows are assigned in the order cross-day, location, attendees, each taking the next
		// free row of the two. Example: a special cross-day event with a location and attendees
		// uses row 0 for the range and row 1 for the location, and drops the attendees; a normal
		// event with a location and attendees uses row 0 for the location and row 1 for the
		// attendees. Only special events get a cross-day row.
		if (content.isCrossDay() && isSpecialFlag(content.getFlag())) {
			existFirstLayoutRow = true;
			// set the crossDay title
			int firstRowType = crossDayRowType;
			int currentRow = 0;

			bindLayoutRow(currentRow, firstRowType, firstLayoutRow, secondLayoutRow, content);
		}

		// set the second row's condition
		boolean existSecondLayoutRow = false;
		int secondRowType = locationRowType;
		int currentRow = (existFirstLayoutRow == true ? 1 : 0);

		if (currentRow < 2 && !TextUtils.isEmpty(content.getLocation())) {
			bindLayoutRow(currentRow, secondRowType, firstLayoutRow, secondLayoutRow, content);
			existSecondLayoutRow = true;
		}

		// set the three row's condition
		boolean existThreeLayoutRow = false;
		int threeRowType = attendeeRowType;
		currentRow = (existFirstLayoutRow == true ? 1 : 0) + (existSecondLayoutRow == true ? 1 : 0);
		if (currentRow < 2 && content.getHasAttendee()) {
			// compute the remaining space.
			computeRemainingWidth(parent);
			bindLayoutRow(currentRow, threeRowType, firstLayoutRow, secondLayoutRow, content);
			existThreeLayoutRow = true;
		}

	}

	/**
	 * Adds the icon area, icon margin, person icon width and twice the item right margin to
	 * whatever count-down width is already held, then subtracts the total from the parent width.
	 * Example: parent 1080, no count-down and 200 px reserved gives 880.
	 */
	private void computeRemainingWidth(ViewGroup parent) {
		/* compute the remaining space. */
		remainingWidth = remainingWidth + (int) resources.getDimension(R.dimen.htc_agenda_list_icon_area_width) + (int) resources.getDimension(R.dimen.htc_agenda_list_icon_margin_left) + resources.getDrawable(R.drawable.htc_cc_trans_sprite_person_icon_next_small).getIntrinsicWidth() + (int) resources.getDimension(R.dimen.htc_agenda_list_item_margin_right) + (int) resources.getDimension(R.dimen.htc_agenda_list_item_margin_right);
		remainingWidth = parent.getWidth() - remainingWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		Object object = getItem(position);
		AgendaViewHolder holder = null;
		SeparatorHolder separateHolder = null;

		// A recycled view is assumed to have the same type as the item, so its tag holds the
		// matching holder class.
		int type = getItemViewType(position);
		if (view != null) {
			if (type == TYPE_SEPARATE) {
				separateHolder = (SeparatorHolder) view.getTag();
			} else if ((type == TYPE_DATA || type == TYPE_ALL_DAY_WITH_MULTIPLE_LINE || type == TYPE_ALL_DAY)) {
				holder = (AgendaViewHolder) view.getTag();
			}
		} else {
			if (type == TYPE_SEPARATE) {
				view = inflater.inflate(R.layout.htc_separator_for_list_activity, parent, false);
				separateHolder = new SeparatorHolder();
				separateHolder.separator = (HtcListItemSeparator) view;
				view.setTag(separateHolder);
			} else if (type == TYPE_ALL_DAY) {
				view = inflater.inflate(R.layout.htc_element_agenda_list_allday_item, parent, false);
				holder = new AgendaViewHolder();
				holder.titleView = (TextView) view.findViewById(R.id.btn_agenda_content_title);
				holder.subtitleView = (TextView) view.findViewById(R.id.btn_agenda_content_subtitle);
				holder.detailView = (TextView) view.findViewById(R.id.content_data);
				holder.meetingInfoView = (HtcAgendaMeettingInfo) view.findViewById(R.id.meet_info);
				holder.secondMeetingInfoView = (HtcAgendaMeettingInfo) view.findViewById(R.id.layout_cross_and_attendee);

				holder.countDownView = (HtcCountDownView) (view.findViewById(R.id.new_count));
				holder.rootView = view.findViewById(R.id.item_root_view);
				view.setTag(holder);

				// Each content layout forces its data area to a fixed height through
				// setFixedHeight.
				View itemDataView = view.findViewById(R.id.two_line_item_data);
				setFixedHeight(itemDataView);
			} else if (type == TYPE_ALL_DAY_WITH_MULTIPLE_LINE) {
				view = inflater.inflate(R.layout.htc_element_agenda_list_allday_item_with_two_line, parent, false);
				holder = new AgendaViewHolder();
				holder.titleView = (TextView) view.findViewById(R.id.btn_agenda_content_title);
				holder.subtitleView = (TextView) view.findViewById(R.id.btn_agenda_content_subtitle);
				holder.detailView = (TextView) view.findViewById(R.id.content_data);
				holder.meetingInfoView = (HtcAgendaMeettingInfo) view.findViewById(R.id.meet_info);
				holder.secondMeetingInfoView = (HtcAgendaMeettingInfo) view.findViewById(R.id.layout_cross_and_attendee);
				holder.countDownView = (HtcCountDownView) (view.findViewById(R.id.new_count));
				holder.rootView = view.findViewById(R.id.item_root_view);
				view.setTag(holder);

				View itemDataView = view.findViewById(R.id.item_data);
				setFixedHeight(itemDataView);
			} else if (type == TYPE_DATA) {
				view = inflater.inflate(R.layout.htc_element_agenda_list_item, parent, false);
				holder = new AgendaViewHolder();
				holder.titleView = (TextView) view.findViewById(R.id.btn_agenda_content_title);
				holder.subtitleView = (TextView) view.findViewById(R.id.btn_agenda_content_subtitle);
				holder.detailView = (TextView) view.findViewById(R.id.content_data);
				holder.meetingInfoView = (HtcAgendaMeettingInfo) view.findViewById(R.id.meet_info);
				holder.secondMeetingInfoView = (HtcAgendaMeettingInfo) view.findViewById(R.id.layout_cross_and_attendee);

				holder.countDownView = (HtcCountDownView) (view.findViewById(R.id.new_count));
				holder.rootView = view.findViewById(R.id.item_root_view);
				view.setTag(holder);
				View itemDataView = view.findViewById(R.id.item_data);
				setFixedHeight(itemDataView);
			} else {
				throw new IllegalStateException("Unknown event type:" + position);
			}
		}

		if (object != null) {
			try {
				if (type == TYPE_SEPARATE) {
					EventHeader eventHeader = (EventHeader) object;
					if (eventHeader != null) {
						if (separateHolder != null) {
							if (separateHolder.separator != null) {
								separateHolder.separator.setBackgroundStyle(0);
								separateHolder.separator.setText(0, eventHeader.getTitle());
							}
						}
					}
				} else if ((type == TYPE_DATA || type == TYPE_ALL_DAY_WITH_MULTIPLE_LINE || type == TYPE_ALL_DAY)) {
					EventContent content = (EventContent) object;
					if (content != null) {
						if (holder != null) {
							// The order matters: the width is reset, then the count-down may set
							// remainingWidth and noRightMargin, and then the detail text and the
							// meeting info read both values.
							resetRemainingWidth();
							if (holder.countDownView != null) {
								resetCountDown(holder.countDownView, content);
							}
							setTimeRange(holder.titleView, holder.subtitleView, content);

							if (holder.detailView != null) {
								setDataText(holder.detailView, content);
								holder.detailView.setTextColor(HtcAssetUtils.addAlphaValue(content.getColor()));
							}

							if (holder.rootView != null) {
								setVisibilityByFlag(holder.rootView, content);
							}

							if (holder.meetingInfoView != null && holder.secondMeetingInfoView != null) {
								bindMeetingInfo(content, holder.meetingInfoView, holder.secondMeetingInfoView, parent);
							}

						}

						/* reset it */
						noRightMargin = false;
					}
				} else {
					throw new IllegalStateException("Unknown event type:" + position);
				}

			} catch (Exception ex) {
				// Any failure while binding is printed, and the view is still returned, possibly
				// only partly filled.
				ex.printStackTrace();
			}

		}
		return view;
	}

	public void refreshAll(ArrayList events) {
		// ArrayAdapter clear and addAll notify the list by default; a null list leaves the adapter
		// empty.
		this.clear();
		if (events != null) {
			this.addAll(events);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Day headers cannot be selected; every other item can.
		Object item = getItem(position);
		if (item instanceof EventHeader) {
			return false;
		}

		return true;
	}

	public void releaseCountTimer() {
		// The ongoing slot is freed at once so the next bind can claim it, while the remaining
		// work runs in CountDownCancelRunnable on a new thread.
		clearCountDownEventId();
		new Thread(new CountDownCancelRunnable(this)).start();

	}

	private void clearCountDownEventId() {
		countDownEventId = -1;
	}

	public void releaseCountTimerByKey(int key) {
		if (countDownViews != null) {
			// The int key is autoboxed to Integer, matching the keys stored by updateCountDown.
			HtcCountDownView countDownView = (HtcCountDownView) countDownViews.get(key);
			if (countDownView != null) {
				countDownView.cancelCountDown();
				countDownViews.remove(key);
			}
		}
	}

	public void release() {
		// Clearing both caches makes every attendee row query again on its next bind.
		if (portraitAttendees != null) {
			portraitAttendees.clear();
		}

		if (landscapeAttendees != null) {
			landscapeAttendees.clear();
		}
	}

	/**
	 * Before arming, the view is removed from the map under its old tag and any other view
	 * registered for the same event is cancelled, so each event id maps to at most one view and
	 * each view runs at most one timer.
	 */
	private void updateCountDown(EventContent eventContent, HtcCountDownView countdownView) {
		if (eventContent != null) {
			if (countdownView != null) {
				int event_flag = eventContent.getFlag();
				if ((event_flag == 3) || (event_flag == 4)) {

					int oldTag = -1;

					if (countdownView != null && countdownView.getTag() != null) {
						// The tag is only ever set to an int event id, so the cast to Integer
						// holds.
						oldTag = (Integer) countdownView.getTag();
					}
					if (countDownViews != null) {
						if (countDownViews.containsValue(countdownView)) {
							countdownView.cancelCountDown();
							synchronized (countDownViews) {
								countDownViews.remove(oldTag);
							}
						}

						int key = (int) eventContent.getEventID();
						if (countDownViews.containsKey(key)) {
							HtcCountDownView temp = (HtcCountDownView) countDownViews.get(key);
							temp.cancelCountDown();
							synchronized (countDownViews) {
								countDownViews.remove((int) eventContent.getEventID());
							}
						}
					}

					// Ongoing events get a timer only if no other ongoing event has claimed
					// countDownEventId; they are not added to the map, so releaseCountTimerByKey
					// does not reach them.
					if (event_flag == 3) {
						long now = System.currentTimeMillis();
						long end = eventContent.getEnd();
						long countDownTime = end - now;
						// only the first ongoing event gets a running count down
						if (countDownEventId == -1 || countDownEventId == eventContent.getEventID()) {
							countDownEventId = eventContent.getEventID();
							countdownView.setTag((int) eventContent.getEventID());
							countdownView.initTimer(eventContent.getBegin(), eventContent.getEnd(), eventContent.getFlag());
						}
					} else if (event_flag == 4) {

						countdownView.setTag((int) eventContent.getEventID());
						long now = System.currentTimeMillis();
						long begin = eventContent.getBegin();

						long countDownTime = begin - now;

						countdownView.initTimer(eventContent.getBegin(), eventContent.getEnd(), eventContent.getFlag());

						if (countDownViews != null) {
							synchronized (countDownViews) {
								countDownViews.put((int) eventContent.getEventID(), countdownView);
							}
						}

						// get the count down value

						if (countDownTime <= countDownWindowMillis) {
							remainingWidth = (int) resources.getDimension(R.dimen.htc_agenda_list_item_count_down_width);
							noRightMargin = true;
						}

					}
				}
			}
		}
	}

	private void bindAttendeeList(EventContent content, HtcAgendaMeettingInfo layout) {
		if (content != null && layout != null) {
			if (content.getHasAttendee()) {
				AgendaItem agendaItem = (AgendaItem) layout.getTag();
				queryAttendee(agendaItem);
			}
		}
	}

	private void queryAttendee(AgendaItem agendaItem) {
		if (this.attendeeListener == null) {
			// The listener is created once and reused for every query this adapter makes.
			this.attendeeListener = new CalendarsQueryListener(this);
		}

		if (context != null) {
			AttendeeDataHandler attendeeDataHandler = AttendeeDataHandler.getInstance(context);
			if (attendeeDataHandler != null && agendaItem != null) {
				// The event id is the query key, and the tagged item goes along with the query so
				// the result can be matched to its row.
				AttendeeDataHandler.getInstance(context).queryAttendeeByEventId(attendeeListener, agendaItem.startTime, agendaItem);
			}
		}
	}

	private boolean hasSecondLine(EventContent content) {
		return isSpecialFlag(content.getFlag()) && (!TextUtils.isEmpty(content.getLocation()) || content.isCrossDay());
	}

	private boolean isTitleOnly(EventContent content) {
		return (content.getAllDay() || isSpecialFlag(content.getFlag())) && (TextUtils.isEmpty(content.getLocation()));
	}

	private boolean isSameAttendeeRequest(AgendaItem tagItem, long eventId) {
		// A row counts only if the layout still has a tag and the row's event id matches the id
		// held by the layout's current tag.
		return (tagItem.meetingInfo != null && tagItem.meetingInfo.getTag() instanceof AgendaItem && ((AgendaItem) tagItem.meetingInfo.getTag()).startTime == eventId);
	}

	private boolean isSpecialFlag(int flag) {
		return flag == 1 || flag == 6;
	}

	private void resetRemainingWidth() {
		// reset remaining width
		remainingWidth = 0;
	}

	/**
	 * Reads the display name from column 1, the email from column 2 and the event id from column
	 * 5. An empty result is cached as an empty string so the event is not queried again.
	 */
	void loadAttendees(final Cursor cursor, final AgendaItem async_tagItem) {
		if (cursor != null) {
			ArrayList<String> value = new ArrayList<String>();
			boolean trulyAttendee = false;
			try {
				String accountName = "";
				if (async_tagItem != null && async_tagItem.meetingInfo != null) {
					if (cursor != null) {
						int nCount = cursor.getCount();
						cursor.moveToPosition(-1);
						if (nCount == 0) {

							if (async_tagItem != null) {
								cacheAttendee((int) async_tagItem.startTime, "");
							}

							return;
						}
						async_tagItem.meetingInfo.setDisable();

						String tmpEmail = "";
						String organizerDisplayName = "";
						if (async_tagItem != null) {
							accountName = async_tagItem.subtitle;
							organizerDisplayName = async_tagItem.title;
						}

						int organizerdisplayCount = 0;

						while (cursor.moveToNext()) {

							String email = cursor.getString(2);
							String displayName = cursor.getString(1);

							// a row of another request makes the result stale
							if (!isSameAttendeeRequest(async_tagItem, cursor.getInt(5))) {
								return;
							}

							// The account owner's own row is held back and appended last; other
							// attendees are added with their domain stripped, preferring the
							// display name over the email.
							if (!TextUtils.isEmpty(email) && email.equals(accountName)) {
								trulyAttendee = true;
								tmpEmail = displayName;
							}

							if (!TextUtils.isEmpty(email) && !email.equals(accountName)) {

								if (TextUtils.isEmpty(displayName)) {
									value.add(stripDomain(email));
								} else {
									value.add(stripDomain(displayName));
								}
							}
							organizerdisplayCount++;
						}

						// The owner is appended only when they appear among the attendees and are
						// not the organizer. Example: account "a@x", organizer "b@x", rows a@x
						// named Ann and c@x with no name give ["c", "Ann"].
						if (!TextUtils.isEmpty(accountName) && !accountName.equals(organizerDisplayName) && trulyAttendee) {
							if (!TextUtils.isEmpty(tmpEmail)) {
								value.add(stripDomain(tmpEmail));
							} else if (!TextUtils.isEmpty(accountName)) {
								value.add(stripDomain(accountName));
							}

						}

						if (paint != null) {

							paint.setTextSize(textSizePx);
							// The names are fitted into the width carried in status, measured with
							// the list body text size.
							String attendeeList = HtcAssetUtils.getAttendeeList(context, value, paint, async_tagItem.status);
							async_tagItem.meetingInfo.setAttendee(attendeeList);
							cacheAttendee((int) async_tagItem.startTime, attendeeList);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// The cursor is closed on every path, including the early returns.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
	}

	private String stripDomain(String orgName) {
		if (orgName.indexOf("@") > 0) {
			String[] split = orgName.split("@");
			if (split != null && split.length > 0) {
				orgName = split[0];
			}

		}
		return orgName;
	}

	private void restoreMargin(HtcAgendaMeettingInfo currentLayout) {
		// restore the right margin
		if (currentLayout != null) {
			// Mirrors the margin logic in setDataText for the meeting-info layouts.
			if (currentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (currentLayout.getLayoutParams());

				if (noRightMargin) {
					params.rightMargin = 0;
					currentLayout.setLayoutParams(params);
				} else {
					params.rightMargin = (int) resources.getDimension(R.dimen.htc_agenda_list_item_margin_right);
					currentLayout.setLayoutParams(params);
				}

			} else if (currentLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (currentLayout.getLayoutParams());

				if (noRightMargin) {
					params.rightMargin = 0;
					currentLayout.setLayoutParams(params);
				} else {
					params.rightMargin = (int) resources.getDimension(R.dimen.htc_agenda_list_item_margin_right);
					currentLayout.setLayoutParams(params);
				}

			}
		}
	}

	private String getCachedAttendee(int key) {
		// A null context counts as landscape; a missing key returns an empty string.
		if (context == null || !HtcUtils.isPortrait(context)) {
			if (landscapeAttendees != null && landscapeAttendees.size() > 0 && landscapeAttendees.containsKey(key)) {
				return (String) landscapeAttendees.get(key);
			}
		} else {
			if (portraitAttendees != null && portraitAttendees.size() > 0 && portraitAttendees.containsKey(key)) {
				return (String) portraitAttendees.get(key);
			}
		}

		return "";
	}

	private boolean hasCachedAttendee(int key) {

		boolean isCached = false;

		if (context == null || !HtcUtils.isPortrait(context)) {
			if (landscapeAttendees != null && landscapeAttendees.size() > 0 && landscapeAttendees.containsKey(key)) {
				isCached = true;
			}
		} else {
			if (portraitAttendees != null && portraitAttendees.size() > 0 && portraitAttendees.containsKey(key)) {
				isCached = true;
			}
		}

		return isCached;
	}

	private void cacheAttendee(int startTime, String attendeeList) {

		// Each map is created on first use; keys are event ids cast to int, even though the
		// parameter is named startTime.
		if (context == null || !HtcUtils.isPortrait(context)) {
			if (landscapeAttendees == null) {
				landscapeAttendees = new HashMap();
			}

			synchronized (landscapeAttendees) {
				landscapeAttendees.put(startTime, attendeeList);
			}

		} else {
			if (portraitAttendees == null) {
				portraitAttendees = new HashMap();
			}
			synchronized (portraitAttendees) {
				portraitAttendees.put(startTime, attendeeList);
			}
		}

	}

	private void setFixedHeight(View view) {
		// A LinearLayout parent gets a fixed 310 px height, and a RelativeLayout parent gets
		// threeLineItemHeight; any other parent type is left as it is.
		if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (view.getLayoutParams());
			params.height = 310;
			view.setLayoutParams(params);
		} else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (view.getLayoutParams());
			params.height = threeLineItemHeight;
			view.setLayoutParams(params);
		}
	}
}
