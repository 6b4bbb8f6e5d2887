/*
 * Shows one day's events in a list with an empty view and pull-down handling, and opens the tapped
 * event. The adapter is created on the first updateEventList call made after onCreateView and is
 * refilled in place afterwards. onCreateView reattaches an existing adapter when the view is
 * rebuilt. A click converts the event's start and end times with HtcUtils.getLocalTimeFromUTC and
 * passes them, with the event's identifiers, to HtcUtils.StartActivity.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.htc.calendar.widget.CalendarGesture.PullDownRefreshGesture;
import com.htc.lib1.cc.widget.HtcEmptyView;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.OnPullDownListener;

import java.util.ArrayList;

/**
 * This Fragment shows the events in a list order.
 */
 
public class DayEventListFragment extends Fragment implements AdapterView.OnItemClickListener
{   
    private Context                         appContext;
    private Resources                       resources;
    private HtcListView                     listView;
    /**
     * Null until the first updateEventList call that finds a list view; cleared and nulled again
     * in onDestroy.
     */
    private DayEventListAdapter             eventAdapter = null;
    private Activity                        activity;
    private OnPullDownListener              pullDownListener = new PullDownListener(this);
    
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The adapter built in updateEventList uses this application context rather than the
        // activity.
        appContext = activity.getApplicationContext();
        resources = getResources();
    }
    
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        Log.d("DayEventListFragment", "onCreateView()");
        View view = inflater.inflate(R.layout.calendar_day_eventlist_view, null);
        
        //Setup HtcEmptyView
		HtcEmptyView emptyView = (HtcEmptyView)view.findViewById(R.id.emptyview);
        emptyView.setRefreshListener(new PullDownRefreshGesture(activity));
                
        //Setup ListView
        listView = (HtcListView)view.findViewById(R.id.hlistview);
        listView.setOnItemClickListener(this);
        listView.setOnPullDownListener(pullDownListener);
        // The list view shows emptyView whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        // Reattaches the existing adapter when the view is recreated, so earlier events show
        // without a new update.
        if (eventAdapter != null) {
            listView.setAdapter(eventAdapter);
        }
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DayEventListFragment", "onDestroy()");
        if (eventAdapter != null ) {
            eventAdapter.clear();
            eventAdapter = null;
        }
    }

    public void updateEventList(ArrayList<Event> eventList)
    {
        // Calls made before onCreateView are dropped and the list is not kept, so the caller has
        // to send it again later.
        if (listView == null) {
            Log.d("DayEventListFragment", "updateEventList - mListView is null");
            return;
        } else if (eventAdapter == null) {
            // ArrayAdapter keeps eventList as its backing list, so later clear and addAll calls
            // change the caller's list itself.
            eventAdapter = new DayEventListAdapter(appContext, R.layout.day_eventlist_item, eventList);
            listView.setAdapter(eventAdapter);
        } else {
            eventAdapter.clear();
            eventAdapter.addAll(eventList);
        }
    }

    @Override
    public void onItemClick (AdapterView parent, View view, int position, long id)
    {
        Object obj = parent.getItemAtPosition(position);
        // Rows that are not Event objects are ignored.
        if (obj instanceof Event) {
            Event event = (Event) obj;
            // The conversion depends on the all-day flag, so all-day and timed events go through
            // HtcUtils.getLocalTimeFromUTC differently.
            final long startTime = HtcUtils.getLocalTimeFromUTC(event.allDay, event.startMillis);
            final long endTime = HtcUtils.getLocalTimeFromUTC(event.allDay, event.endMillis);
            HtcUtils.StartActivity(activity, event.id, event.syncAccountType, event.facebookSourceId, event.facebookType, startTime, endTime, event.iCalGUID);
        }
    }
}
