/*
 * List adapter for search results that mixes two row kinds in one list: EventHeader date
 * separators and EventContent event rows, each drawn with its own layout. It holds the very list
 * object it was given, so the add methods change the caller's list, and refreshAll swaps the list
 * wholesale. findDayPosition binary-searches this list by Julian day, so the list must be ordered
 * by date. findDayPositionNearestTime runs that search on a new thread through FindPositionTask
 * and reports the index through the callback.
 */
package com.htc.calendar.search;

import android.content.Context;
import android.provider.CalendarContract.Attendees;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.htc.calendar.HtcAssetUtils;
import com.htc.calendar.IResult;
import com.htc.calendar.R;
import com.htc.calendar.search.SearchController.EventContent;
import com.htc.calendar.search.SearchController.EventHeader;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListItemSeparator;

import java.util.ArrayList;

public class SearchAgendaAdapter extends ArrayAdapter {
	/**
	 * Returned by getItemViewType. Each must stay below getViewTypeCount, because ListView
	 * recycles views per type.
	 */
	public static final int TYPE_SEPARATE = 0;
	public static final int TYPE_DATA = 1;
	private Context context;
	private LayoutInflater inflater;
	ArrayList items;
	/**
	 * Added to the found index on some paths. Nothing here changes it from 0, so the index itself
	 * is returned.
	 */
	private int headerOffset = 0;
	static String TAG = "SearchAgendaAdapter";

	public SearchAgendaAdapter(Context context, int resourceId, ArrayList data) {
		super(context, resourceId, data);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = data;
	}

	/**
	 * With both items and time null the callback gets 0. With null or empty items it returns
	 * without ever calling back. If items has entries, time must not be null. Time.getJulianDay(0,
	 * 0) gives 2440588, the Julian day of 1970-01-01 UTC.
	 */
	public void findDayPositionNearestTime(final IResult.IIntResult callback, final Time time, int startPos, int endPos)
	{

		if( items == null && time == null)
		{
			callback.onIntResult(0);
			return;
		}
		else if( items == null || items.size() <= 0)
		{

			return;
		}

		int julianDate = Time.getJulianDay(time.toMillis(false), time.gmtoff);

		// The search runs off the calling thread and reports through the callback.
		new Thread(new FindPositionTask(this, julianDate, callback)).start();

		return;

	}

	/**
	 * Recursive binary search over the inclusive range startIndex..endIndex, returning the first
	 * row at or after julianDay. Every element must be an EventHeader or an EventContent. Example:
	 * for [H100, E100, H102, E102, E102], searching 101 over 0..4 reads mid 2 (H102). Since 101 <
	 * 102 it searches 0..2, then reads mid 1 (E100). Since 101 > 100 it searches 2..2 and returns
	 * 2, the header of day 102.
	 */
	final int findDayPosition(int julianDay, int startIndex, int endIndex)
	{
		if( items != null)
		{
			Log.i(TAG, "compare from " + startIndex + "--" + endIndex);
			Object objStart = items.get(startIndex);
			Object objEnd = items.get(endIndex);
			// -1 marks an endpoint that is not a header, which turns off the clamp checks below.
			int startJulianDate = -1;
			int endJulianDate = -1;
			if( objStart instanceof EventHeader)
			{
				startJulianDate = ((EventHeader) objStart).getjulianDay();
			}
			if( objEnd instanceof EventHeader)
			{
				endJulianDate = ((EventHeader) objEnd).getjulianDay();
			}

			if( startIndex == endIndex)
			{
				startIndex += headerOffset;
			}
		else
			{

				// With two elements the midpoint equals startIndex, so the left recursion shrinks
				// to a single element and ends.
				int index = (startIndex + endIndex) / 2;
				int currentJulianDay = -1;
				Object cursor = items.get(index);
				if( cursor instanceof EventContent)
				{
					currentJulianDay = ((EventContent) cursor).getStartDay();
				}
				else
				{
					currentJulianDay = ((EventHeader) cursor).getjulianDay();
				}
				// A target on or before the first header's day returns the start, and one on or
				// after the last header's day returns the end, without further recursion.
				if( startJulianDate != -1 && julianDay <= startJulianDate)
				{
					Log.v(TAG, "julianDay <= endJulian");
					startIndex += headerOffset;
				}
				else if( endJulianDate != -1 && julianDay >= endJulianDate)
				{
					Log.v(TAG, "julianDay >= endJulian");
					startIndex = endIndex;

				}
				else if( (julianDay == currentJulianDay))
				{

					// On an event row of the target day the search continues leftward, so the
					// result moves toward that day's header.
					if( items.get(index) instanceof EventContent)
					{
						startIndex = findDayPosition(julianDay, startIndex, index);
					}
				else
					{
						startIndex = index + headerOffset;
					}

				}
				else if( (julianDay < currentJulianDay))
				{
					startIndex = findDayPosition(julianDay, startIndex, index);
				}
				else if( (julianDay > currentJulianDay))
				{
					startIndex = findDayPosition(julianDay, index + 1, endIndex);
				}
			}
		}

		return startIndex;
	}




	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only EventHeader maps to TYPE_SEPARATE. Every other element, EventContent or not, maps
		// to TYPE_DATA and is later cast to EventContent.
		return (items != null && !(items.get(position) instanceof EventContent)) ?
				(items.get(position) instanceof EventHeader)? TYPE_SEPARATE : TYPE_DATA
						: TYPE_DATA;
	}

	@Override
	public Object getItem(int position) {

		return (items != null)?items.get(position) : null;
	}

	@Override
	public int getCount() {
		return (items != null)?items.size(): 0;
	}

	@Override
	public View getView(int position, View loadedView, ViewGroup parent) {

		Object obj = getItem(position);
		int type = getItemViewType(position);
		View v = loadedView;

		// ListView hands back only a view of the same type as the row, so reusing it keeps the
		// casts below matched to the right layout.
		if( v != null)
		{
			v = loadedView;
		}
		else if( type == TYPE_SEPARATE)
		{
			v = inflater.inflate(R.layout.list_item_separator, parent, false);
		}
		else if( type == TYPE_DATA)
		{
			v = inflater.inflate(R.layout.event_list_item, parent, false);
		}
		else
		{
			throw new IllegalStateException("Unknown event type:" + position);
		}

		if( obj != null)
		{
			if( type == TYPE_SEPARATE)
			{
				EventHeader eventHeader = ((EventHeader) obj);
				if( eventHeader != null)
				{
					// The root of list_item_separator must be an HtcListItemSeparator for this
					// cast to succeed.
					HtcListItemSeparator header = ((HtcListItemSeparator) v);
					header.setBackgroundStyle(0);
					header.setText(0, eventHeader.getDateString(context, eventHeader.getjulianDay()));
				}
			}
			else if( type == TYPE_DATA)
			{
				EventContent event = ((EventContent) obj);

				if( event != null)
				{
					HtcListItem listItem = (HtcListItem) v.findViewById(R.id.list_item);
					HtcListItem2LineText text =  (HtcListItem2LineText) v.findViewById(R.id.text);
					View dotView = v.findViewById(R.id.google_calendar_dot);

					text.setPrimaryText(event.getData());
					text.setSecondaryText(event.getSubData());

					// The event's color goes through HtcAssetUtils.addAlphaValue before it is used
					// as the title color.
					int color = HtcAssetUtils.addAlphaValue(event.getColor());
					TextView primaryTextView = text.getPrimaryTextView();
					if( primaryTextView != null)
					{
						primaryTextView.setTextColor(color);
					}

					// Tentative, declined and invited statuses show an icon. Every other status
					// hides the dot explicitly, because a recycled row may still show the previous
					// row's icon.
					if (event.getAttendeeStatus() == Attendees.ATTENDEE_STATUS_TENTATIVE) {
						dotView.setBackgroundResource(R.drawable.icn_attendee_tentative);
						dotView.setVisibility(View.VISIBLE);
					} else if (event.getAttendeeStatus() == Attendees.ATTENDEE_STATUS_DECLINED) {
						dotView.setBackgroundResource(R.drawable.icn_attendee_declined);
						dotView.setVisibility(View.VISIBLE);
					} else if (event.getAttendeeStatus() == Attendees.ATTENDEE_STATUS_INVITED) {
						dotView.setBackgroundResource(R.drawable.icn_attendee_invited);
						dotView.setVisibility(View.VISIBLE);
					} else {
						dotView.setVisibility(View.GONE);
					}
				}

			}
			else
			{
				throw new IllegalStateException("Unknown event type:" + position);
			}

		}

		return v;
	}

	/**
	 * Unlike the addAll variants, this has no null check, so items must already exist.
	 */
	public void addNewerItem(EventContent newItem) {
		items.add(items.size(), newItem);
	}

	/**
	 * When there is no list yet, newItems itself is adopted, so later additions also change the
	 * caller's list.
	 */
	public void addAllNewerItem(ArrayList newItems) {
		if( this.items == null)
		{
			this.items = newItems;
		}
		else
		{
			this.items.addAll(items.size(), newItems);
		}
	}

	public void addOlderItem(EventContent newItem) {
		this.items.add(0, newItem);
	}

	/**
	 * Prepending shifts every existing row down by newItems.size(), so any position remembered
	 * before the call now refers to a different row.
	 */
	public void addAllOlderItem(ArrayList newItems) {
		if( this.items == null)
		{
			this.items = newItems;
		}
		else
		{
			this.items.addAll(0, newItems);
		}
	}

	/**
	 * getItem, getCount and getView read items rather than the list given to the ArrayAdapter
	 * constructor, so they follow the new list.
	 */
	public void refreshAll(ArrayList newItems) {
		this.items = newItems;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected. items must be non-null here.
		return !(items.get(position) instanceof EventHeader);
	}

}
