/*
 * A PopupWindow that shows an event's time, title, location and attendee names, with an arrow
 * pointing at a tapped rectangle. show stores the event, starts an attendee query, binds time,
 * title and location, then chooses above or below and left or right placement from the anchor
 * geometry before calling showAtLocation. bindTime classifies the range through getDayRelation
 * into five relation codes and fills either the single-date row or the start and end date blocks.
 * Attendee results come back through a listener that drops results whose event id no longer
 * matches lastQueryId. handleAttendeeCursor then builds the names, fits them to attendeeTextWidth
 * and closes the cursor.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.htc.calendar.Event;
import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.HtcTimeUtils;
import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.calendar.debug;
import com.htc.calendar.utils.AttendeeDataHandler;
import com.htc.calendar.utils.IDataResult;

import java.util.ArrayList;

public class HtcPopupEvent extends PopupWindow
{
    private Context context;
    private View contentView;
    private Resources resources;
    
    private ImageView arrowUp;
    private ImageView arrowDown;
    
    private LinearLayout container;
    
    private LinearLayout singleDateLayout;
    private TextView startTimeView;
    private TextView startAmPmView;
    private TextView endTimeView;
    private TextView endAmPmView;
    
    private LinearLayout endTimeLayout;
    private LinearLayout startDateLayout;
    private TextView startDayView;
    private TextView startMonthView;
    private TextView startTimeLabel;
    private TextView dateSeparatorView;
    private LinearLayout endDateLayout;
    private TextView endDayView;
    private TextView endMonthView;
    private TextView endTimeLabel;
    private TextView titleView;
    private TextView locationView;
    private TextView attendeesView;
    
    private LinearLayout locationLayout;
    private LinearLayout attendeesLayout;
    
    private Event event;
    
    /**
     * Two thirds of the screen width, set in initViews; show also uses it as the column width when
     * deciding left or right alignment.
     */
    private int popupWidth;
    private String allDayLabel;
    /**
     * Vertical margin placed above and below the arrow image.
     */
    private int margin;
    /**
     * Half the intrinsic size of the up-arrow drawable, used to centre the arrow tip on the tapped
     * point.
     */
    private int arrowHalfWidth;
    private int arrowHalfHeight;

    /**
     * Replaced in initViews by a paint with the attendee view's text size, so attendee text is
     * measured at the size it is drawn.
     */
    private Paint textPaint = new Paint();
    /**
     * Width available for the attendee line, computed once in initViews.
     */
    private int attendeeTextWidth = 0;
    
    /**
     * Reused across queries and cleared at the start of each result.
     */
    private ArrayList attendeeNames = new ArrayList();

    /**
     * Created on the first query and reused by every later one.
     */
    private IDataResult.IAttendeeListenerWithCookies  attendeeListener;

    /**
     * Id of the event most recently queried; a result tagged with any other id is closed and
     * ignored.
     */
    private long lastQueryId = 0L; 
    
    private String organizer = "";


    public HtcPopupEvent(Context context, View parent) 
    {
        super(context);
        this.context = context;
        this.resources = context.getResources();
        setBackgroundDrawable(resources.getDrawable(android.R.color.transparent));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's own WRAP_CONTENT width and height set above
        // govern the root.
        contentView = inflater.inflate(R.layout.htc_boxed_event_popup, null);
        setContentView(contentView);
        
        initViews();
    }
    
    private void initViews()
    {
        // arrow
        arrowUp = (ImageView)contentView.findViewById(R.id.arrow_up);
        arrowDown = (ImageView)contentView.findViewById(R.id.arrow_down);
        
        container = (LinearLayout)contentView.findViewById(R.id.popup_container);
        
        singleDateLayout = (LinearLayout) contentView.findViewById(R.id.date_time_no_cross);
        startTimeView = (TextView)contentView.findViewById(R.id.popup_start_time);
        startAmPmView = (TextView)contentView.findViewById(R.id.popup_start_time_ap);
        endTimeView = (TextView)contentView.findViewById(R.id.popup_end_time);
        endAmPmView = (TextView)contentView.findViewById(R.id.popup_end_time_ap);
        
        endTimeLayout = (LinearLayout) contentView.findViewById(R.id.date_time_have_cross);
        startDateLayout = (LinearLayout) contentView.findViewById(R.id.popup_start_date_layout);
        startDayView = (TextView)contentView.findViewById(R.id.popup_start_day);
        startMonthView = (TextView)contentView.findViewById(R.id.popup_start_month);
        startTimeLabel = (TextView)contentView.findViewById(R.id.popup_start_time_label);
        dateSeparatorView = (TextView)contentView.findViewById(R.id.popup_separator);
        endDateLayout = (LinearLayout) contentView.findViewById(R.id.popup_end_date_layout);
        endDayView = (TextView)contentView.findViewById(R.id.popup_end_day);
        endMonthView = (TextView)contentView.findViewById(R.id.popup_end_month);
        endTimeLabel = (TextView)contentView.findViewById(R.id.popup_end_time_label);
        
        titleView = (TextView)contentView.findViewById(R.id.popup_title);
        locationView = (TextView)contentView.findViewById(R.id.popup_location);
        attendeesView = (TextView)contentView.findViewById(R.id.popup_attendees);
        
        locationLayout = (LinearLayout)contentView.findViewById(R.id.popup_location_layout);
        attendeesLayout = (LinearLayout)contentView.findViewById(R.id.popup_attendees_layout);
        
        popupWidth = (HtcAssetUtils.getScreenWidth(context)) * 2 / 3; // 2/3 screen size
        // Fixes the container at popupWidth so the popup keeps the same width whatever its text,
        // e.g. 720 px on a 1080 px wide screen.
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(popupWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLp);
        
        margin = (int) resources.getDimension(R.dimen.box_event_popup_margin);
        
        allDayLabel = HtcTimeUtils.getHtcTimeString(resources.getString(R.string.all_day));
        
        // adjust popup position based on margin and arrow view size
        Drawable arrowDrawable = resources.getDrawable(R.drawable.popup_indicator_up_ics);
        arrowHalfWidth = arrowDrawable.getIntrinsicWidth() / 2;
        arrowHalfHeight = arrowDrawable.getIntrinsicHeight() / 2;

        // Falls back to size 0 when the layout has no attendee view.
        int textSize = attendeesView == null? 0: (int)attendeesView.getTextSize() ;
        // The attendee width is popupWidth minus twice the left table margin, the attendee padding
        // and the full arrow width.
        attendeeTextWidth = popupWidth 
                -((int) resources.getDimension(R.dimen.event_detail_table_margin_left_v2) * 2 )
                -((int) resources.getDimension(R.dimen.googleEvent_attendees_padding))
                -resources.getDrawable(R.drawable.popup_indicator_up_ics).getIntrinsicWidth();
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
    }

    /**
     * Show popup from given view. 
     * @param anchor: anchor view
     * @param event: event object to show
     */
    public void show(View anchor, Event event, int screenLeftOffset, int screenRightOffset, Rect r)
    {
        // Without the tapped rectangle there is nothing to point at, so the popup is not shown and
        // the stored event is left unchanged.
        if (r == null) {
            Log.d("HtcPopupEvent", "show() - r is null, then return");
            return;
        }
        this.event = event;
        
        // event must be non-null here. The query starts before showAtLocation runs; a result
        // delivered before then finds the popup not showing and clears the attendee text.
        queryAttendees(this.event.id,this.event.organizer,this.event.syncAccount);
        
        // bind event
        bindEvent(event);
        
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        
        int[] location = new int[2];
        // Window coordinates, while the screen size below comes from the default display; both
        // feed the offsets from the screen edges.
        anchor.getLocationInWindow(location); // offset relative to window
        int anchorOffsetX = location[0];
        int anchorOffsetY = location[1];
        
        int[] size = new int[2];
        getScreenSize(size);
        int displayWidth = size[0];
        int displayHeight = size[1];

        // Distance from the anchor's bottom edge to the bottom of the screen, used for the
        // BOTTOM-gravity offset.
        int screenBottomOffset = displayHeight - anchorOffsetY - anchorHeight;
        int windowRightOffset = displayWidth - anchorOffsetX - anchorWidth;
        
        debug.d("HtcPopupEvent", "[Portrait] displayHeight:"+displayHeight+", viewOffsetY:"+anchorOffsetY+", viewHeight:"+anchorHeight+", *screenBottomOffset:"+screenBottomOffset);
        debug.d("HtcPopupEvent", "[Landscape] displayWidth:"+displayWidth+", viewOffsetX:"+anchorOffsetX+", viewWidth:"+anchorWidth+", *screenRightOffset:"+windowRightOffset);
        
        // r is in the anchor's own coordinates, since its centre is compared with half the anchor
        // height below.
        int anchorViewCenterX = (r.left + r.right)/2;
        int anchorViewCenterY = (r.top + r.bottom)/2;
        
        // Example: anchor height 1000 and rectangle centre y 300 give true, so the popup hangs
        // below the point with the up arrow.
        boolean isAboveCenter = anchorViewCenterY < anchorHeight/2;
        
        int gravity = 0;
        int offsetX = 0;
        int offsetY = 0;
        
        if(isAboveCenter)
        {
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
            
            gravity = Gravity.TOP;
            // With TOP gravity the offset is measured down from the top; adding half the arrow
            // height moves the popup down.
            offsetY = anchorOffsetY + anchorViewCenterY; // start from view top 
            offsetY += arrowHalfHeight; // adjust 
        }
        else
        {
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            
            gravity = Gravity.BOTTOM;
            // With BOTTOM gravity the offset is the distance from the tapped point to the screen
            // bottom; subtracting half the arrow height also moves the popup down.
            offsetY = anchorHeight - anchorViewCenterY + screenBottomOffset; // start from view bottom
            offsetY -= arrowHalfHeight; // adjust
        }
        
        LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Splits the usable width into popupWidth columns. Example: anchor 1080, left offset 0,
        // popup 720 gives 1 column; centre x 300 is in column 0 and aligns left, while centre x
        // 900 is in column 1 and aligns right.
        int portraitMaxPage = (anchorWidth - screenLeftOffset) / popupWidth; 
        int portraitPageIndex = (anchorViewCenterX - screenLeftOffset) / popupWidth;
        if(portraitPageIndex < portraitMaxPage) // align left
        {
            offsetX = screenLeftOffset + portraitPageIndex * popupWidth;
            gravity |= Gravity.LEFT;
            
            // For centre x 300 in column 0 the arrow's left margin is 300 minus arrowHalfWidth, so
            // its tip sits under the point.
            int leftMargin = (anchorViewCenterX - screenLeftOffset - portraitPageIndex * popupWidth) - arrowHalfWidth;
            arrowLp.setMargins(leftMargin, margin, 0, margin);
            arrowLp.gravity = Gravity.LEFT;
            arrowUp.setLayoutParams(arrowLp);
            arrowDown.setLayoutParams(arrowLp);
        }
        else // align right
        {
            // Distance from the screen's right edge, built from the caller's right offset plus the
            // space to the right of the anchor in the window.
            offsetX = screenRightOffset + windowRightOffset;
            gravity |= Gravity.RIGHT;
            
            // For anchor 1080, right offset 0 and centre x 900, the right margin is 180 minus
            // arrowHalfWidth.
            int rightMargin = anchorWidth - screenRightOffset - anchorViewCenterX - arrowHalfWidth;
            arrowLp.setMargins(0, margin, rightMargin, margin);
            arrowLp.gravity = Gravity.RIGHT;
            // The same params object goes to both arrows; only the visible one matters.
            arrowUp.setLayoutParams(arrowLp);
            arrowDown.setLayoutParams(arrowLp);
        }
        
        showAtLocation(anchor, gravity, offsetX, offsetY);
    }
    
    public void setOnClickListener(View.OnClickListener l)
    {
        if(contentView != null)
        {
            contentView.setOnClickListener(l);
        }
    }
    
    /**
     * Get selected event. 
     * @return the event last shown
     */
    public Event getSelectedEvent()
    {
        return this.event;
    }
    
    /**
     * Binds time, title and location only; attendees are filled later from the query result.
     */
    private void bindEvent(Event e)
    {
        bindTime(e);
        if (titleView != null)
        {
            titleView.setText(e.getTitle());
        }
        if (locationView != null)
        {
            String location = e.getLocation();
            locationView.setText(location);
            if(locationLayout != null)
            {
                // An empty location hides its whole row, which in turn changes the attendee top
                // margin in setAttendeesText.
                locationLayout.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            }
        }
    }
    
    private void bindTime(Event e)
    {
        boolean is24HourFormat = DateFormat.is24HourFormat(this.context);

        long startTime = 0;
        long endTime = 0;

        // For cross-day and timed events the original start and end millis are used as they are.
        if (e.mIsCrossDayEvent)
        {
            startTime = e.originalStartMillis;
            endTime = e.originalEndMillis;
        }
        else if (e.allDay)
        {
            Time tmpTime = new Time();
            // For all-day events each bound's UTC Julian day is set on a local Time and turned
            // back into millis ignoring DST, giving the midnight values that getDayRelation tests
            // for.
            int startJulianDay = HtcTimeUtils.getHTCJulianDay(Time.TIMEZONE_UTC, e.originalStartMillis);
            HtcTimeUtils.setHTCJulianDay(tmpTime, startJulianDay);
            startTime = tmpTime.toMillis(true/*ignoreDst*/);
            
            int endJulianDay = HtcTimeUtils.getHTCJulianDay(Time.TIMEZONE_UTC, e.originalEndMillis);
            HtcTimeUtils.setHTCJulianDay(tmpTime, endJulianDay);
            endTime = tmpTime.toMillis(true/*ignoreDst*/);
        }
        else
        {
            startTime = e.originalStartMillis;
            endTime = e.originalEndMillis;
        }

        // Holds a relation code from 0 to 4 from getDayRelation, not a count of days.
        int daysBetween = getDayRelation(startTime,endTime);
        
        if(singleDateLayout != null)
        {
            singleDateLayout.setVisibility((daysBetween == 0) ? View.VISIBLE : View.GONE);
        }

        if(endTimeLayout != null)
        {
            endTimeLayout.setVisibility((daysBetween == 0) ? View.GONE : View.VISIBLE);
        }

        if(daysBetween == 0)
        {
            // On one day the AM/PM marker goes in its own view from setTimeViews; across days it
            // is part of the time text with "aa".
            String timeFormat = is24HourFormat ? "kk:mm" : "h:mm";
            setTimeViews(timeFormat, is24HourFormat, startTime, endTime);
        }
        else
        {
            String timeFormat = is24HourFormat ? "kk:mm" : "h:mm aa";
            setDateViews(daysBetween, timeFormat, startTime, endTime);
        }
    }
    
    
    /**
     * Return date relation between start time and end time
     * @return 0:same day, 1:cross day for full time, 2:single all day, 3:same month for all day, 4:cross month for all day
     */
    private int getDayRelation(long start, long end)
    {
        // Time.set uses the Time's default local zone, so the midnight test and the Julian days
        // below are local.
        Time startTime = new Time();
        Time endTime = new Time();
        startTime.set(start);
        endTime.set(end);

        int startJulianDay = HtcTimeUtils.getHTCJulianDay(startTime.timezone, start);
        int endJulianDay = HtcTimeUtils.getHTCJulianDay(endTime.timezone, end);
        
        // Both bounds at exactly 00:00:00 are treated as an all-day range. A timed event such as
        // 22:00 to 00:00 the next day falls through to the else branch and returns 1.
        if(startTime.hour == 0 && startTime.minute == 0 && startTime.second == 0
            && endTime.hour == 0 && endTime.minute == 0 && endTime.second == 0)
        {
            // Example: 5 Mar 00:00 to 6 Mar 00:00 is one day apart and returns 2.
            if(startJulianDay == endJulianDay - 1)
            {
                return 2;
            }
            else
            {
                // adjust end date to the last displayed day
                endTime.monthDay--;
                // Example: 5 Mar to 8 Mar becomes 7 Mar, same month, so it returns 3. 28 Feb to 2
                // Mar becomes 1 Mar, a different month, so it returns 4.
                endTime.normalize(true/*ignoreDst*/);
                
                if(startTime.month != endTime.month)
                {
                    return 4;
                }
                else
                {
                    return 3;
                }
            }
        }
        else
        {
            if(startJulianDay != endJulianDay)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }
    
    private void setTimeViews(String timeFormat, boolean is24Hour, long start, long end)
    {
        if(startTimeView != null)
        {
            String startTimeText = (String)DateFormat.format(timeFormat, start);
            startTimeView.setText(startTimeText);
        }
        if(startAmPmView != null)
        {
            // The marker is upper-cased and hidden in 24-hour mode, though its text is still set.
            String startAmPmText = HtcUtils.toUpperCase((String)DateFormat.format("aa", start));
            startAmPmView.setText(startAmPmText);
            startAmPmView.setVisibility(is24Hour ? View.GONE : View.VISIBLE);
        }
        if(endTimeView != null)
        {
            String endTimeText = (String)DateFormat.format(timeFormat, end);
            endTimeView.setText(endTimeText);
        }
        if(endAmPmView != null)
        {
            String endAmPmText = HtcUtils.toUpperCase((String)DateFormat.format("aa", end));
            endAmPmView.setText(endAmPmText);
            endAmPmView.setVisibility(is24Hour ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * type is a relation code from 1 to 4; other values log and return, leaving the views as they
     * were.
     */
    private void setDateViews(int type, String timeFormat, long start, long end)
    {
        String startDayText = "";
        String endDayText = "";
        String startMonthText = "";
        String endMonthText = "";
        String startTimeText = "";
        String endTimeText = "";
        boolean isDateSeparatorVisible = false;

        switch(type)
        {
            case 1:
                startDayText = (String)DateFormat.format("d", start);
                startMonthText = (String)DateFormat.format("MMM", start);
                startTimeText = (String)DateFormat.format(timeFormat, start);

                endDayText = (String)DateFormat.format("d", end);
                endMonthText = (String)DateFormat.format("MMM", end);
                endTimeText = (String)DateFormat.format(timeFormat, end);
                isDateSeparatorVisible = true;
                break;
            // Only the start side is filled; the end strings stay empty, so endDateLayout is
            // hidden below.
            case 2:
                startDayText = (String)DateFormat.format("d", start);
                startMonthText = (String)DateFormat.format("MMM", start);
                startTimeText = allDayLabel;
                isDateSeparatorVisible = false;
                break;
            case 3:
                // With startMonthText and startTimeText both empty, the start month view and
                // startDateLayout are hidden below.
                startDayText = (String)DateFormat.format("d", start);
                // end is an exclusive midnight, so one day is taken off: an end of
                // 8 Mar shows 7. The month appears once, on the end side, and is taken from start.
                endDayText = (String)DateFormat.format("d", end - DateUtils.DAY_IN_MILLIS);
                endMonthText = (String)DateFormat.format("MMM", start);

                endTimeText = allDayLabel;
                isDateSeparatorVisible = true;
                break;
            case 4:
                startDayText = (String)DateFormat.format("d", start);
                startMonthText = (String)DateFormat.format("MMM", start);
                startTimeText = allDayLabel;
                
                // As in case 3, one day is taken off the exclusive end: 28 Feb to 2 Mar shows 1
                // Mar.
                endDayText = (String)DateFormat.format("d", end - DateUtils.DAY_IN_MILLIS);
                endMonthText = (String)DateFormat.format("MMM", end);
                endTimeText = allDayLabel;
                isDateSeparatorVisible = true;
                break;
            default:
                Log.d("HtcPopupEvent", "setDateView() - type error, showType:"+type);
                return;
        }
        
        if(startDayView != null)
        {
            startDayView.setText(startDayText);
        }
        if(startMonthView != null)
        {
            if(TextUtils.isEmpty(startMonthText))
            {
                startMonthView.setVisibility(View.GONE);
            }
            else
            {
                startMonthView.setText(HtcTimeUtils.getHtcTimeString(startMonthText));
                startMonthView.setVisibility(View.VISIBLE);
            }
        }
        if(startTimeLabel != null)
        {
            if(TextUtils.isEmpty(startTimeText))
            {
                startTimeLabel.setVisibility(View.GONE);
            }
            else
            {
                startTimeLabel.setText(HtcTimeUtils.getHtcTimeString(startTimeText));
                startTimeLabel.setVisibility(View.VISIBLE);
            }
        }
        
        if(endDayView != null)
        {
            if(TextUtils.isEmpty(startDayText))
            {
                endDayView.setVisibility(View.GONE);
            }
            else
            {
                endDayView.setText(endDayText);
                endDayView.setVisibility(View.VISIBLE);
            }
        }
        if(endMonthView != null)
        {
            // End month and time get no visibility change of their own; the end block is hidden
            // through endDateLayout when both are empty.
            endMonthView.setText(HtcTimeUtils.getHtcTimeString(endMonthText));
        }
        if(endTimeLabel != null)
        {
            endTimeLabel.setText(HtcTimeUtils.getHtcTimeString(endTimeText));
        }

        if(startDateLayout != null)
        {
            if(TextUtils.isEmpty(startMonthText) && TextUtils.isEmpty(startTimeText))
            {
                startDateLayout.setVisibility(View.GONE);
            }
            else
            {
                startDateLayout.setVisibility(View.VISIBLE);
            }
        }
        if(endDateLayout != null)
        {
            if(TextUtils.isEmpty(endMonthText) && TextUtils.isEmpty(endTimeText))
            {
                endDateLayout.setVisibility(View.GONE);
            }
            else
            {
                endDateLayout.setVisibility(View.VISIBLE);
            }
        }
        if(dateSeparatorView != null)
        {
            // Only case 2 hides the separator, since it shows a single date.
            dateSeparatorView.setVisibility(isDateSeparatorVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * text must be non-null, since it is trimmed.
     */
    private void setAttendeesText(String text)
    {
        if(attendeesView != null)
        {
            attendeesView.setText(text);
            
            
            if(attendeesLayout != null)
            {
                // Whitespace-only text hides the row as well as empty text does.
                boolean gone = TextUtils.isEmpty(text.trim());
                attendeesLayout.setVisibility(gone ? View.GONE : View.VISIBLE);
                if(locationLayout != null && !gone) // must be put behind attendeesLayout.setVisibility()
                {
                    LinearLayout.LayoutParams attendLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The top margin depends on whether the location row is showing, so bindEvent
                    // must already have set that row's visibility.
                    int space = locationLayout.getVisibility() == View.VISIBLE ? 
                                    (int)resources.getDimension(R.dimen.box_popup_display_status_margin_top_with_loc) :
                                    (int)resources.getDimension(R.dimen.box_popup_display_status_margin_top_without_loc);
                    attendLp.setMargins(0, space, 0, 0);
                    attendeesLayout.setLayoutParams(attendLp);
                }
            }
        }
    }
    
    private void queryAttendees(long eventId, String organizer, String accountName)
    {
            AttendeeInfo attendeeInfo = new AttendeeInfo();
            attendeeInfo.eventId = eventId;
            attendeeInfo.accountName = accountName;
            attendeeInfo.organizer = organizer;
            this.organizer = organizer;
            // Recorded before the query is issued, so a late result for the previously shown event
            // fails the id check and is dropped.
            lastQueryId = eventId;
            queryAttendeeEvent(attendeeInfo);
    }
    
    private String stripEmailDomain(String name)
    {
        String temp_emailstr = name;
        if(temp_emailstr.indexOf("@") > 0)
        {
            String[] strAry = temp_emailstr.split("@");
            if (strAry != null && strAry.length > 0)
            { 
                return strAry[0];
            }else
            {
                return name;
            }
        }
        else
        {
            return name;
        }
    }
    
    private void queryAttendeeEvent(final AttendeeInfo attendeeInfo)
    {
        if(attendeeListener == null)
        {
            // The anonymous listener reads lastQueryId when each result arrives, not when it was
            // created.
            attendeeListener = new IDataResult.IAttendeeListenerWithCookies(){
    
                @Override
                public void onQueryFinished(Cursor result, Object cookies) {
                    if(cookies instanceof AttendeeInfo)
                    {
                        AttendeeInfo queryObject = (AttendeeInfo)cookies;
                        if(queryObject.eventId != lastQueryId)
                        {
                            if(result != null && !result.isClosed())
                            {
                                result.close();
                            }
                            return;
                        }
                        handleAttendeeCursor(result,queryObject);
                    }
                }

                @Override
                public void onQueryFailed() {
                }
            };
        }
            
        if(context != null)
        {
            if(AttendeeDataHandler.getInstance(context) != null)
            {
                // attendeeInfo is passed as the cookie and comes back in onQueryFinished for the
                // id check.
                AttendeeDataHandler.getInstance(context).queryAttendeeByEventId(attendeeListener,  attendeeInfo.eventId, attendeeInfo);
            }
        }
    }
    
    private void handleAttendeeCursor(Cursor cursor, AttendeeInfo queryObject)
    {   
        // Cleared first so names from an earlier event never mix in.
        attendeeNames.clear();
        if(cursor == null)
        {
            setAttendeesText("");
        }
        else if(!isShowing() && !cursor.isClosed())
        {
            cursor.close();
            setAttendeesText("");
        }
        else if(cursor.getCount() <= 0)
        {
            if(!cursor.isClosed())
            {
                cursor.close();
            }
            setAttendeesText("");
        }
        else
        {
            String organizer = "";
            String selfEmail = "";
            String selfName = "";
            String displayName = "";
            String email = "";
            if(queryObject!=null)
            {
                organizer = queryObject.organizer;
            }
            
            try {
                if(cursor.moveToFirst())
                {
                    do 
                    {
                        // Column 1 is read as the display name and column 2 as the email.
                        displayName = cursor.getString(1);
                        email = cursor.getString(2);
                        
                        if(  (!TextUtils.isEmpty(email) && email.equals(selfEmail)) )
                        {
                            selfEmail = email;
                            selfName = displayName;
                        }
                        
                        // Every row with a non-empty email adds its display name, or the email
                        // when the name is empty, with any domain stripped; rows without an email
                        // are skipped.
                        if( (!TextUtils.isEmpty(email) && !email.equals(selfEmail)) )
                        {
                            String temp_displayName = displayName;
                            
                            if(!TextUtils.isEmpty(temp_displayName))
                            {
                                
                            }
                            else
                            { 
                                temp_displayName = email;
                            }
                            //strip email domain here
                            attendeeNames.add(stripEmailDomain(temp_displayName));
                        }
                        
                    } while(cursor.moveToNext());
                }

                
                // make sure attendees text contain selfname and selfEmail
                if(!TextUtils.isEmpty(selfEmail))
                {
                    if(!selfEmail.equals(organizer))
                    {
                        if(!TextUtils.isEmpty(selfName))
                        {
                            attendeeNames.add(stripEmailDomain(selfName));
                        }else if(!TextUtils.isEmpty(selfEmail))
                        {
                            attendeeNames.add(stripEmailDomain(selfEmail));
                        }
                    }
                }
                
                // Passes the paint and width from initViews so the list is fitted to the space in
                // the popup.
                setAttendeesText(HtcAssetUtils.getAttendeeList(context, attendeeNames,textPaint,attendeeTextWidth));
            } 
            catch (Exception ex) 
            {
                // Exceptions are printed and swallowed; finally still closes the cursor in this
                // branch.
                ex.printStackTrace();
            } 
            finally 
            {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
    }
    
    /**
     * size must hold at least two ints: width goes into index 0 and height into index 1, in
     * pixels.
     */
    private void getScreenSize(int[] size)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // get the size of the main display
        wm.getDefaultDisplay().getMetrics(metrics);
        
        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;
    }
}
